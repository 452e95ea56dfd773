package com.sylarix.lsintelligenttourism;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

public class lsintelligenttourismApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Initialises the Baidu map SDK once, before any activity runs.
        SDKInitializer.initialize(this);
    }
}
