/*
 * A Fragment that shows caller-supplied ImageViews in a ViewPager with a row of dot indicators,
 * and can loop and auto-advance. setData must run after onCreateView, because it uses the pager
 * and indicator layout found there. It installs the adapter, registers this fragment as the page
 * listener and moves to the first real page. In cycle mode, toInfoIndex maps pager positions to
 * info indexes, and onPageSelected jumps off the two copy pages. The wheel runnable re-posts
 * itself on mHandler every mTime ms, but only while the fragment is resumed.
 */
package com.sylarix.lsintelligenttourism.image;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sylarix.lsintelligenttourism.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：ViewPager加一排小圆点。循环模式下调用者传入的图片为[最后一张, 全部图片..., 第一张]，
 * 翻到两端的复制页时跳回它所复制的那一张，图片就可以向两个方向循环。
 */
public class CycleViewPager extends Fragment implements ViewPager.OnPageChangeListener {

	private ViewPager mViewPager = null;
	private LinearLayout mIndicatorLayout = null;
	/**
	 * Pages of the pager. In cycle mode this includes the two copy pages, so its size is
	 * mInfos.size() + 2.
	 */
	private List<ImageView> mViews = new ArrayList<ImageView>();
	/**
	 * One entry per real image; the dot count and click callbacks use this list.
	 */
	private List<ADInfo> mInfos = new ArrayList<ADInfo>();
	private ImageView[] mIndicators = null;
	private ImageCycleViewListener mImageCycleViewListener = null;

	private boolean mIsCycle = false;
	private boolean mIsWheel = false;
	// 轮播间隔，毫秒
	private int mTime = 5000;
	private CycleViewPagerHandler mHandler = null;

	// 轮播：每隔mTime翻到下一张
	private Runnable mWheelRunnable = new Runnable() {
		@Override
		public void run() {
			if (mViews.size() > 1) {
				mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
			}
			mHandler.postDelayed(this, mTime);
		}
	};

	/**
	 * 点击图片的回调，position为ViewPager中的位置
	 */
	public interface ImageCycleViewListener {
		public void onImageClick(ADInfo info, int position, View imageView);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.view_cycle_viewpager_contet, container, false);
		mViewPager = (ViewPager) view.findViewById(R.id.viewPager);
		mIndicatorLayout = (LinearLayout) view.findViewById(R.id.layout_viewpager_indicator);
		// setWheel, setTime and startWheel post to this handler, so they depend on this method
		// having run.
		mHandler = new CycleViewPagerHandler(getActivity());
		return view;
	}

	/**
	 * Set this before setData, which reads it to choose the start page.
	 */
	public void setCycle(boolean isCycle) {
		mIsCycle = isCycle;
	}

	public boolean isCycle() {
		return mIsCycle;
	}

	public void setData(List<ImageView> views, List<ADInfo> list, ImageCycleViewListener listener) {
		mViews = views;
		mInfos = list;
		mImageCycleViewListener = listener;

		// 每张图片一个小圆点
		mIndicatorLayout.removeAllViews();
		// One dot per info rather than per view, so the copy pages get no dot of their own.
		mIndicators = new ImageView[mInfos.size()];
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i] = (ImageView) LayoutInflater.from(getActivity())
					.inflate(R.layout.view_cycle_viewpager_indicator, mIndicatorLayout, false);
			mIndicatorLayout.addView(mIndicators[i]);
		}

		mViewPager.setAdapter(new ViewPagerAdapter());
		mViewPager.setOnPageChangeListener(this);
		// 循环模式下第一张真实图片在位置1
		int start = mIsCycle ? 1 : 0;
		// Jumping without animation means no scroll passes through other pages on the way to the
		// start page.
		mViewPager.setCurrentItem(start, false);
		// Lights the start dot directly. For example, cycle mode starts at position 1, which maps
		// to info index 0.
		setIndicator(start);
	}

	public void setWheel(boolean isWheel) {
		mIsWheel = isWheel;
		// Any change restarts the countdown from a full mTime.
		startWheel();
	}

	public void setTime(int time) {
		mTime = time;
		startWheel();
	}

	// 设置圆点指示图标组居中显示
	public void setIndicatorCenter() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIndicatorLayout.getLayoutParams();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		mIndicatorLayout.setLayoutParams(params);
	}

	// 重新计时，只在界面显示时轮播
	private void startWheel() {
		// Removing first keeps at most one pending post, so repeated setWheel or setTime calls
		// never stack timers.
		mHandler.removeCallbacks(mWheelRunnable);
		// isResumed is false before onResume. onResume calls this again, so a wheel enabled
		// earlier starts when the screen is shown.
		if (mIsWheel && isResumed()) {
			mHandler.postDelayed(mWheelRunnable, mTime);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		startWheel();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is hidden. mIsWheel is kept, so onResume starts the
		// wheel again.
		mHandler.removeCallbacks(mWheelRunnable);
	}

	// ViewPager中的位置对应的图片序号
	private int toInfoIndex(int position) {
		if (!mIsCycle) {
			return position;
		}
		// With 3 infos the views are [c,a,b,c,a] at positions 0 to 4. Position 1 maps to 0 and
		// position 3 to 2. Position 0 maps to (0-1+3)%3=2, the copy of c, and position 4 maps to
		// 4%3=0, the copy of a. Adding the size keeps the operand non-negative at position 0.
		return (position - 1 + mInfos.size()) % mInfos.size();
	}

	private void setIndicator(int position) {
		int index = toInfoIndex(position);
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i].setImageResource(i == index ? R.drawable.icon_point_pre : R.drawable.icon_point);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Index of the trailing copy page in cycle mode.
		int last = mViews.size() - 1;
		// 翻到复制页时跳到它所复制的真实图片
		if (mIsCycle && position == 0) {
			// With 5 views, last is 4, so position 0 jumps to 3, the real last image. The jump
			// selects that page, which calls this method again, and the else branch then sets the
			// dot.
			mViewPager.setCurrentItem(last - 1, false);
		} else if (mIsCycle && position == last) {
			// Position 4 (the copy of the first image) jumps to 1, the real first image.
			mViewPager.setCurrentItem(1, false);
		} else {
			setIndicator(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each position always uses the same ImageView from mViews; it is added here and
			// removed again in destroyItem.
			final ImageView view = mViews.get(position);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mImageCycleViewListener != null) {
						// The listener is read when the click happens. It receives the real info
						// but the raw pager position; for example, position 4 in a 5-view cycle
						// reports info 0 with position 4.
						mImageCycleViewListener.onImageClick(mInfos.get(toInfoIndex(position)), position, view);
					}
				}
			});
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
