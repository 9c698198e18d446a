/*
 * Search tab page that shows a keyword fragment until a search succeeds, then replaces it with a
 * FragItemList built from the server's JSON. A search starts from the search button or the Enter
 * key and sends a datatype 3 request through HttpRequester while the parent's dialog 32769 is
 * shown. The result comes back through the ResponseListener callbacks into a Handler on this
 * thread. keywordMode, the back button and the divider track which view is showing. The activity
 * is also the edit box's InputFilter, and its byte limit changes between the two views.
 */
package com.sc.bells;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.lordafen.complete.MoMan;
import com.sc.bells.fragments.FragItemList;
import com.sc.bells.fragments.FragKeywords;
import com.sc.bells.net.RequestParams;

import java.io.UnsupportedEncodingException;

import unnamed.CommonUtils;
import unnamed.HttpRequester;
import unnamed.ResponseListener;

/**
 * <p>
 * 搜索页:输入关键词查询;显示关键字列表或搜索结果列表;
 *
 */
public class ActSearch extends BaseActivity implements Handler.Callback,
		InputFilter, View.OnClickListener, View.OnKeyListener, ResponseListener {

	/**
	 * True while the keyword fragment is showing. It becomes false when results arrive, and true
	 * again via the back button or resetSearch.
	 */
	public boolean keywordMode = true;

	private HttpRequester searchRequester;

	private RequestParams requestParams;

	private FragmentManager fragmentManager;
	private Handler handler;
	private FragKeywords keywordsFragment;

	private ImageButton backButton;

	private EditText searchEdit;

	private ImageView topBarDivider;

	/** 当前文本框的最大长度 */
	private int maxBytes = -1;

	//------------------------------------------- 初始化 Fragment


	/**
	 * 加载关键字Fragement页面,移除其他
	 */
	private void showKeywords() {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.llyContent, keywordsFragment);

		// commitAllowingStateLoss lets the replace go through even after the activity's state has
		// been saved; the change is then missing from the saved state.
		fragmentTransaction.commitAllowingStateLoss();
	}

	//------------------------------------------- 事件处理


	/** 搜索搜索关键此处理 */
	private void performSearch() {
		String searchContent = searchEdit.getText().toString();
		// An empty box only shows a hint toast, and no request is sent.
		if (!searchContent.equals("")) {
			search(searchContent);

			//关闭键盘
			CommonUtils.hideKeyboard(getParent());

		} else {
			//tips：请输入关键词
			String searchTips = getString(R.string.hintSearch);
			CommonUtils.showToast(this, searchTips);
		}
	}

	/**
	 * Unlike the back button, resetSearch leaves maxBytes as it is.
	 */
	public final void resetSearch() {

		keywordMode = true;
		backButton.setVisibility(View.GONE);
		topBarDivider.setVisibility(View.GONE);

		//显示关键字列表，隐藏结果列表
		showKeywords();
	}

	/**
	 * 向服务器请求高调搜索数据
	 */
	public final void search(String searchKey) {

		// The requester and its fixed parameters are built once and reused. Each search replaces
		// only the keyword, so results always come from page 1.
		if (searchRequester == null) {
			searchRequester = new HttpRequester();
			requestParams = new RequestParams();
			requestParams.putString("", "res");
			requestParams.putInt("datatype", 3);
			requestParams.putInt("page", 1);
		}
		searchEdit.setText(searchKey);
		requestParams.putString("keyword", searchKey);
		searchRequester.request(requestParams, this, 24583);

		//显示网络加载条
		getParent().showDialog(32769);
	}

	@Override
	protected final void handleBundle(Bundle bundle) {
	}

	@Override
	protected void onResume() {
		super.onResume();

		// MoMan is notified every time this page resumes.
		MoMan.onResume();
	}

	/* 实现ResponseListener */

	/**
	 * 请求成功，数据发往消息队列处理。
	 *
	 * @param code 请求代码
	 * @param body 服务端返回数据
	 *
	 */
	@Override
	public final void onSuccess(int code, String body) {
		//向消息队列发送请求结果
		handler.obtainMessage(code, body).sendToTarget();
	}

	@Override
	public final void onFailure(String error) {
		//失败也经消息队列处理：移除等待框并提示
		handler.sendEmptyMessage(24593);
	}

	/* 实现InputFilter */

	/*
	 * 限制文本占的最大字节数.
	 */
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		// The byte check adds the whole current text to the inserted text and ignores the
		// dstart..dend range being replaced. For example, 30 bytes already present plus 2 inserted
		// bytes makes 32, which is over a limit of 31.
		if (maxBytes == -1) {
			return "";
		} else {
			try {
				int destByte = dest.toString().getBytes("").length;
				int sourceByte = source.toString().getBytes("").length;

				//如果超过最大范围
				if (destByte + sourceByte > maxBytes) {
					return "";
				}
				//允许删除
				else if (source.length() <= 0 && dend - dstart > 0) {
					return dest.subSequence(dstart, dend - 1);
				}

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

				return "";
			}

		}

		// Input within the byte limit passes through unchanged.
		return source;

	}

	/* 实现Callback */

	/**
	 * 处理消息队列
	 *
	 * @param msg 消息对象
	 *
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24593:
			getParent().dismissDialog(32769);
			// A failed request ends here, closing the dialog and showing a not-found toast.
			CommonUtils.showToast(this, "没有找到信息!!");
			break;
		case 24583:
			keywordMode = false;

			//移除等待框
			getParent().dismissDialog(32769);

			Bundle bundle = new Bundle();
			bundle.putString("dataType", "3");
			bundle.putString("jsonData", (String) msg.obj);

			//加载结果列表
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();
			// Fragment.instantiate creates a new FragItemList with the bundle as its arguments;
			// dataType "3" matches the request's datatype.
			fragmentTransaction.replace(R.id.llyContent, Fragment
					.instantiate(this, FragItemList.class.getName(), bundle));

			fragmentTransaction.commitAllowingStateLoss();

			// The result view allows 26 bytes, while the keyword view allows 31 (set in onCreate
			// and by the back button).
			maxBytes = 26;
			backButton.setVisibility(View.VISIBLE);
			topBarDivider.setVisibility(View.VISIBLE);
			break;
		}

		return false;
	}

	/** 点击事件 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//搜索
		case R.id.btnSeach:
			performSearch();

			break;
		//返回键
		case R.id.imbBack:

			// Back returns to the keywords without sending a request, and the result fragment is
			// replaced.
			keywordMode = true;
			showKeywords();//显示关键字列表，隐藏结果列表

			maxBytes = 31;
			backButton.setVisibility(View.GONE);
			topBarDivider.setVisibility(View.GONE);

			break;
		}
	}

	//------------------------------------------- 生命周期

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_search);

		handler = new Handler(this);

		fragmentManager = getSupportFragmentManager();

		findViewById(R.id.btnSeach).setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.imbBack);
		topBarDivider = (ImageView) findViewById(R.id.topBarHalving);
		backButton.setOnClickListener(this);
		searchEdit = (EditText) findViewById(R.id.edtSearch);
		searchEdit.setOnKeyListener(this);

		//通过Filter限定输入的字节数
		maxBytes = 31;
		// The activity itself is the filter, so later changes to maxBytes apply to the box at
		// once.
		searchEdit.setFilters(new InputFilter[] { this });

		// This one instance is reused by every call to showKeywords.
		keywordsFragment = new FragKeywords();
		showKeywords();
	}

	//------------------------------------------- 事件向 Fragment 传递


	/*
	 * 回车搜索
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		boolean handled = false;
		// Only the key-down of Enter starts a search; the key-up returns false.
		if (KeyEvent.KEYCODE_ENTER == keyCode
				&& KeyEvent.ACTION_DOWN == event.getAction()) {

			performSearch();
			handled = true;
		}
		return handled;
	}

	/*
	 * 传递按键事件到父Activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getParent().onKeyDown(keyCode, event);
	}

}
