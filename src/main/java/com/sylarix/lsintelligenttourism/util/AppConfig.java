/*
 * Shared configuration that reads the server, image, video and audio addresses from the
 * appConfig.properties asset and caches each one on first use. Each address getter opens the asset
 * through the stored Context, so setContext must be called first. While a cached value is still
 * empty, every call reads the file again. The display width is a plain value that callers set and
 * read.
 */
package com.sylarix.lsintelligenttourism.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

public class AppConfig {
	
	private static volatile AppConfig v_Instance = null;
	
	private Context v_Context = null;
	
	private String v_Server_IP = "";
	
	private String v_Image_Url = "";
	
	private String v_Video_Url = "";
	
	private String v_Audio_Url = "";
	
	private int v_DisplayWidth = 0;
	
	private AppConfig(){
	}

	public void setContext(Context context){
		// Only the first non-null Context is kept, and later calls do not replace it.
		if(context != null && v_Context == null){
			v_Context = context;
		}
	}
	
	public int getDisplayWidth(){
		return v_DisplayWidth;
	}
	
	public void setDisplayWidth(int displayWidth){
		v_DisplayWidth = displayWidth;
	}
	
	public String getServerIP(){
		if(v_Server_IP.equals("")){
			Properties properties = new Properties();
			String defaultIP = "127.0.0.1:8080";
			try(InputStream inputstream = v_Context.getAssets().open("appConfig.properties")){
				properties.load(inputstream);
				v_Server_IP = properties.getProperty("serverUrl");
			}catch(Exception e){
				// Any exception, including one caused by a Context that was never set, returns the
				// fixed default. The cache stays empty, so the next call tries the file again.
				return defaultIP;
			}
			
		}
		return v_Server_IP;
	}
	
	/**
	 * A null argument is ignored, so the previous or cached value stays.
	 */
	public void setServerIP(String serverIP){
		if(serverIP != null)
			v_Server_IP = serverIP;
	}
	
	public String getImageUrl(){
		if(v_Image_Url.equals("")){
			Properties properties = new Properties();
			String defaultImageUrl = "127.0.0.1:8080";
			try(InputStream inputstream = v_Context.getAssets().open("appConfig.properties")){
				properties.load(inputstream);
				v_Image_Url = properties.getProperty("imageUrl");
			}catch(Exception e){
				return defaultImageUrl;
			}
		}
		return v_Image_Url;
	}
	
	public String getVideoUrl(){
		if(v_Video_Url.equals("")){
			Properties properties = new Properties();
			String defaultVideoUrl = "127.0.0.1:8080";
			try(InputStream inputstream = v_Context.getAssets().open("appConfig.properties")){
				properties.load(inputstream);
				v_Video_Url = properties.getProperty("videoUrl");
			}catch(Exception e){
				return defaultVideoUrl;
			}
		}
		return v_Video_Url;
	}
	
	public String getAudioUrl(){
		if(v_Audio_Url.equals("")){
			Properties properties = new Properties();
			String defaultAudioUrl = "127.0.0.1:8080";
			try(InputStream inputstream = v_Context.getAssets().open("appConfig.properties")){
				properties.load(inputstream);
				v_Audio_Url = properties.getProperty("audioUrl");
			}catch(Exception e){
				return defaultAudioUrl;
			}
		}
		return v_Audio_Url;
	}
	
	public static AppConfig getInstance(){
		if(v_Instance == null){
			v_Instance = new AppConfig();
		}
		return v_Instance;
	}
}
