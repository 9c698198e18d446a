/*
 * Tab page that embeds the AppWallSDK's AppWallActivity in its own FrameLayout. onCreate
 * initialises the SDK, creates a private LocalActivityManager, starts the wall under the id
 * "TagName" and adds its decor view to the container. The pause, resume and destroy overrides
 * forward to that manager, so the embedded activity follows this page's lifecycle.
 */
package com.sc.bells;

import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.lordafen.complete.AppWallActivity;
import com.lordafen.complete.AppWallSDK;

/**
 * 应用墙页面
 *
 */
public class ActAppWall extends BaseActivity {

	private Bundle savedBundle;

	private LocalActivityManager activityManager;

	/** 用来加载子 Activity */
	private FrameLayout container;

	@Override
	protected final void handleBundle(Bundle bundle) {

	}

	//------------------------------------------- 生命周期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		savedBundle = savedInstanceState;

		//初始化内容页面
		setContentView(R.layout.act_appwall);
		
		container = (FrameLayout) findViewById(R.id.appwall);
		
		//------------------------------------------- appwall
		AppWallSDK.init(this, null, null);

		Intent intent = new Intent(this, AppWallActivity.class);
		// The true argument puts the manager in single mode, so at most one embedded activity is
		// kept resumed.
		activityManager = new LocalActivityManager(this, true);
		// The saved state is handed to the manager before any embedded activity is started.
		activityManager.dispatchCreate(savedBundle);
		Window window = activityManager.startActivity("TagName", intent);
		View decorView = window != null ? window.getDecorView() : null;
		if (decorView != null) {
			decorView.setVisibility(View.VISIBLE);
			// The embedded view can take focus in touch mode, and with FOCUS_AFTER_DESCENDANTS its
			// children get the first chance at focus.
			decorView.setFocusableInTouchMode(true);
			((ViewGroup) decorView)
					.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
		}
		container.addView(decorView);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (activityManager != null) {
			// isFinishing tells the manager whether the embedded activity should be finished as
			// well.
			activityManager.dispatchPause(isFinishing());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The SDK is told about the resume before the embedded activity is resumed.
		AppWallSDK.onResume(this);
		if (activityManager != null) {
			activityManager.dispatchResume();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activityManager != null) {
			activityManager.dispatchDestroy(isFinishing());
		}
	}

}
