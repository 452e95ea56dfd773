/*
 * Turns a list of maps into rows, each with a picture, a title and a hidden panel of audio
 * controls, all tied to one shared AudioPlayer. Tapping a row's info area points the player at
 * that row's audio address, seek bar and panel, then opens or closes the panel. The play, pause,
 * stop, forward and rewind buttons of any row act on whichever row was last tapped. Each view
 * holder remembers the row it shows, so a recycled view never carries an open panel to another
 * row.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.lsintelligenttourism.util.AppConfig;
import com.sylarix.lsintelligenttourism.util.AudioPlayer;
import com.sylarix.lsintelligenttourism.view.OnSeekBarVisibleChangeListener;

import java.util.List;
import java.util.Map;

// 当前景区特色语音导游——ListView 自定义Adapter
public class DzdyListAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Held by reference, not copied; getCount and getView index into it on every call, reading
	 * "title", "imageuri" and "audiouri" as strings.
	 */
	private List<Map<String, Object>> listItems;
	private ImageLoader imageLoader; // ImageLoader 网络图片缓存加载工具
	private boolean isFirst = true; // 设定第一次加载标志
	/**
	 * Base for the width scaling in getView; the 200 is replaced by the layout height on the first
	 * bind, before any scaling reads it. One fixed base means a recycled view is rescaled from the
	 * same value, not from its already enlarged height.
	 */
	private int displayHeight = 200; // 获取ImageView的默认高度

	public final class ListItemView{
		public ImageView image;
		public TextView title;
		public LinearLayout llInfo;
		public LinearLayout llSeekBar;
		public SeekBar seekBar;
		public ImageView playButton;
		public ImageView pauseButton;
		public ImageView stopButton;
		public ImageView forwardButton;
		public ImageView rewindButton;
		/**
		 * The row this view was last bound to. A view bound to another row starts with its bar
		 * closed, so the flag follows the row the view shows.
		 */
		public int position = -1;
		/**
		 * Whether this holder's panel is open; flipped by MyAdapterListener.onClick and also set
		 * by the player through OnSeekBarVisibleChange.
		 */
		public boolean seekbarVisibleFlag = false;
	}

	/**
	 * Created fresh in each getView call for that bind's row and holder, and given both to the
	 * info area as click handler and to the player as visibility listener.
	 */
	public class MyAdapterListener implements OnClickListener, OnSeekBarVisibleChangeListener {
		private int position;
		private ListItemView listItem;

		public MyAdapterListener(int pos, ListItemView liv){
			position = pos;
			listItem = liv;
		}
		@Override
		public void onClick(View v) {
			// 初始化AudioPlayer，填充SeekBar
			String audioUri = (String)listItems.get(position).get("audiouri");
			// Every tap, opening or closing, re-points the single player at this row's panel,
			// listener, audio address and seek bar, so later button presses act on this row.
			AudioPlayer.getInstance().setLLSeekBar(listItem.llSeekBar);
			AudioPlayer.getInstance().setSeekBarVisibleChangeListener(this);
			AudioPlayer.getInstance().setAudioUri(audioUri);
			AudioPlayer.getInstance().setSeekBar(listItem.seekBar);

			// SeekBar控制打开关闭
			if (listItem.seekbarVisibleFlag) {
				listItem.llSeekBar.setVisibility(View.GONE);
				listItem.seekbarVisibleFlag = false;
			} else {
				listItem.llSeekBar.setVisibility(View.VISIBLE);
				listItem.seekbarVisibleFlag = true;
			}
		}
		@Override
		public void OnSeekBarVisibleChange(boolean visible){
			// Lets the player report a panel it changed itself, so the next tap toggles from the
			// true state.
			listItem.seekbarVisibleFlag = visible;
		}
	}

	public DzdyListAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器
		this.listItems = listItems;
		imageLoader = ImageLoader.getInstance(); // ImageLoader 网络图片缓存加载工具
		// The shared player keeps the first context it is given; later ones are ignored.
		AudioPlayer.getInstance().setContext(context);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int selectID, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;

		if(convertView == null){
			listItemView = new ListItemView();

			//加载界面
			convertView = listContainer.inflate(R.layout.layout_adapter_dzdy, null);

			listItemView.image = (ImageView)convertView.findViewById(R.id.iv_pic);
			listItemView.title = (TextView)convertView.findViewById(R.id.tv_title);
			listItemView.llInfo = (LinearLayout)convertView.findViewById(R.id.ll_info);
			listItemView.llSeekBar = (LinearLayout)convertView.findViewById(R.id.ll_seekbar);
			listItemView.seekBar = (SeekBar)convertView.findViewById(R.id.seekBar);
			listItemView.playButton = (ImageView)convertView.findViewById(R.id.imageButton_play);
			listItemView.pauseButton = (ImageView)convertView.findViewById(R.id.imageButton_pause);
			listItemView.stopButton = (ImageView)convertView.findViewById(R.id.imageButton_stop);
			listItemView.forwardButton = (ImageView)convertView.findViewById(R.id.imageButton_forward);
			listItemView.rewindButton = (ImageView)convertView.findViewById(R.id.imageButton_rewind);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView)convertView.getTag();
		}

		// 视图换给另一行时收起播放控制栏，展开状态不带到别的行
		if (listItemView.position != selectID) {
			// The holder's position starts at -1, so a newly inflated view always comes through
			// here. Example: a view showing row 0 with its panel open, reused for row 7, finds 0
			// != 7, so the panel is hidden and the flag cleared.
			listItemView.llSeekBar.setVisibility(View.GONE);
			listItemView.seekbarVisibleFlag = false;
			listItemView.position = selectID;
		}

		// TextView，获取标题
		String strTitle = (String)listItems.get(selectID).get("title");
		listItemView.title.setText(strTitle);

		// 获取显示宽度，设置ImageView高度
		if (isFirst) {
			isFirst = false;
			displayHeight = listItemView.image.getLayoutParams().height;
		}
		// Example: width 720 falls in the first band, so a base of 200 gives (int)(200 * 1.25) =
		// 250; width 1080 or more doubles it to 400. Below 640 no band matches and the height is
		// left as it is.
		int width = AppConfig.getInstance().getDisplayWidth();
		if (width >= 640 && width < 800) {
			LayoutParams para = listItemView.image.getLayoutParams();
			para.height = (int) (displayHeight * 1.25);
			listItemView.image.setLayoutParams(para);
		}
		if (width >= 800 && width < 960) {
			LayoutParams para = listItemView.image.getLayoutParams();
			para.height = (int) (displayHeight * 1.5);
			listItemView.image.setLayoutParams(para);
		}
		if (width >= 960 && width < 1080) {
			LayoutParams para = listItemView.image.getLayoutParams();
			para.height = (int) (displayHeight * 1.75);
			listItemView.image.setLayoutParams(para);
		}
		if (width >= 1080) {
			LayoutParams para = listItemView.image.getLayoutParams();
			para.height = displayHeight * 2;
			listItemView.image.setLayoutParams(para);
		}

		// 网络图片缓存加载工具，加载ImageView
		String strImageUri = (String)listItems.get(selectID).get("imageuri");
		imageLoader.displayImage(strImageUri, listItemView.image);

		// 点击展开或收起播放控制栏
		MyAdapterListener myAdapterListener = new MyAdapterListener(selectID, listItemView);
		listItemView.llInfo.setOnClickListener(myAdapterListener);

		// 播放
		listItemView.playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().play();
			}
		});

		// 停止
		listItemView.stopButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().stop();
			}
		});

		// 暂停
		listItemView.pauseButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().pause();
			}
		});

		// 快进
		listItemView.forwardButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().forward();
			}
		});

		// 快退
		listItemView.rewindButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AudioPlayer.getInstance().rewind();
			}
		});

		return convertView;
	}
}
