/*
 * Splash screen that shows a full-window image, does first-run setup, starts a background cache
 * scan and after 2000 ms opens ActMain through LaunchMainRunnable. First-run setup runs only while
 * the shortcut preference is false. It asks the launcher to add a shortcut to this activity and
 * stores identifiers in the default preferences, then sets the flag so the setup is skipped next
 * time.
 */
package com.sc.bells;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Window;
import android.widget.ImageView;

import java.util.UUID;

import com.sc.bells.net.HttpHelper;
import unnamed.CacheScanThread;

/**
 * 铃声软件的启动界面，2s后进入主界面
 */
public class ActWelcome extends Activity {

    /**
     * 延时跳转Runnable
     */
    private Runnable launchRunnable;

    public ActWelcome() {
        launchRunnable = new LaunchMainRunnable(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, or the window feature request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 加载欢迎页面
        ImageView welcome = new ImageView(this);
        welcome.setBackgroundResource(R.drawable.welcome);
        setContentView(welcome);

        // 获取应用程序的偏好设置
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(this);
        // 判断是否已经设置了快捷方式
        if (!preference.getBoolean("shortcut", false)) {
            // 添加快捷方式及编辑器
            SharedPreferences.Editor editor = preference.edit();

            Intent intent = new Intent();
            intent.setClass(this, ActWelcome.class);
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
            Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                    R.drawable.ic_launcher);
            // 快捷方式图标
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);
            sendBroadcast(shortcut);

            // 设置已添加快捷方式
            editor.putBoolean("shortcut", true);
            String code = HttpHelper.getMetaString(this, "CN_KEY");
            // The CN_KEY meta value is split after two characters; for example, an 8-character
            // value gives a 2-character brank and a 6-character channel.
            editor.putString("brank", code.substring(0, 2));
            editor.putString("channel", code.substring(2, code.length()));
            // A random UUID with its four dashes removed, leaving 32 hex characters.
            editor.putString("uid", UUID.randomUUID().toString().replace("-", ""));
            editor.putString("model", android.os.Build.MODEL);
            // 提交偏好设置修改
            editor.commit();
        }

        // 延时两秒启动主Activity
        Handler launchHandler = new Handler();
        launchHandler.postDelayed(launchRunnable, 2000);

        new CacheScanThread(this, null).start();
    }

}
