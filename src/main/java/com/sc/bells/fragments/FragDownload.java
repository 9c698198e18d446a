/*
 * Builds the download screen from the tasks AppCache has scanned, with one inflated row per task
 * showing a progress bar, a status text and two buttons. onResume either rebuilds the rows at once
 * or starts a CacheScanThread that is handed this fragment's handler, whose 4097 message then
 * calls refreshList. Each row button carries a ButtonTag naming its item and an action, and
 * onClick routes on that tag. Finished tasks open a bell dialog, or play when the row is tapped.
 * Unfinished ones toggle between paused and waiting through DownloadManager.
 */
package com.sc.bells.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lordafen.complete.MoMan;
import com.sc.bells.ActStore;
import com.sc.bells.R;

import java.util.Vector;

import unnamed.AppCache;
import unnamed.AudioPlayer;
import unnamed.ButtonTag;
import unnamed.CacheScanThread;
import unnamed.DownloadItem2;
import unnamed.DownloadManager;

public class FragDownload extends Fragment implements Handler.Callback, View.OnClickListener {

    /**
     * Holds the list last returned by AppCache.getScannedTasks; refreshList reads it again on each
     * call.
     */
    private Vector downloads;
    /**
     * Host activity, set in onAttach; it is also the Context for every view built here.
     */
    private ActStore store;
    private LinearLayout listLayout;
    private Handler handler;

    /**
     * Rebuilds every row from scratch, so it can be called whenever the task list may have
     * changed. An empty list gets only a centred placeholder image and no ad container.
     */
    private void refreshList() {
        listLayout.removeAllViews();
        downloads = AppCache.getInstance().getScannedTasks();

        int len = downloads.size();

        if (len == 0) {
            ImageView imageView = new ImageView(store);
            imageView.setBackgroundResource(R.drawable.no_downloading);
            listLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            imageView.setLayoutParams(new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            listLayout.addView(imageView);
        } else if (len >= 0) {
            for (int i = 0; i < len; i++) {
                DownloadItem2 item = (DownloadItem2) downloads.get(i);
                View view = View.inflate(store, R.layout.item_downloading, null);
                view.setTag(item);

                TextView txvName = (TextView) view.findViewById(R.id.txvBellName);
                txvName.setText(item.name);

                // Guards against dividing by zero: a positive downloadSize over 0f gives infinity,
                // which the int cast turns into Integer.MAX_VALUE. Otherwise a task with 512 of
                // 2048 bytes gets 512 / 2048f * 100 = 25.
                if (item.sumSize == 0) {
                    item.progress = 0;
                } else {
                    item.progress = (int) (item.downloadSize / (float) item.sumSize * 100f);
                }

                ProgressBar pbDownloading = (ProgressBar) view.findViewById(R.id.pbDownloading);
                pbDownloading.setProgress(item.progress);

                String desc = "";
                Button btn01 = (Button) view.findViewById(R.id.btn01);
                btn01.setOnClickListener(this);
                // tag.action selects btn01's behaviour in onClick: 1 opens the finished-bell
                // dialog, 3 toggles the download.
                ButtonTag tag = new ButtonTag();
                tag.item = item;

                // state 2: finished, 1: paused, 0: waiting
                if (item.taskState == 2) {
                    // Only finished rows get a row listener, so onClick's non-button branch only
                    // sees views tagged with a finished DownloadItem2.
                    view.setOnClickListener(this);
                    desc = item.path;
                    btn01.setBackgroundResource(R.drawable.btn_setting_selector);
                    tag.action = 1;
                } else {
                    tag.action = 3;

                    if (item.taskState == 1) {
                        btn01.setBackgroundResource(R.drawable.btn_download_selector);
                        desc = getResources().getString(R.string.downSize, item.downloadSize, item.sumSize);
                    } else if (item.taskState == 0) {
                        btn01.setBackgroundResource(R.drawable.btn_pause_selector);
                        desc = "任务等待中";
                    }
                    // Only unfinished rows are bound to DownloadManager; finished rows are not.
                    DownloadManager.getInstance(store).bindView(item, view);
                }
                btn01.setTag(tag);

                TextView txvDesc = (TextView) view.findViewById(R.id.txvDesc);
                txvDesc.setText(desc);

                // btn02 gets its own tag without an action, because onClick handles it by its id
                // alone.
                ButtonTag tag1 = new ButtonTag();
                tag1.item = item;
                Button btn02 = (Button) view.findViewById(R.id.btn02);
                btn02.setTag(tag1);
                btn02.setOnClickListener(this);
                // Inserting at index 0 reverses the order, so the last task in the vector appears
                // at the top.
                listLayout.addView(view, 0);
            }
            // Added at index 0 after the loop, the ad container sits above every task row.
            LinearLayout llyAd = new LinearLayout(store);
            MoMan.initParams(store, llyAd);
            listLayout.addView(llyAd, 0);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // This handler is passed only to CacheScanThread in onResume; a 4097 message makes it
            // rebuild the list.
            case 4097:
                refreshList();
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The fragment must be attached to an ActStore; any other host throws ClassCastException
        // here.
        store = (ActStore) activity;
    }

    @Override
    public void onClick(View v) {
        if (v instanceof Button) {
            ButtonTag tag = (ButtonTag) v.getTag();
            final DownloadItem2 item = (DownloadItem2) tag.item;
            if (v.getId() == R.id.btn01) {
                if (tag.action == 1) {
                    store.showBellDialog(item, 32773);
                } else if (tag.action == 3) {
                    // The state is read from DownloadManager's own record of the bell. No record
                    // means the task is not queued, so it is enqueued afresh.
                    DownloadItem2 findItem = DownloadManager.getInstance(store).findByBellId(item);
                    if (findItem == null) {
                        DownloadManager.getInstance(store).enqueue(item);
                    } else if (findItem.taskState == 0) {
                        v.setBackgroundResource(R.drawable.btn_download_selector);
                        item.taskState = 1;
                        DownloadManager.getInstance(store).pause(item);
                    } else if (findItem.taskState == 1) {
                        v.setBackgroundResource(R.drawable.btn_pause_selector);
                        item.taskState = 0;
                        DownloadManager.getInstance(store).enqueue(item);
                    }
                }
            } else if (v.getId() == R.id.btn02) {
                store.showBellDialog(item, 32775);
            }
        } else if (v instanceof View) {
            AudioPlayer.play((DownloadItem2) v.getTag());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler(Callback) binds to the looper of the thread running onCreate, the main thread,
        // so handleMessage may touch views.
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(store);
        listLayout = new LinearLayout(store);
        listLayout.setOrientation(LinearLayout.VERTICAL);

        // Forces the first onResume after the view is built to fill listLayout, which is still
        // empty at this point.
        AppCache.getInstance().dataChanged = true;
        scrollView.addView(listLayout);
        return scrollView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When dataChanged is false, the existing rows are left as they are.
        if (AppCache.getInstance().dataChanged) {
            if (AppCache.getInstance().scanning) {
                // The scanning flag is cleared before the thread starts, so a later resume
                // rebuilds from the cache instead of starting another scan.
                AppCache.getInstance().scanning = false;
                CacheScanThread cacheScanThread = new CacheScanThread(store, handler);
                cacheScanThread.start();
            } else {
                refreshList();
            }
        }
    }
}
