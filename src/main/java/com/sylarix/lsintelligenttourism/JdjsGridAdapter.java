/*
 * Fills grid cells from a list of string-keyed maps, one cell per map. getView inflates the cell
 * layout only when no recycled view is passed in, and keeps that cell's image and name views in a
 * ListItemView tag for reuse. It then sets the name from "spotname" and passes the "imageuri"
 * string to the shared ImageLoader, which loads the picture into the cell. The caller owns the
 * list, and getCount reads its size each time it is asked.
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

/**
 * 景区景点GridView的适配器，每格显示"imageuri"的图片和"spotname"的名称
 */
public class JdjsGridAdapter extends BaseAdapter {

	private List<Map<String, Object>> listItems; // 数据源列表
	private LayoutInflater listContainer; // 视图容器
	/**
	 * Shared singleton from ImageLoader.getInstance(); every cell's picture goes through this one
	 * loader.
	 */
	private ImageLoader imageLoader;

	/**
	 * Holder stored with setTag, so a recycled cell skips the findViewById lookups.
	 */
	public final class ListItemView {
		public ImageView image;
		public TextView name;
	}

	public JdjsGridAdapter(Context context, List<Map<String, Object>> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		this.imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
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
	public View getView(int selectID, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_adapter_jdjs_grid, null);
			listItemView.image = (ImageView) convertView.findViewById(R.id.iv_spot);
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_spot_name);
			convertView.setTag(listItemView);
		} else {
			// A recycled view always carries the holder set above, because every view this adapter
			// returns is created in the first branch.
			listItemView = (ListItemView) convertView.getTag();
		}
		// A map without "spotname" gives null, which shows as empty text; a value that is not a
		// String throws ClassCastException.
		String spotName = (String) listItems.get(selectID).get("spotname");
		listItemView.name.setText(spotName);

		String strImageUri = (String) listItems.get(selectID).get("imageuri");
		imageLoader.displayImage(strImageUri, listItemView.image);
		return convertView;
	}
}
