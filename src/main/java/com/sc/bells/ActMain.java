/*
 * Hosts the app's main screen: five radio buttons at the bottom each start a tab activity inside
 * llyMainContent, and the back and menu keys are handled here. Network results reach onSuccess and
 * onFailure on a request thread and are posted to the Handler, so handleMessage runs every
 * reaction on the main thread. It is keyed by the request code or by the codes the dialogs send
 * back through the same handler. dialogId remembers the dialog that showMainDialog last opened, so
 * one shared close message can dismiss whichever is showing.
 */
package com.sc.bells;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sc.bells.net.HttpHelper;
import com.sc.bells.net.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AudioPlayer;
import unnamed.CommonUtils;
import unnamed.DialogFactory;
import unnamed.HttpRequester;
import unnamed.ResponseListener;

/**
 * 主界面: 底部单选按钮切换首页、分类、搜索、下载、应用墙五个子页面; 处理返回键、菜单键及其对话框.
 */
public class ActMain extends AbstractActivityGroup implements Handler.Callback, View.OnClickListener,
        ResponseListener {

    /** 菜单弹出窗口 */
    PopupWindow popupMenu;
    /** 菜单键是否已被弹出窗口记录, 见 {@link MainKeyListener} */
    boolean menuShowing;

    /**
     * Created in onCreate on the main thread with this activity as callback; the dialogs and
     * AudioPlayer are given it too, so their messages also end in handleMessage.
     */
    private Handler handler;
    private RadioGroup radioGroup;
    private HttpRequester requester;
    // 正在显示的对话框
    private int dialogId;
    // 新版本下载地址
    private String updateUrl;

    /**
     * Must set act_main as content view first, because the radio group and the bound buttons are
     * looked up in that layout.
     */
    @Override
    protected void setupTabs() {
        setContentView(R.layout.act_main);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        bindRadioButton(R.id.radio_home);
        bindRadioButton(R.id.radio_sort);
        bindRadioButton(R.id.radio_search);
        bindRadioButton(R.id.radio_store);
        bindRadioButton(R.id.radio_appwall);
    }

    /**
     * findViewById can find this container only once setupTabs has set the act_main layout.
     */
    @Override
    protected ViewGroup createContainer() {
        return (ViewGroup) findViewById(R.id.llyMainContent);
    }

    /**
     * The id is stored before showing so the shared 28675 close message knows which dialog to
     * dismiss; the progress dialog 32769 is shown with plain showDialog and is never stored here.
     */
    private void showMainDialog(int id) {
        dialogId = id;
        showDialog(id);
    }

    /**
     * After finishing, it resets shared state: releases the preview player, turns CommonUtils off
     * (onCreate turns it on) and reinitialises the application's library state.
     */
    private void exit() {
        finish();
        AudioPlayer.release();
        CommonUtils.setEnabled(false);
        SoftApplication.initLibrary();
    }

    /**
     * The popup is built on the first call and reused; menuShowing is reset to false every time it
     * opens.
     */
    private void showMenu() {
        if (popupMenu == null) {
            View menuView = View.inflate(this, R.layout.popup_menu, null);
            menuView.findViewById(R.id.menuAbout).setOnClickListener(this);
            menuView.findViewById(R.id.menuFeedback).setOnClickListener(this);
            menuView.findViewById(R.id.menuUpdate).setOnClickListener(this);
            menuView.findViewById(R.id.menuExit).setOnClickListener(this);
            menuView.setOnKeyListener(new MainKeyListener(this));
            // The last argument makes the popup focusable, so its content view gets the key events
            // that MainKeyListener handles.
            popupMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // A background lets a touch outside the popup close it.
            popupMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupMenu.setOnDismissListener(new MainDismissListener(this));
        }
        menuShowing = false;
        popupMenu.getContentView().startAnimation(HttpHelper.showAnimation());
        popupMenu.showAtLocation(radioGroup, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Sends the installed versionCode under request code 24586 and shows progress dialog 32769.
     * handleMessage's 24586 case closes that dialog and compares versions, and 24593 removes it on
     * a network failure. If the package lookup fails, the request goes without versionCode.
     */
    private void checkUpdate() {
        RequestParams params = new RequestParams();
        params.putString("met", "update");
        try {
            params.putInt("versionCode", getPackageManager().getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        requester.request(params, this, 24586);
        showDialog(32769);
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The button being unchecked also reports; only the newly checked one starts its tab.
        if (!isChecked) {
            return;
        }
        switch (button.getId()) {
            case R.id.radio_home:
                startTab(ActHome.class, null);
                break;
            case R.id.radio_sort:
                // ActHome leaves a topic's bells in the tag; they are shown once.
                Bundle bundle = (Bundle) button.getTag();
                button.setTag(null);
                startTab(ActSort.class, bundle);
                break;
            case R.id.radio_search:
                startTab(ActSearch.class, null);
                break;
            case R.id.radio_store:
                startTab(ActStore.class, null);
                break;
            case R.id.radio_appwall:
                startTab(ActAppWall.class, null);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Every menu item closes the popup first, then acts.
        popupMenu.dismiss();
        switch (v.getId()) {
            case R.id.menuAbout:
                showMainDialog(32771);
                break;
            case R.id.menuFeedback:
                showMainDialog(32774);
                break;
            case R.id.menuUpdate:
                checkUpdate();
                break;
            case R.id.menuExit:
                exit();
                break;
        }
    }

    @Override
    public final void onSuccess(int code, String body) {
        // The code is the one given to request or requestUrl (24586 update check, 24585 feedback),
        // so it doubles as the message's what.
        handler.obtainMessage(code, body).sendToTarget();
    }

    @Override
    public final void onFailure(String error) {
        // No request code reaches this method, so update and feedback failures both become 24593
        // and the error text is dropped.
        handler.sendEmptyMessage(24593);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 28675:
                // Exit confirm, about close, update cancel and not-update all send 28675.
                dismissDialog(dialogId);
                // Only the exit dialog 32770 leads to exit; for any other dialog, 28675 just
                // closes it.
                if (dialogId == 32770) {
                    exit();
                }
                break;
            case 28676:
                // Closes the exit dialog without exiting.
                dismissDialog(32770);
                break;
            // Sent while the about dialog 32771 is open: it is swapped for the feedback dialog.
            case 32774:
                dismissDialog(32771);
                showMainDialog(32774);
                break;
            // msg.obj is the typed feedback text; it is POSTed under code 24585 and the dialog
            // closes without waiting for the answer.
            case 28679: {
                RequestParams params = new RequestParams();
                params.putString("met", "feedback");
                params.putString("content", (String) msg.obj);
                requester.requestUrl(HttpRequester.musicUrl, params, "POST", 24585, this);
                dismissDialog(32774);
                break;
            }
            case 24585:
                // The toast depends on a "status" field equal to "success"; a body that is not
                // JSON counts as a failure.
                CommonUtils.showToast(this, getString(isSuccess((String) msg.obj) ? R.string.feedbackSuccess
                        : R.string.feedbackFail));
                break;
            case 24586:
                dismissDialog(32769);
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                    // Example: server 5 against installed 4 stores the url and offers the update;
                    // 4 or lower, or a body without versionCode (JSONException), shows the
                    // not-update dialog 32777.
                    if (json.getInt("versionCode") > versionCode) {
                        updateUrl = json.getString("url");
                        showMainDialog(32772);
                    } else {
                        showMainDialog(32777);
                    }
                } catch (JSONException e) {
                    showMainDialog(32777);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case 24593:
                // A failed update check leaves the loading dialog open; a failed feedback has none.
                removeDialog(32769);
                CommonUtils.showToast(this, getString(R.string.netError));
                break;
            case 28677:
                // updateUrl is set only in the 24586 case just before dialog 32772 is shown, so it
                // is filled whenever that dialog sends 28677.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
                dismissDialog(32772);
                break;
            case 36869:
                CommonUtils.showToast(this, getString(R.string.playError));
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this, which a plain
        // Handler leaves empty.
        return false;
    }

    private static boolean isSuccess(String body) {
        try {
            return "success".equals(new JSONObject(body).getString("status"));
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 32769:
                ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.loading));
                return progressDialog;
            case 32770:
                return DialogFactory.createExitDialog(this, handler);
            case 32771:
                return DialogFactory.createAboutDialog(this, handler);
            case 32772:
                return DialogFactory.createUpdateDialog(this, handler);
            case 32774:
                return DialogFactory.createFeedbackDialog(this, handler);
            case 32777:
                return DialogFactory.createNotUpdateDialog(this, handler);
        }
        return super.onCreateDialog(id);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler exists before the base onCreate runs; checking radio_home at the end opens
        // the first tab.
        handler = new Handler(this);
        super.onCreate(savedInstanceState);
        requester = new HttpRequester();
        CommonUtils.readScreenWidth(this);
        CommonUtils.setEnabled(true);
        new AudioPlayer(handler);
        SoftApplication.instance.registerActivity(this);
        ((RadioButton) findViewById(R.id.radio_home)).setChecked(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first leaves a tab's inner state: Sort returns to its sort list when sortMode is
        // false, and Search resets when keywordMode is false. Otherwise the exit dialog is shown;
        // the key is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int checkedId = radioGroup.getCheckedRadioButtonId();
            if (checkedId == R.id.radio_sort && !((ActSort) tab(ActSort.class)).sortMode) {
                ((ActSort) tab(ActSort.class)).resetToSortList();
            } else if (checkedId == R.id.radio_search && !((ActSearch) tab(ActSearch.class)).keywordMode) {
                ((ActSearch) tab(ActSearch.class)).resetSearch();
            } else {
                showMainDialog(32770);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            showMenu();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Activity tab(Class tabClass) {
        return getLocalActivityManager().getActivity(tabClass.getName());
    }
}
