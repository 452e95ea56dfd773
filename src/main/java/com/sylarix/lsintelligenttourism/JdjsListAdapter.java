/*
 * Binds a list of spot maps to ListView rows, one row per map. Each row shows the spot name in
 * bold and an image fetched by address through the shared ImageLoader. getView reuses recycled row
 * views and keeps their child views in a ListItemView stored as the view's tag, so the lookups by
 * id happen only when a row is first inflated.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class JdjsListAdapter extends BaseAdapter {

	private List<Map<String, Object>> listItems; // 数据源列表
	private LayoutInflater listContainer; // 视图容器
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * Holds one row's child views. It is kept in the row's tag so that recycled rows skip
	 * findViewById.
	 */
	public final class ListItemView {
		public ImageView image;
		public TextView name;
	}

	public JdjsListAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.listItems = listItems;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		// The list is held by reference, not copied, so the row count follows whatever the
		// caller's list holds at this moment.
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int selectID, View convertView,
			ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			 //使用自定义的view.layout布局文件作为layout
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_adapter_secnicspotbrief_ss, null);
			// 获取物品的图片显示view
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.iv_ss_banner);
			//获取物品名称的文本显示view
			listItemView.name = (TextView) convertView
					.findViewById(R.id.tv_ss_name);
			listItemView.name.getPaint().setFakeBoldText(true); //加粗
			convertView.setTag(listItemView);// 设置控件集到convertView

		} else {
			listItemView = (ListItemView) convertView.getTag();// 获取控件集
		}
		// 取得当前项名字Text
		String spotName = (String) listItems.get(selectID).get("spotname");
		listItemView.name.setText(spotName);
		
		String strImageUri = (String) listItems.get(selectID).get("imageuri");
		// This runs on every bind, so a recycled ImageView is pointed at the new row's address
		// rather than keeping the old picture's address.
		imageLoader.displayImage(strImageUri, listItemView.image);
		return convertView;
	}
}
