/*
 * Shows two swipeable pages, downloaded bells and the device's own bells, and keeps the ViewPager
 * and the two radio buttons in step both ways: a tap calls setCurrentItem, and a swipe checks the
 * matching button in onPageSelected. showBellDialog records a bell and a dialog id, and
 * onPrepareDialog then fills that dialog from the bell. The delete dialogs are given this
 * activity's handler, and handleMessage acts on the codes that arrive on it. Codes 28678 and 28677
 * delete the file and, on success, stop playback and broadcast the change. 28677 also removes the
 * database row and re-runs onResume of the first page. A receiver for the com.refresh action lives
 * from onCreate to onDestroy.
 */
package com.sc.bells;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lordafen.complete.MoMan;
import com.sc.bells.adapter.MyPagerAdapter;
import com.sc.bells.fragments.FragDownload;
import com.sc.bells.fragments.FragNative;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppCache;
import unnamed.AudioPlayer;
import unnamed.Bell;
import unnamed.ButtonTag;
import unnamed.CommonUtils;
import unnamed.DbOperations;
import unnamed.DialogFactory;
import unnamed.DownloadDatabase;
import unnamed.DownloadInfoTable;

/**
 * 下载界面
 * 显示已下载的铃声和本地铃声.
 */
public class ActStore extends BaseActivity implements Handler.Callback, OnPageChangeListener, View.OnClickListener {

    private Handler handler;
    // viewpage对应的fragment
    private FragDownload downloadFragment;
    private FragNative nativeFragment;
    /**
     * Index 0 holds downloadFragment and index 1 holds nativeFragment, matching the page numbers
     * used in onClick; handleBundle relies on index 0.
     */
    private List fragments;
    private MyPagerAdapter pagerAdapter;
    private FileReceiver fileReceiver;
    // 页面切换控件
    private ViewPager viewPager;
    // 下载的铃声按钮
    private RadioButton downloadedTab;
    // 原生的铃声按钮
    private RadioButton nativeTab;
    // 被选中的bell.存放这个bell的目的是大多数菜单都需要传入bell对象
    // 这样通过复用而不需要构造多个相同的菜单对象.
    private Bell selectedBell;
    // 本次要显示的dialog标识
    private int dialogId;

    /**
     * 删除铃声文件
     * 先判断是否有文件路径
     * 再判断文件是否存在
     */
    private boolean deleteBellFile(final String filePath) {
        // A null path returns false with no toast. Otherwise each outcome shows a toast, and only
        // a successful delete returns true, which handleMessage uses to decide whether to stop
        // playback and broadcast.
        if (filePath != null) {
            // 得到文件的句柄
            File file = new File(filePath);
            // 判断文件是否存在
            if (file.exists()) {
                // 删除文件
                if (file.delete()) {
                    // 提示文件删除成功
                    CommonUtils.showToast(this, "刪除成功");
                    // 删除后返回
                    return true;
                } else {
                    // 提示文件删除失败
                    CommonUtils.showToast(this, "刪除失敗");
                }
            } else {
                // 提示文件不存在
                CommonUtils.showToast(this, "找不到刪除的文件.");
            }
        }
        return false;
    }

    /**
     * The bundle is ignored; onResume is called directly on the first fragment, the downloaded
     * list.
     */
    @Override
    protected final void handleBundle(Bundle bundle) {
        ((Fragment) fragments.get(0)).onResume();
    }

    /**
     * onCreateDialog builds each id's dialog once and onPrepareDialog runs on every show, so
     * storing the bell first lets one dialog show whichever bell was picked last. handleMessage
     * later dismisses the stored id, so a delete message must follow a dialog shown here.
     */
    public final void showBellDialog(Bell bell, int dialogId) {
        selectedBell = bell;
        this.dialogId = dialogId;
        showDialog(this.dialogId);
    }

    @Override
    public boolean handleMessage(Message msg) {
        String filePath;
        // 通知更新扫描
        Intent mediaIntent = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://"
                + Environment.getExternalStorageDirectory()));
        // Both intents are built for every message but are sent only after a successful file
        // delete. The first is a media-mounted broadcast for the external storage root, which
        // prompts the media store to rescan; the second carries an app-defined action.
        Intent updateIntent = new Intent("com.update.native.music");
        switch (msg.what) {
        	// 如果是原生铃声删除
        	case 28678:{
        		// 获取文件中路径,并根据路径删除文件
        		filePath = (String) msg.obj;
        		// 如果删除成功
                if (deleteBellFile(filePath)) {
                	// 如果正在播放则停止
                    if (AudioPlayer.isPlaying()) {
                        // Playback is stopped whatever is playing, not only the deleted bell.
                        AudioPlayer.stop();
                    }
                    // 刷新SD卡
                    sendBroadcast(updateIntent);
                    sendBroadcast(mediaIntent);
                }
                
                // 关闭正在显示的对话框
                dismissDialog(dialogId);
        		break;
        	}
        	// 如果是下载铃声删除
            case 28675: {
            	// 关闭正在显示的对话框
                dismissDialog(dialogId);
                // This code only closes the dialog and deletes nothing.
                break;
            }
            // 消息:从下载管理删除并从SD卡中删除
            case 28677: {
            	// 获取文件中路径,并根据路径删除文件
                String path = (String) msg.obj;
                // Unlike 28678, only the media broadcast is sent here, and the database row below
                // is removed whether or not the file delete succeeded.
                if (deleteBellFile(path)) {
                    if (AudioPlayer.isPlaying()) {
                        AudioPlayer.stop();
                    }
                    sendBroadcast(mediaIntent);
                }
                // 获取数据库操作对象
                DownloadInfoTable downloadTable = new DownloadInfoTable();
                // A new database object is opened and closed for this single delete; rows match on
                // the path column, so every row with this path is removed.
                DbOperations database = new DownloadDatabase(this, downloadTable);
                // 数据库表中删除对应的数据
                database.delete(DownloadInfoTable.pathColumn + "=?", new String[] { path });
                database.closeDatabase();
                // 标记数据已改变
                AppCache.getInstance().dataChanged = true;
                // Both flags are set before handleBundle(null) below, which calls onResume on page
                // 0 to reload the downloaded list.
                AppCache.getInstance().scanning = true;
                // 重新加载本地数据
                handleBundle(null);
                // 关闭正在显示的对话框
                dismissDialog(dialogId);
                break;
            }
            default:
                break;
        }
        return false;
    }

    /**
     * 响应RadioButton的点击事件
     * 通过viewId切换到相应的页面
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.radioTitleDownloaded:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radioTitleNative:
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
    }

    /**
     * 界面第一次创建时调用
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store);
        handler = new Handler(this);
        // 初始化viewpage
        viewPager = (ViewPager) findViewById(R.id.vipStore);
        // 初始化fragment
        downloadFragment = new FragDownload();
        nativeFragment = new FragNative();
        fragments = new ArrayList();
        fragments.add(downloadFragment);
        fragments.add(nativeFragment);
        // 适配器用来填充viewPage
        this.pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), this.fragments);
        // viewPage设置适配器
        viewPager.setAdapter(this.pagerAdapter);
        // 设置view滑动切换Fragment的事件
        viewPager.setOnPageChangeListener(this);
        // 初始化单选按钮
        downloadedTab = (RadioButton) findViewById(R.id.radioTitleDownloaded);
        nativeTab = (RadioButton) findViewById(R.id.radioTitleNative);
        // 设置单选按钮的点击事件
        downloadedTab.setOnClickListener(this);
        nativeTab.setOnClickListener(this);
        // 注册刷新广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.refresh");
        fileReceiver = new FileReceiver(this);
        registerReceiver(this.fileReceiver, filter);
    }

    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        Dialog dialog = null;
        switch (dialogId) {
        	// 铃声对话框
            case 32773: {
                dialog = DialogFactory.createSettingDialog(this);
                break;
            }
            // 删除原生的铃声
            case 32775:
                // Both delete ids use the same dialog. They are told apart by tag.action, set in
                // onPrepareDialog.
                dialog = DialogFactory.createDeleteDialog(this, handler);
                break;
            // 删除下载铃声
            case 32776:
                dialog = DialogFactory.createDeleteDialog(this, handler);
                break;
        }
        // Ids other than the three cases return null.
        return dialog;
    }

    /**
     * 终止调用.接收器注销,释放
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // fileReceiver is set only at the end of onCreate, so the check skips unregistering when
        // onCreate never got that far.
        if (fileReceiver != null) {
            unregisterReceiver(fileReceiver);
        }
    }

    /**
     * 按键事件处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 传递给父节点处理
        return getParent().onKeyDown(keyCode, event);
    }

    // view滚动状态改变
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    // view滚动
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    // 页面切换后同步单选按钮
    @Override
    public void onPageSelected(int position) {
        // Picks the button by the type of the fragment the adapter returns for this position,
        // rather than by comparing position with 0 or 1.
        Fragment fragment = this.pagerAdapter.getItem(position);
        if (fragment instanceof FragDownload) {
            downloadedTab.setChecked(true);
        } else if (fragment instanceof FragNative) {
            nativeTab.setChecked(true);
        }
    }

    @Override
    protected void onPrepareDialog(int dialogId, Dialog dialog) {
        // A fresh ButtonTag is built on each show; it carries the selected bell plus, for the
        // delete dialogs, which delete id was requested.
        ButtonTag tag = new ButtonTag();
        tag.item = selectedBell;
        switch (dialogId) {
            case 32773: {
                // 获取铃声选项中被选的bell
                if (selectedBell != null) {
                    ((TextView) dialog.findViewById(R.id.txvBellName)).setText(selectedBell.name);
                    // The share view carries the bell name and the confirm button carries its file path.
                    dialog.findViewById(R.id.txvShareBell).setTag(selectedBell.name);
                    dialog.findViewById(R.id.btnConfirm).setTag(selectedBell.path);
                }
                break;
            }
            // 删除原生铃声对话框和删除下载铃声对话框
            case 32775:
            case 32776: {
                // 得到铃声选项中被选的bell
                if (selectedBell != null) {
                    // tag.action copies dialogId; for example, showing 32776 sets action 32776. If
                    // selectedBell is null, the views keep the text and tags from the previous
                    // show.
                    if (dialogId == 32775) {
                        tag.action = 32775;
                    } else if (dialogId == 32776) {
                        tag.action = 32776;
                    }
                    ((TextView) dialog.findViewById(R.id.txvContent)).setText(getString(
                            R.string.deleteMessage, selectedBell.name));
                    dialog.findViewById(R.id.txvContent).setTag(selectedBell.name);
                    dialog.findViewById(R.id.btnLeft).setTag(tag);
                }
                break;
            }
        }
        super.onPrepareDialog(dialogId, dialog);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MoMan.onResume();
    }
}
