/*
 * Feeds a ListView from a list of string-keyed maps, one row per map, showing a name, an
 * introduction and an image fetched by URI. getView inflates the row layout only when no recycled
 * view is supplied, caches its three child views in a ListItemView holder kept as the view's tag,
 * then fills them from the "itemname", "itemintroduce" and "imageuri" entries at that position.
 * The list is kept by reference, not copied.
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

public class ChzxItemsListAdapter extends BaseAdapter{

	private boolean isFirst=true;
    private int displayHeight=200;
	private Context context;
	private LayoutInflater listContainer;
	private List<Map<String, Object>> listItems;
	private ImageLoader imageLoader = null;
	
	public ChzxItemsListAdapter(Context context, List<Map<String, Object>> listItems){
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		imageLoader = ImageLoader.getInstance();
	}
	public int getCount() {
		// The row count follows the list held by reference, so items the caller adds later are
		// counted on the next layout pass.
		return listItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means no row can be recycled, so the layout is inflated and its
		// children looked up once; otherwise the cached holder is read back from the tag.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(R.layout.layout_adapter_chzx, null);
			listItemView.image = (ImageView) convertView.findViewById(R.id.iv_item_pic);
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_item_name);
			listItemView.introduce = (TextView)convertView.findViewById(R.id.tv_item_introduce);
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		// Entries are cast to String, so a value of another type under these keys throws
		// ClassCastException.
		String strItemName = (String)listItems.get(position).get("itemname");		
		listItemView.name.setText(strItemName);
			
		String strItemIntroduce = (String)listItems.get(position).get("itemintroduce");
		
		listItemView.introduce.setText(strItemIntroduce);
		
		String strImageUri = (String)listItems.get(position).get("imageuri");
		// The shared ImageLoader singleton loads the image for this URI into the row's ImageView.
		imageLoader.displayImage(strImageUri, listItemView.image);
		
		return convertView;
	}
	
    /**
     * Holder stored as the row view's tag so recycled rows skip the findViewById lookups.
     */
    public final class ListItemView{
    	public ImageView image;
    	public TextView name;
    	public TextView introduce;
    }
}
