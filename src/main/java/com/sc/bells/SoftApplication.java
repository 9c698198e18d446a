/*
 * Process-wide state. onCreate stores the instance in a static field, marks initialized and reads
 * the CN_KEY meta-data into channelKey, while registerActivity collects activities in a Vector.
 * initLibrary resets AppCache.
 */
package com.sc.bells;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.Vector;

import unnamed.AppCache;
import unnamed.Bell;

/**
 * Application类.作为应用程序保存全局变量
 */
public class SoftApplication extends Application {

    public static boolean enabled = false;
    public static SoftApplication instance;
    public static boolean initialized;

    public static Bell currentBell;
    // 当前应用程序的Activity集合
    private Vector activities;
    // 渠道代码
    public String channelKey;

    /**
     * 读取应用程序的meta-data配置
     */
    private String readMetaData(final String key) {
        String result = null;
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA);
            // String concatenation turns a missing key into the text "null"; null is returned only
            // when the package lookup fails.
            result = "" + info.metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void initLibrary() {
        AppCache.reset();
    }

    /**
     * 记录程序的Activity
     */
    public final void registerActivity(Activity activity) {
        // Creates the Vector if onCreate has not yet set it; onCreate sets a new one regardless.
        if (activities == null) {
            activities = new Vector();
        }
        activities.add(activity);
    }

    /**
     * 应用创建时初始化全局数据
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化activities容器集合
        activities = new Vector();
        // 读取渠道编码
        channelKey = readMetaData("CN_KEY");
        // 保存全局实例
        instance = this;
        initialized = true;
    }

}
