/*
 * Inflates the banner layout as a detached ImageView and asks the shared ImageLoader to fill it
 * from a URL. The image loads asynchronously, so the returned view can still be empty when the
 * caller adds it.
 */
package com.sylarix.lsintelligenttourism.image;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sylarix.lsintelligenttourism.R;

/**
 * 生成轮播用的ImageView
 */
public class ViewFactory {

	/**
	 * 从view_banner生成ImageView，图片由ImageLoader从url加载
	 */
	public static ImageView getImageView(Context context, String url) {
		// The root of view_banner must itself be an ImageView, or this cast throws.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
