/*
 * Swaps two views inside R.id.llyContent: the FragSort category list and a FragItemList for one
 * topic. loadTopic sends a network request whose reply comes back through onSuccess as handler
 * message 24584, while intent extras and handleBundle post the same code with arg1 = 1 and a ready
 * Bundle instead of JSON. handleMessage then shows the item list, sets the title and reveals the
 * back button, and the back button or resetToSortList undoes this. sortMode records which view is
 * showing, and the loading dialog belongs to the parent activity.
 */
package com.sc.bells;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.bells.fragments.FragItemList;
import com.sc.bells.fragments.FragSort;
import com.sc.bells.net.RequestParams;

import unnamed.CommonUtils;
import unnamed.HttpRequester;
import unnamed.ResponseListener;

/**
 * 分类活动
 */
public class ActSort extends BaseActivity implements Handler.Callback, View.OnClickListener, ResponseListener {
    /**
     * title显示归类列表
     */
    public boolean sortMode = true;
    // 本页handler
    private Handler handler;
    // fragment管理器
    private FragmentManager fragmentManager;
    // 归类列表fragment
    private FragSort sortFragment;
    // 返回按钮
    private ImageButton backButton;
    // title下面的装饰性分隔栏
    private ImageView topBarDivider;
    // title显示的内容
    private TextView titleView;
    // 网络请求器
    private HttpRequester netRequest;
    // 网络请求参数
    private RequestParams requestParams;
    // 传递进来的topicName
    private String topicName;
    // 传递进来的topicId
    private String topicId;

    /**
     * 显示归类列表
     */
    private void showSortList() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops whatever fragment is showing, and commitAllowingStateLoss lets this run
        // even after the activity state was saved, such as when a late reply arrives.
        transaction.replace(R.id.llyContent, sortFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Same steps as the back-button branch of onClick; it needs onCreate to have set the views and
     * fragmentManager first.
     */
    public final void resetToSortList() {
        // 显示title
        sortMode = true;
        backButton.setVisibility(View.GONE);
        topBarDivider.setVisibility(View.GONE);
        titleView.setText(R.string.sortTitle);
        showSortList();
    }

    @Override
    public final void onSuccess(int what, String message) {
        // The handler runs handleMessage on the main thread, where it was created in onCreate;
        // arg1 = 0 marks obj as the raw JSON reply.
        Message returnMessage = handler.obtainMessage(what, 0, 0, message);
        returnMessage.sendToTarget();
    }

    @Override
    public final void onFailure(String message) {
        // Through the handler too: it closes the loading dialog and says the network failed.
        handler.sendEmptyMessage(24593);
    }

    @Override
    protected final void handleBundle(Bundle bundle) {
        if (bundle != null) {
            getParent().showDialog(32769);
            // arg1 = 1 tells handleMessage that obj is already the Bundle for FragItemList; the
            // dialog shown first is dismissed there.
            Message message = handler.obtainMessage(24584, 1, 0, bundle);
            message.sendToTarget();
        }
    }

    /**
     * 加载指定topic的数据
     */
    public final void loadTopic(String topicId, String topicName) {
        this.topicName = topicName;
        // 首次请求时创建请求器和公共参数
        if (netRequest == null) {
            netRequest = new HttpRequester();
            requestParams = new RequestParams();
            // Set only on the first call; later calls overwrite just topicid, so page stays 1 for
            // every request.
            requestParams.putString("met", "res");
            requestParams.putInt("datatype", 2);
            requestParams.putInt("page", 1);
        }
        requestParams.putString("topicid", topicId);
        this.topicId = topicId;
        // 24584 is the code handleMessage switches on. The reply comes back through
        // onSuccess.
        netRequest.request(requestParams, this, 24584);
        getParent().showDialog(32769);
    }

    @Override
    public boolean handleMessage(Message message) {
        Bundle bundle;
        switch (message.what) {
            case 24584:
                sortMode = false;
                getParent().dismissDialog(32769);
                String topicName;
                // With arg1 = 1 the title comes from the bundle's topicName key; otherwise the
                // bundle is built from the JSON reply plus the topicId and topicName saved by
                // loadTopic.
                if (message.arg1 == 1) {
                    bundle = (Bundle) message.obj;
                    topicName = bundle.getString("topicName");
                } else {
                    topicName = this.topicName;
                    bundle = new Bundle();
                    bundle.putString("jsonData", (String) message.obj);
                    bundle.putString("topicId", topicId);
                    bundle.putString("dataType", "2");
                }
                // Example: a bundle without a topicName key gives null here, so the title falls
                // back to sortTitle.
                if (topicName == null) {
                    topicName = getString(R.string.sortTitle);
                }
                titleView.setText(topicName);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // 显示fragment
                transaction.replace(R.id.llyContent, Fragment.instantiate(this, FragItemList.class.getName(), bundle));
                transaction.commitAllowingStateLoss();
                // 显示返回按钮
                backButton.setVisibility(View.VISIBLE);
                topBarDivider.setVisibility(View.VISIBLE);
                break;
            case 24593:
                getParent().dismissDialog(32769);
                CommonUtils.showToast(this, getString(R.string.netError));
                break;
            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run too, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onClick(View view) {
        if (view == backButton) {
            // 显示title
            sortMode = true;
            backButton.setVisibility(View.GONE);
            topBarDivider.setVisibility(View.GONE);
            titleView.setText(R.string.sortTitle);
            showSortList();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_sort);
        handler = new Handler(this);
        fragmentManager = getSupportFragmentManager();
        backButton = (ImageButton) findViewById(R.id.imbBack);
        topBarDivider = (ImageView) findViewById(R.id.topBarHalving);
        titleView = (TextView) findViewById(R.id.txvSortTitle);
        backButton.setOnClickListener(this);
        sortFragment = new FragSort();
        Bundle args = getIntent().getExtras();
        // With extras the activity opens straight on an item list, by the same message path as
        // handleBundle.
        if (args == null) {
            showSortList();
        } else {
            getParent().showDialog(32769);
            Message message = handler.obtainMessage(24584, 1, 0, args);
            message.sendToTarget();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and menu keys are handled by the parent activity, so this activity must run inside
        // one for getParent() to be non-null.
        return getParent().onKeyDown(keyCode, event);
    }
}
