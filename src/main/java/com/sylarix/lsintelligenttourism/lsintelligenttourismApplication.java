package com.sylarix.lsintelligenttourism;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sylarix.lsintelligenttourism.util.AppConfig;

public class lsintelligenttourismApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the Baidu map SDK once, before any activity runs.
        SDKInitializer.initialize(this);
        // Every screen reads the server address and the display width from AppConfig, and loads
        // its pictures through the shared ImageLoader.
        AppConfig.getInstance().setContext(this);
        AppConfig.getInstance().setDisplayWidth(getResources().getDisplayMetrics().widthPixels);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
