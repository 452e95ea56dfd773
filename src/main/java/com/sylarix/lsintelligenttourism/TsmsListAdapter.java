/*
 * Adapts a list of maps to expandable rows. Each row shows the values under the keys name,
 * introduce and content plus three images from imageuri1–3, and tapping the row's header toggles
 * the detail area and its arrow icon. Row views are reused through a holder stored as the view's
 * tag, and a fresh click listener holding the open flag is attached on every bind.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 自定义的适配器
 *
 * 注意要点：
 * 1.要想将一个类作为一个适配器，需要继承baseadapter类
 * 2.继承baseadapter后需要重写的方法：getcount（）、getitem（position）、getitemid、getview返回的是一个view，也就是填充的view
 * 3.listitemview类的作用是作为记录单行值的类，记录一行中各个组件。
 */

public class TsmsListAdapter extends BaseAdapter {

	private LayoutInflater listContainer; //这个是用了装载列表内容的组件

	/**
	 * Stored as passed rather than copied, so it is the same list object the activity fills.
	 */
	private List<Map<String, Object>> listItems; //类型的集合,数据源，需要显示什么样子的内容都可以放到里面去。这里面将集合设置为 map类型，是json类型的的key-value 形式的
	/**
	 * Singleton loader, obtained once in the constructor and used for all three images of every
	 * row.
	 */
	private ImageLoader imageLoader;
	@SuppressWarnings("unused")
	private Context context;

	public TsmsListAdapter(Context context, List<Map<String, Object>> listItems){
		super();
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		imageLoader=ImageLoader.getInstance();

	}

	@Override
	public int getCount() {
		return listItems.size();//返回的是数据长度，也就是返回数据源的个数
	}

	@Override
	public Object getItem(int arg0) { //不提供当前项，固定返回null
		return null;
	}

	@Override
	public long getItemId(int arg0) { //固定返回0
		return 0;
	}

	//	重写 getview 方法 返回的是一个view,
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 记录当前项 view中各个组件
		final ListItemView listItemView;
		// Inflates the row and looks up its nine child views only when there is no view to reuse.
		// A recycled row gets its holder back from the tag, so findViewById runs once per row
		// view.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_adapter_tsms,null);  //加载list布局文件

			listItemView.name = (TextView)convertView.findViewById(R.id.tv_tsms_name);
			listItemView.llSig = (LinearLayout)convertView.findViewById(R.id.ll_tsms_sig);
			listItemView.imageSig = (ImageView)convertView.findViewById(R.id.iv_tsms_sig);
			listItemView.llContent = (LinearLayout)convertView.findViewById(R.id.ll_tsms_content);
			listItemView.introduce = (TextView)convertView.findViewById(R.id.tv_tsms_brief);
			listItemView.imgContent1 = (ImageView)convertView.findViewById(R.id.iv_tsms_content1);
			listItemView.imgContent2 = (ImageView)convertView.findViewById(R.id.iv_tsms_content2);
			listItemView.imgContent3 = (ImageView)convertView.findViewById(R.id.iv_tsms_content3);
			listItemView.content = (TextView)convertView.findViewById(R.id.tv_tsms_content);

			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag(); //获取到listitemview
		}
		// Every field of the row is overwritten on each bind; without this, a recycled view would
		// keep the previous item's text and images.
		String strName = (String)listItems.get(position).get("name");
		listItemView.name.setText(strName);

		String strIntroduce = (String)listItems.get(position).get("introduce");
		listItemView.introduce.setText(strIntroduce);

		String strContent = (String)listItems.get(position).get("content");
		listItemView.content.setText(strContent);

		String strImageUri1 = (String)listItems.get(position).get("imageuri1"); //图片地址
		// Each of the three slots gets whatever URL its key holds. In the activity's data the
		// three are the same first image, or absent.
		imageLoader.displayImage(strImageUri1, listItemView.imgContent1);
		String strImageUri2 = (String)listItems.get(position).get("imageuri2"); //图片地址
		imageLoader.displayImage(strImageUri2, listItemView.imgContent2);
		String strImageUri3 = (String)listItems.get(position).get("imageuri3"); //图片地址
		imageLoader.displayImage(strImageUri3, listItemView.imgContent3);

		// A new listener is attached on every bind, so its open flag starts false each time a row
		// is bound; the row is shown closed to match.
		listItemView.llContent.setVisibility(View.GONE);
		listItemView.imageSig.setImageResource(R.drawable.right);
		listItemView.llSig.setOnClickListener(new MyAdapterListener(listItemView));

		return convertView; //返回一个view,
	}

	/**
	 * listitemview类记录单行中的各个组件
	 */

	public final class ListItemView{
		public TextView name;
		public LinearLayout llSig;
		public ImageView imageSig;
		public LinearLayout llContent;
		public TextView introduce;
		public ImageView imgContent1;
		public ImageView imgContent2;
		public ImageView imgContent3;
		public TextView content;
	}

	/**
	 * 显示的时候还需要添加一个监听器，这里和选项监听器不太一样，这是一个内部的监听器
	 */

	//监听器，内部监听器,也就是对自定义的适配器增加一个内部的显示listener
	public class MyAdapterListener implements View.OnClickListener{

		/**
		 * Flips on every click, so the first tap on a newly bound row opens it and the second
		 * closes it.
		 */
		private boolean mOpen=false; //标志位，标志是否打开下面的信息

		private ListItemView mListItem = null;

		/**
		 * Keeps the holder so the listener can reach the detail area and arrow of the row whose
		 * header was clicked.
		 */
		public MyAdapterListener(ListItemView item){
			mListItem = item;
		}

		@Override
		public void onClick(View v) {
			if(!mOpen){  //没有打开下面的信息，打开信息并设置箭头图片
				mListItem.llContent.setVisibility(View.VISIBLE);
				mListItem.imageSig.setImageResource(R.drawable.down);

			}else{ //已经打开，隐藏下面的信息并设置箭头图片
				mListItem.llContent.setVisibility(View.GONE);
				mListItem.imageSig.setImageResource(R.drawable.right);
			}
			mOpen = !mOpen;
		}
	}

}
