/*
 * Base for an ActivityGroup that shows child activities as tabs inside one container view.
 * onCreate first lets the subclass set up its tabs; bindRadioButton makes this class the check
 * listener of a radio button. Subclasses call startTab to start a child activity by class name, or
 * to reuse the running one, and to put its window into the container. The layout params are
 * created only after setupTabs returns, so startTab must not be called from inside setupTabs.
 */
package com.sc.bells;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * Activity组的父类.
 * 
 */
public abstract class AbstractActivityGroup extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {
	private ViewGroup container;
	/* local {@link android.app.Activity}管理器 */
	private LocalActivityManager localActivityManager;
	// 布局参数，复用
	private LinearLayout.LayoutParams layoutParams;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//初始化 Tab
		setupTabs();

		//创建布局参数
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
	}

	/** 初始化 Tab */
	protected abstract void setupTabs();

	/**
	 * 生成 {@link android.app.Activity}容器
	 * 
	 * @return 容器
	 */
	protected abstract ViewGroup createContainer();

	/**
	 * 绑定 {@link RadioButton}
	 * @param id
	 */
	protected final void bindRadioButton(int id) {
		((RadioButton) findViewById(id)).setOnCheckedChangeListener(this);
	}

	/**
	 * 启动或切换到指定的 {@link android.app.Activity}，并把它的视图加入容器。
	 * 
	 * @param _class 要启动的{@link android.app.Activity}
	 * @param bundle {@link android.app.Activity}intent {@link Bundle}
	 */
	protected final void startTab(Class _class, Bundle bundle) {
		// The class name is the LocalActivityManager id, so each activity class has at most one
		// instance in the group.
		String tagName = _class.getName();

		if (localActivityManager == null) {
			localActivityManager = getLocalActivityManager();
		}

		//初始化
		if (container == null) {
			container = createContainer();
		}

		//清除子项
		container.removeAllViews();

		// Every hosted class must extend BaseActivity, or this cast throws ClassCastException.
		BaseActivity localActivity = (BaseActivity) localActivityManager
				.getActivity(tagName);
		// On the first visit the bundle goes in as intent extras. Later visits pass it to
		// handleBundle instead, so each tab receives updates there.
		if (localActivity == null) {
			LocalActivityManager manager = localActivityManager;
			Intent intent = new Intent(this, _class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			//接收激活数据
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			
			manager.startActivity(tagName, intent);

		} else {
			//发送激活数据
			localActivity.handleBundle(bundle);
		}
		// The activity is looked up again because on a first visit it was only started just above.
		container.addView(localActivityManager.getActivity(tagName)
				.getWindow().getDecorView(), layoutParams);
	}



}
