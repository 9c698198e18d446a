/*
 * Shows a pull-to-refresh list of bells in one of two modes, chosen in onCreateView. Without
 * arguments it shows the new-bells list kept in AppCache under dataType 4, and writes that list
 * back in onPause. With arguments it parses the jsonData it was given, then pages further with the
 * given dataType and topicId. Requests use type 24579; replies are posted to the handler and
 * handled on the thread that ran onCreate.
 */
package com.sc.bells.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sc.bells.R;
import com.sc.bells.adapter.BellListAdapter;
import com.sc.bells.net.RequestParams;
import com.sc.bells.ui.OnRefreshListener;
import com.sc.bells.ui.PullToRefreshListView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCache;
import unnamed.AppConstants;
import unnamed.Bell;
import unnamed.CommonUtils;
import unnamed.HttpRequester;
import unnamed.ResponseListener;

public class FragItemList extends Fragment implements Handler.Callback, View.OnClickListener, OnRefreshListener, ResponseListener {

    private HttpRequester requester;
    private Activity activity;
    public Vector bells;
    private LinearLayout emptyLayout;
    private ImageButton refreshButton;
    private PullToRefreshListView listView;
    private BellListAdapter listAdapter;
    private Handler handler;
    private RequestParams params;
    /**
     * Next page to request; parseBells advances it after a full page.
     */
    private int page = 1;
    private boolean hasMore = true;
    private String dataType, topicId, jsonData;
    /**
     * Set once arguments exist. It silences the no-more-data toast in parseBells and stops onPause
     * from writing to AppCache.
     */
    private boolean fromArguments = false;
    private AppCache dataCenter;

    private void parseBells(String jsonString) {
        try {
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray datalistsJson = jsonObject.getJSONArray("datalists");
                    int len = datalistsJson.length();
                    if (len == 0) {
                        hasMore = false;
                        // Argument lists get their own empty-list toast in onCreateView instead,
                        // so an empty first page does not show two toasts.
                        if (!fromArguments)
                            CommonUtils.showToast(activity, getString(R.string.noMoreData));
                    } else {
                        // For example, if pageSize were 20, a jsonData with 20 entries leaves page
                        // at 2 for the next pull, while 12 entries end paging.
                        if (len < AppConstants.pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                            page++;
                        }
                        for (int i = 0; i < len; i++) {
                            Bell bell = new Bell();
                            JSONObject dataJson = datalistsJson.getJSONObject(i);
                            bell.bellId = dataJson.getString("id");
                            bell.name = dataJson.getString("name");
                            bell.artist = dataJson.getString("artist");
                            bell.res = dataJson.getString("res");
                            bell.size = dataJson.getString("size");
                            bell.score = dataJson.getInt("score");
                            bell.url = dataJson.getString("url");
                            bell.count = dataJson.getString("count");
                            bells.add(bell);
                        }
                    }
                }
            }
        } catch (JSONException e) {
        }
    }

    @Override
    public final void loadMore() {
        // With nothing more to load, the pull indicator is closed at once instead of waiting for a
        // reply that is never requested.
        if (!hasMore)
            listView.onRefreshComplete();
        else {
            hasMore = false;
            // Params are built once, on the first request, from the dataType and topicId known
            // then; only the page key changes afterwards.
            if (requester == null) {
                requester = new HttpRequester();
                params = new RequestParams();
                params.putString("met", "res");
                params.putString("datatype", dataType);
                params.putString("topicid", topicId);
            }
            params.putInt("page", page);
            requester.request(params, this, 24579);
        }
    }

    /**
     * The parameter shadows the field; onClick passes the field.
     */
    public final void loadPage(int page) {
        if (requester == null) {
            requester = new HttpRequester();
            params = new RequestParams();
            params.putString("met", "res");
            params.putString("datatype", dataType);
            params.putString("topicid", topicId);
        }
        params.putInt("page", page);
        requester.request(params, this, 24579);
        // The dialog is dismissed through 28675 on success or on any error.
        handler.sendEmptyMessage(28674);
    }

    @Override
    public final void onSuccess(int requestType, String responseString) {
        handler.obtainMessage(requestType, responseString).sendToTarget();
    }

    @Override
    public final void onFailure(String errorType) {
        // Failures carry no request type; both kinds reset hasMore, so the next pull requests
        // again.
        if (errorType.equals("Exception")) {
            handler.sendEmptyMessage(24593);
        } else {
            handler.sendEmptyMessage(36870);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 24579:
                String message = (String) msg.obj;
                parseBells(message);
                // The empty layout with its refresh button replaces the list only when no bells
                // are held at all.
                if (bells != null && bells.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                listAdapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                handler.sendEmptyMessage(28675);
                break;
            case 24593:
                // The failed request loaded nothing, so paging goes on with the next pull.
                hasMore = true;
                handler.sendEmptyMessage(28675);
                listView.onRefreshComplete();
                emptyLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                break;
            case 36870:
                hasMore = true;
                listView.onRefreshComplete();
                handler.sendEmptyMessage(28675);
                // This case keeps the list visible and only shows a toast.
                CommonUtils.showToast(activity, getString(R.string.noMoreData));
                break;
            case 28674:
                // getParent is null unless the host is embedded in another activity, so showing
                // the dialog depends on that nesting.
                activity.getParent().showDialog(32769);
                break;
            case 28675:
                // removeDialog, as a pull's load shows no dialog.
                activity.getParent().removeDialog(32769);
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only refreshButton has this listener, so every click reloads the current page with the
        // loading dialog.
        loadPage(page);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
        dataCenter = AppCache.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        jsonData = null;
        if (bundle != null) {
            fromArguments = true;
            // Bundle.getString gives null for an absent key, so each of these may be null.
            dataType = bundle.getString("dataType");
            jsonData = bundle.getString("jsonData");
            topicId = bundle.getString("topicId");
        }
        View view = inflater.inflate(R.layout.frg_hot_layout, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        refreshButton = (ImageButton) view.findViewById(R.id.refresh_button);
        listView = (PullToRefreshListView) view.findViewById(R.id.lsvBells);
        // This adapter is replaced in both branches below, once bells has been assigned.
        listAdapter = new BellListAdapter(activity, bells);
        listView.setOnRefreshListener(this);
        ListView actualListView = listView.getRefreshableView();
        refreshButton.setOnClickListener(this);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        if (!fromArguments) {// 从缓存载入数据
            // Fixed data type for the new-bells list; it is sent as datatype when the first
            // request builds params.
            dataType = "4";
            // This is the AppCache vector itself, so bells loaded later go straight into the
            // cache. Nothing is requested here, so an empty cache stays empty until loadMore or
            // loadPage runs.
            bells = dataCenter.getNewBells();
            actualListView.setAdapter(listAdapter);
            emptyLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            listAdapter = new BellListAdapter(activity, bells);
            actualListView.setAdapter(listAdapter);
        } else {// 解析传入的json数据
            bells = new Vector();
            // Starts from 1 so that parseBells moves page past the page already supplied in
            // jsonData.
            page = 1;
            parseBells(jsonData);
            // Bound even to an empty list, so bells that a pull loads later show.
            listAdapter = new BellListAdapter(activity, bells);
            actualListView.setAdapter(listAdapter);
            if (bells.size() <= 0) {
                CommonUtils.showToast(activity, activity.getResources().getString(R.string.emptyNotion));
            }
        }
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!fromArguments) {
            // Argument lists are never cached; only the new-bells list is written back.
            dataCenter.setNewBells(bells);
        }
    }
}
