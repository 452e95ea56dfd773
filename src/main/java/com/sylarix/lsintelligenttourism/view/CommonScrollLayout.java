/*
 * Horizontal pager that lays its children side by side, scrolls with the finger and then animates
 * to a whole page with a Scroller. onInterceptTouchEvent claims a gesture once the finger moves
 * past the touch slop horizontally. onTouchEvent scrolls by the finger delta and, on release,
 * chooses a page from the fling velocity or the nearest offset. computeScroll drives the animation
 * frames. v_CurScreen is the page index shared by measuring, flinging and snapping, and the
 * listener hears each page change.
 */
package com.sylarix.lsintelligenttourism.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class CommonScrollLayout extends ViewGroup {
	
	private int v_DefaultScreen = 0;
	
	/**
	 * 当前页面处于第几屏
	 */
	private int v_CurScreen;
	
	/**
	 * 上一次滑动屏幕的x坐标
	 */
	private float v_LastMotionX;

	/**
	 * 第一滑动屏幕的x坐标
	 */
	private float v_FirstMotionX;

	/**
	 * 最小滑动速度
	 */
	private static final int C_iSnap_Velocity = 600;
	
	/**
	 * 回弹动画
	 */
	private Scroller v_Scroller;
	
	private VelocityTracker v_VelocityTracker;

	private int v_TouchSlop;

	private OnViewChangeListener mOnViewChangeListener;

	public CommonScrollLayout(Context context) {
		super(context);
		init(context);
	}

	public CommonScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		v_CurScreen = v_DefaultScreen;
		v_TouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		v_Scroller = new Scroller(context);
	}

	public boolean onInterceptTouchEvent(MotionEvent motionevent) {
		boolean intercept = true;
		// While a snap animation is running, every event is intercepted so onTouchEvent can stop
		// it.
		if (!v_Scroller.isFinished()) {
			return intercept;
		}
		
		int lv_CurrentState = motionevent.getAction();
		if (lv_CurrentState == MotionEvent.ACTION_DOWN) {
			intercept = false;
			v_FirstMotionX = v_LastMotionX = motionevent.getX();
		} else if (lv_CurrentState == MotionEvent.ACTION_MOVE) {
			intercept = false;
			int lv_xPos = (int) motionevent.getX();
			v_LastMotionX = lv_xPos;
			// With a touch slop of 16 px and a down at x 100, a move below 84 or above 116
			// intercepts. Vertical movement is not checked.
			if (lv_xPos < v_FirstMotionX - v_TouchSlop
					|| lv_xPos > v_FirstMotionX + v_TouchSlop) {
				intercept = true;
			} else {
				intercept = false;
			}
		} else if (lv_CurrentState == MotionEvent.ACTION_CANCEL
				|| lv_CurrentState == MotionEvent.ACTION_UP) {
			intercept = false;
		} else {
			intercept = false;
		}
		return intercept;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Visible children are placed left to right with no gaps, each at its measured size from
		// the top. GONE children take no space.
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView
						.layout(childLeft, 0, childLeft + childWidth, childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change. For example, page 2 at width 1080
		// sits at scroll x 2160.
		scrollTo(v_CurScreen * width, 0);
	}

	/**
	 * 根据当前滑动位置，移动到最近的一屏
	 */
	public void snapToDestination(){
		final int screenWidth = getWidth();
		// Rounds to the nearest page. With width 1080, scroll x 1700 gives (1700+540)/1080 = 2,
		// while 1500 gives 1.
		final int destScreen = (getScrollX()+screenWidth/2)/screenWidth;
		snapToScreen(destScreen);
	}
	
	public void snapToScreen(int whichScreen) {
		//获得page的宽度
		int lv_ScreenWidth = getWidth();
		// Clamps the index to the children's range. When already at that page's offset, nothing
		// happens and the listener is not called.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		if (getScrollX() != (whichScreen * lv_ScreenWidth)) {
			//滑动距离
			final int delta = whichScreen * lv_ScreenWidth - getScrollX();	
			// Duration in milliseconds is twice the distance, so a 1080 px move takes 2160 ms.
			v_Scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			v_CurScreen = whichScreen;
			invalidate();
			
			if(mOnViewChangeListener != null){
				mOnViewChangeListener.OnViewChange(v_CurScreen);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's current position and asks for another frame until the
		// animation ends.
		if (v_Scroller.computeScrollOffset()) {
			scrollTo(v_Scroller.getCurrX(), v_Scroller.getCurrY());
			postInvalidate();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Created on the first event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
		if(v_VelocityTracker == null){
			v_VelocityTracker = VelocityTracker.obtain();
			v_VelocityTracker.addMovement(event);
		}
		int lv_Action = event.getAction();
		float lv_xValue = event.getX();
		
		switch(lv_Action){
		case MotionEvent.ACTION_DOWN:
			// A new touch stops any running snap, so the finger takes over at the current offset.
			if(!v_Scroller.isFinished()){
				v_Scroller.abortAnimation();
			}
			v_LastMotionX = lv_xValue;
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive delta means the finger moved left, which scrolls toward later pages.
			int lv_DeltaX = (int)(v_LastMotionX - lv_xValue);
			
			if(IsCanMove(lv_DeltaX)){
				if(v_VelocityTracker != null){
					v_VelocityTracker.addMovement(event);
				}
				v_LastMotionX = lv_xValue;
				//单位是像素，通过计算得来
				scrollBy(lv_DeltaX, 0);
			}
			break;
		// 手势被系统或父控件取消时，同样吸附到一页
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			int lv_velocityX = 0;
			if(v_VelocityTracker != null){
				v_VelocityTracker.addMovement(event);
				v_VelocityTracker.computeCurrentVelocity(1000);
				lv_velocityX = (int)v_VelocityTracker.getXVelocity();
			}
			
			// Velocity is in px per second. A rightward fling over 600 goes back one page, a
			// leftward one under -600 goes forward one, and otherwise the nearest page wins.
			if(lv_velocityX > C_iSnap_Velocity && v_CurScreen > 0){
				snapToScreen(v_CurScreen - 1);
			}else if (lv_velocityX < -C_iSnap_Velocity && v_CurScreen < getChildCount() - 1) {
				snapToScreen(v_CurScreen + 1);
			}else{
				snapToDestination();
			}
			
			if(v_VelocityTracker != null){
				v_VelocityTracker.recycle();
				v_VelocityTracker = null;
			}
			
			break;
		}
		// Consuming every event keeps the rest of the gesture arriving here.
		return true;
	}

	/**
	 * With 3 pages of 1080 px, scroll x 2160 refuses a positive delta and scroll x 0 refuses a
	 * negative one.
	 */
	private boolean IsCanMove(int deltaX){
		//第一页或者滑动最后一页，不能向左或者向右滑动
		if((getScrollX()<=0 && deltaX<0) || (getScrollX() >= (getChildCount() - 1) * getWidth() && deltaX>0)){
			return false;
		}else{
			return true;
		}
	}
	
	public void SetOnViewChangeListener(OnViewChangeListener l){
		mOnViewChangeListener = l;
	}
}
