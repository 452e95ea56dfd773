/*
 * Fills a list of scenic spots, one row per map whose "spotname" is shown as bold text and whose
 * "imageuri" is loaded into a banner by Universal Image Loader. Rows are recycled through a
 * ListItemView holder kept as the view's tag. The banner's height is scaled by the display width
 * from AppConfig, relative to a base height taken from the first row the adapter inflates.
 */
package com.sylarix.lsintelligenttourism;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.lsintelligenttourism.util.AppConfig;

import java.util.List;
import java.util.Map;

public class SecnicSpotBriefListAdapter extends BaseAdapter {
	private Context context = null;
	private LayoutInflater listContainer = null;
	private List<Map<String, Object>> listItems = null;
	private ImageLoader imageLoader = null;
	/**
	 * Cleared by the first getView so the base height is captured once.
	 */
	private boolean	isFirst = true;
	/**
	 * Base banner height; stays 200 until the first row's layout height replaces it.
	 */
	private int	displayHeight = 200;
	
	public final class ListItemView {
		public TextView name = null;
		public ImageView image = null;
	}

	public SecnicSpotBriefListAdapter(Context context,
			List<Map<String, Object>> listItems) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.listItems = listItems;
		imageLoader = ImageLoader.getInstance();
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
		// A new row is inflated and its views cached in the tag; a recycled row just takes the
		// cached holder back.
		if (convertView == null) {
			listItemView = new ListItemView();
			convertView = listContainer.inflate(
					R.layout.layout_adapter_secnicspotbrief_ss, null);
			listItemView.image = (ImageView) convertView
					.findViewById(R.id.iv_ss_banner);
			listItemView.name = (TextView) convertView
					.findViewById(R.id.tv_ss_name);
			listItemView.name.getPaint().setFakeBoldText(true);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		
		String spotName = (String) listItems.get(selectID).get("spotname");
		listItemView.name.setText(spotName);
		
		int width = AppConfig.getInstance().getDisplayWidth();  
	    // Scaling always starts from this stored base, so a recycled row whose params were already
	    // scaled is not enlarged again.
	    if  (isFirst) {
	    	isFirst = false;
		    displayHeight = listItemView.image.getLayoutParams().height;
	    }

		// With a base of 200: widths 640–799 give 250, 800–959 give 300, 960–1079 give 350, 1080
		// and up give 400; below 640 the height is left as it is.
		if (width >= 640 && width < 800) {
			LayoutParams para = listItemView.image.getLayoutParams();
			para.height = (int) (displayHeight * 1.25);
			listItemView.image.setLayoutParams(para);
		}

		if (width >= 800 && width < 960) {
		    LayoutParams  para = listItemView.image.getLayoutParams();  
		    para.height = (int) (displayHeight * 1.5);
		    listItemView.image.setLayoutParams(para);
		}

		if (width >= 960 && width < 1080) {
		    LayoutParams  para = listItemView.image.getLayoutParams();  
		    para.height = (int) (displayHeight * 1.75);
		    listItemView.image.setLayoutParams(para);
		}

		if (width >= 1080) {

		    LayoutParams  para = listItemView.image.getLayoutParams();  
		    para.height = displayHeight * 2;
		    listItemView.image.setLayoutParams(para);
			
		}
		
		String strImageUri = (String) listItems.get(selectID).get("imageuri");

		// The loader fetches the image by URI and sets it on the view, so a recycled row gets the
		// new image.
		imageLoader.displayImage(strImageUri, listItemView.image);

		return convertView;
	}

}
