/*
 * Fetches an image over HTTP and decodes it into a Bitmap. A missing stream, undecodable data or
 * an IOException all come back as null.
 */
package com.sylarix.lsintelligenttourism.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sylarix.lsintelligenttourism.webConnectProvider.WebServiceProvider;

import java.io.IOException;
import java.io.InputStream;

public class Tools {

	/**
	 * 从服务器下载图片并解码；下载或解码失败时返回null
	 */
	public static Bitmap getBitmapFromServer(String url) {
		try {
			// The provider is built with only the url. A null stream means the fetch produced
			// nothing to decode.
			InputStream inputStream = new WebServiceProvider(null, null, url, null).getHttpStream(url);
			if (inputStream == null) {
				return null;
			}
			try {
				// decodeStream returns null for data it cannot decode. The finally block closes
				// the stream whether decoding returns or throws.
				return BitmapFactory.decodeStream(inputStream);
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
