/*
 * Shows one row per map, using "title", "introduce" and an optional "image" Bitmap. Rows start
 * without a picture. When a download finishes, the caller passes the bitmap to changeImageView,
 * which stores it in that row's map and calls notifyDataSetChanged; getView then reads the map
 * again and the picture appears. The adapter keeps no data of its own; all row state lives in the
 * caller's maps, so those maps must be mutable.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * 景区攻略列表的适配器。每行显示"title"、"introduce"和"image"的图片，图片下载好后由
 * changeImageView放入。
 */
public class JqglListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;

	public final class ListItemView {
		public ImageView image;
		public TextView title;
		public TextView introduce;
	}

	public JqglListAdapter(Context context, List<Map<String, Object>> listItems) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
	}

	/**
	 * 保存第position行下载好的图片并刷新列表
	 */
	public void changeImageView(int position, Bitmap bitmap) {
		// position must be a valid index into listItems or get throws; the bitmap replaces any
		// earlier one under "image".
		listItems.get(position).put("image", bitmap);
		// Asks the list to redraw, so every visible row is rebound, not only the changed one.
		notifyDataSetChanged();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Inflate and look up child views only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_simpleadapter_jqgl, null);
			listItemView.image = (ImageView) convertView.findViewById(R.id.listitem_pic);
			listItemView.title = (TextView) convertView.findViewById(R.id.listitem_title);
			listItemView.introduce = (TextView) convertView.findViewById(R.id.listitem_introduce);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.title.setText((String) listItems.get(position).get("title"));
		listItemView.introduce.setText((String) listItems.get(position).get("introduce"));
		// 图片未下载好时为null，不显示图片
		listItemView.image.setImageBitmap((Bitmap) listItems.get(position).get("image"));
		return convertView;
	}
}
