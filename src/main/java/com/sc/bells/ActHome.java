/*
 * Home tab page with hot, newest and topic fragments in a ViewPager, kept in step with three title
 * radio buttons. Clicking a button moves the pager. Each page selection checks the matching button
 * and loads first data only if that fragment's list is empty. loadTopic sends a topic request
 * through HttpRequester, and the ResponseListener callbacks post the result to a Handler on this
 * thread. That handler passes the data to the parent by checking its sort radio button. The
 * parent's dialog 32769 is shown while a request runs.
 */
package com.sc.bells;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import com.lordafen.complete.MoMan;
import com.sc.bells.adapter.MyPagerAdapter;
import com.sc.bells.fragments.FragHot;
import com.sc.bells.fragments.FragItemList;
import com.sc.bells.fragments.FragTopic;
import com.sc.bells.net.RequestParams;

import java.util.ArrayList;

import unnamed.HttpRequester;
import unnamed.ResponseListener;

/**
 * 应用程序首页界面.此界面有热门、最新、话题三个页面，通过ViewPager切换。
 *
 */
public class ActHome extends BaseActivity implements Handler.Callback, ViewPager.OnPageChangeListener, View.OnClickListener, ResponseListener {

	private Handler handler;
	private ViewPager viewPager;
	private ArrayList pages;
	private FragmentManager fragmentManager;
	private FragHot hotFragment;
	private FragItemList itemListFragment;
	private FragTopic topicFragment;
	private RadioButton hotButton;
	private RadioButton newButton;
	private RadioButton topicButton;

	private MyPagerAdapter pagerAdapter;



	//------------------------------------------
	
	/** http网络请求器 */
	private HttpRequester topicLoader;

	/** 请求参数 */
	private RequestParams requestParams;
	/** 主题Id */
	private String topicId;
	/** 主题名称 */
	private String topicName;

	//------------------------------------------- 初始化


	/*
	 * 列表为空时加载第一页数据.
	 */
	private void loadHotPage() {
		// Only an empty list is loaded, so returning to a page keeps its data instead of reloading
		// page 1.
		if (hotFragment.bells.size() == 0) {
			hotFragment.loadPage(1);
		}
	}

	private void loadItemList() {
		if (itemListFragment.bells.size() == 0) {
			itemListFragment.loadPage(1);
		}
	}

	private void loadTopics() {
		if (topicFragment.topics.size() == 0) {
			topicFragment.requestTopics();
		}
	}

	//------------------------------------------- 事件处理


	/**
	 * 页面再次显示时通知广告管理器。
	 *
	 */
	@Override
	protected final void handleBundle(Bundle bundle) {
		// The parent group calls this whenever this tab is switched to again.
		MoMan.onResume();
	}

	/**
	 * 请求成功，数据发往消息队列处理，并关闭等待框。
	 *
	 * @param code 请求代码
	 * @param body 服务端返回数据
	 *
	 */
	@Override
	public final void onSuccess(int code, String body) {
		//向消息队列发送请求结果
		handler.obtainMessage(code, body).sendToTarget();
		// On success the dialog is closed here; on failure it is closed through the handler's
		// 24593 branch.
		getParent().dismissDialog(32769);
	}

	/**
	 * 请求失败时经消息队列关闭等待框
	 */
	@Override
	public final void onFailure(String error) {
		handler.sendEmptyMessage(24593);
	}

	/**
	 * 向服务端请求指定主题的列表数据
	 *
	 * @param id 主题Id
	 * @param name 主题名称
	 */
	public final void loadTopic(final String id,
			final String name) {
		topicName = name;
		// The requester and its fixed parameters (datatype 1, page 1) are built on the first call
		// and then reused. Later calls only replace topicid, so every topic request asks for page
		// 1.
		if (topicLoader == null) {
			topicLoader = new HttpRequester();
			requestParams = new RequestParams();
			requestParams.putString("", "res");
			requestParams.putInt("datatype", 1);
			requestParams.putInt("page", 1);
		}
		topicId = id;
		requestParams.putString("topicid", topicId);
		topicLoader.request(requestParams, this, 24584);
		// The dialog belongs to the parent activity, which hosts this page.
		getParent().showDialog(32769);
	}

	/**
	 * 消息队列处理：主题数据返回后交给分类页显示
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24593:
			getParent().dismissDialog(32769);
			break;

		case 24584:
			Bundle bundle = new Bundle();
			bundle.putString("jsonData", (String) msg.obj);
			bundle.putString("dataType", "1");
			// A null name falls back to the sort title string.
			if (topicName == null) {
				topicName = getString(R.string.sortTitle);
			}
			bundle.putString("topicName", topicName);
			bundle.putString("topicId", topicId);
			RadioButton sortButton = (RadioButton) getParent()
					.findViewById(R.id.radio_sort);
			// The data is set as the button's tag before the button is checked, so it is already
			// there when check-change listeners run.
			sortButton.setTag(bundle);
			sortButton.setChecked(true);
			break;
		}

		// Returning false also lets the Handler's own handleMessage run, which does nothing for a
		// plain Handler.
		return false;
	}

	//------------------------------------------- 事件处理


	/**
	 * 点击标题按钮时切换{@link ViewPager}页面并加载数据。
	 *
	 * 按钮的选中状态在{@link #onPageSelected(int)}中同步
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radioTitleHot://热门
			// Clicks only move the pager; onPageSelected then checks the button and loads the
			// data.
			viewPager.setCurrentItem(0);
			break;
		case R.id.radioTitleNew://最新
			viewPager.setCurrentItem(1);
			break;
		case R.id.radioTitleTopic://话题
			viewPager.setCurrentItem(2);
			break;
		}
	}


	/* 生命周期 */



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_home);

		// The handler is created on the UI thread, so request results are handled there.
		handler = new Handler(this);

		//获取FragmentManager，在这里，我们是在Activity中，
		//所以通过getSupportFragmentManager得到FragmentManager，
		//如果在Fragment中，可通过getFragmentManager得到FragmentManager；
		fragmentManager = getSupportFragmentManager();

		viewPager = (ViewPager) findViewById(R.id.vipHome);
		pages = new ArrayList();
		//Fragment 的初始化
		hotFragment = new FragHot();
		itemListFragment = new FragItemList();
		topicFragment = new FragTopic();
		pages.add(hotFragment);
		pages.add(itemListFragment);
		pages.add(topicFragment);
		// The order of this list fixes the page indexes 0, 1 and 2 used by onClick and
		// onPageSelected.
		pagerAdapter = new MyPagerAdapter(fragmentManager, pages);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);//页面切换监听
		hotButton = (RadioButton) findViewById(R.id.radioTitleHot);
		newButton = (RadioButton) findViewById(R.id.radioTitleNew);
		topicButton = (RadioButton) findViewById(R.id.radioTitleTopic);
		hotButton.setOnClickListener(this);//点击监听
		newButton.setOnClickListener(this);
		topicButton.setOnClickListener(this);
	}

	/*
	 * 传递按键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key presses are forwarded so the parent group handles keys such as back for every tab.
		return getParent().onKeyDown(keyCode, event);
	}

	//------------------------------------------- ViewPager控件切换Fragment部分


	/*
	 * 滑动过程中的操作
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/*
	 * 页面滑动后同步Radio状态
	 */
	@Override
	public void onPageSelected(int item) {

		if (item == 0) {
			hotButton.setChecked(true);
			loadHotPage();

		} else if (item == 1) {
			newButton.setChecked(true);
			loadItemList();

		} else if (item == 2) {
			topicButton.setChecked(true);
			loadTopics();
		}
	}

	/*
	 * ViewPager的滑动状态变化
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

}
