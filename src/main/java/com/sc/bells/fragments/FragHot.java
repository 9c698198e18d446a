/*
 * Shows the hot tab: a gallery of topics as the list header, above a pull-to-refresh list of bells
 * fetched page by page. HttpRequester replies arrive in onSuccess and onFailure, which post them
 * to the handler with the request type as the message code. Parsing and view updates therefore run
 * on the thread that ran onCreate. Messages 28674 and 28675 show and remove the loading dialog on
 * the parent activity. Both lists are taken from AppCache in onCreateView and written back in
 * onPause, so a recreated view shows them without a new request.
 */
package com.sc.bells.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sc.bells.ActHome;
import com.sc.bells.R;
import com.sc.bells.adapter.BellListAdapter;
import com.sc.bells.adapter.ImageListAdapter;
import com.sc.bells.net.RequestParams;
import com.sc.bells.ui.CustomGallery;
import com.sc.bells.ui.OnRefreshListener;
import com.sc.bells.ui.PageIndicator;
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
import unnamed.Topic;

public class FragHot extends Fragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, OnRefreshListener, ResponseListener {

    /**
     * Next page to request; parseBells advances it after each full page.
     */
    private int page = 1;
    /**
     * Cleared by loadMore while a request runs, and by a short or empty page. Set again by a full
     * page or by any failure.
     */
    private boolean hasMore = true;
    private ImageButton refreshButton;
    private RequestParams bellParams, topicRequestParams;
    private HttpRequester requester, topicRequester;
    private Handler handler;
    private PullToRefreshListView listView;
    private ActHome homeActivity;
    /**
     * Same Vector as the AppCache hot-bell list and the list adapter, so bells appended by
     * parseBells show after notifyDataSetChanged.
     */
    public Vector bells;
    private Vector topicList;
    private BellListAdapter listAdapter;
    private ImageListAdapter galleryAdapter;
    private CustomGallery gallery;
    private PageIndicator pageIndicator;
    private AppCache dataCenter;
    private LinearLayout emptyLayout;

    /**
     * Appends parsed bells to the shared list. A page with at least pageSize entries advances page
     * and keeps paging; a shorter page ends it. For example, if pageSize were 20, 20 entries move
     * page from 1 to 2, while 7 entries stop paging. A JSON error silently keeps the entries
     * parsed before it.
     */
    private void parseBells(String jsonString) {
        try {
            if (jsonString != null) {
                JSONObject jsonObject = new JSONObject(jsonString);
                // A reply whose status is not success changes nothing here. After a loadMore
                // request, which cleared hasMore before sending, further pulls then stop
                // requesting.
                if (jsonObject.getString("status").equals("success")) {
                    JSONArray datalistsJson = jsonObject.getJSONArray("datalists");
                    int len = datalistsJson.length();
                    if (len == 0) {
                        hasMore = false;
                        CommonUtils.showToast(homeActivity, getString(R.string.noMoreData));
                    } else {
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
                            bell.size = dataJson.getString("size");
                            bell.res = dataJson.getString("res");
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
        // hasMore is cleared before the request so repeated pulls cannot start duplicate requests.
        // A full page from parseBells or a failed request sets it back to true.
        if (hasMore) {
            hasMore = false;
            if (requester == null)
                requester = new HttpRequester();
            // Only the page key is overwritten on each request; the keys set in onCreate stay.
            bellParams.putInt("page", page);
            requester.request(bellParams, this, 24578);
        }
    }

    /**
     * The parameter shadows the field, and every caller in this class passes the field. Unlike
     * loadMore, it neither checks nor clears hasMore, and it shows the loading dialog.
     */
    public final void loadPage(int page) {
        if (requester == null)
            requester = new HttpRequester();
        bellParams.putInt("page", page);
        requester.request(bellParams, this, 24578);
        handler.sendEmptyMessage(28674);
        // topicRequester and topicRequestParams are built in onCreateView under the same
        // empty-list check, which is why topics are requested only here.
        if (topicList.size() == 0) {
            topicRequester.request(topicRequestParams, this, 24577);
        }
    }

    @Override
    public final void onSuccess(int requestType, String responseString) {
        // requestType becomes msg.what, so 24578 replies reach the bell case and 24577 replies the
        // topic case.
        handler.obtainMessage(requestType, responseString).sendToTarget();
    }

    @Override
    public final void onFailure(String errorType) {
        // Failures carry no request type, so a failed topic request also resets hasMore, the same
        // as a failed bell request.
        if (errorType.equals("Exception")) {
            handler.sendEmptyMessage(24593);
        } else {
            handler.sendEmptyMessage(36870);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Both outcomes close the pull indicator and the dialog. The empty layout, which holds
            // the refresh button, replaces the list only when no bells are held at all.
            case 24578:
                String message = (String) msg.obj;
                parseBells(message);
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
            case 24577:
                String jsonString = (String) msg.obj;
                // A null or malformed body adds no topics, but the indicator and adapter are still
                // refreshed and the dialog removed.
                if (jsonString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonString);
                        if (jsonObject.getString("status").equals("success")) {
                            JSONArray datalistsJson = jsonObject.getJSONArray("topics");
                            for (int i = 0; i < datalistsJson.length(); i++) {
                                Topic topic = new Topic();
                                JSONObject dataJson = datalistsJson.getJSONObject(i);
                                topic.imageUrl = dataJson.getString("image");
                                topic.topicId = dataJson.getString("topicid");
                                topic.name = dataJson.getString("name");
                                topicList.add(topic);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // One indicator page per topic, so five topics give five pages.
                pageIndicator.setTotalPage(topicList.size());
                galleryAdapter.notifyDataSetChanged();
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
            // Unlike 24593, this case keeps the list visible and only shows a toast.
            case 36870:
                hasMore = true;
                listView.onRefreshComplete();
                handler.sendEmptyMessage(28675);
                CommonUtils.showToast(homeActivity, getString(R.string.noMoreData));
                break;
            case 28674:
                // getParent is null unless ActHome is embedded in another activity, so showing the
                // dialog depends on that nesting.
                homeActivity.getParent().showDialog(32769);
                break;
            case 28675:
                // removeDialog, as a pull's load shows no dialog: a cached list opens without one.
                homeActivity.getParent().removeDialog(32769);
                break;
            // Sent by the refresh button in the empty layout; it reloads whatever page the field
            // currently holds.
            case 24592:
                loadPage(page);
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than ActHome throws ClassCastException here.
        homeActivity = (ActHome) activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.refresh_button) {
            handler.sendEmptyMessage(24592);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataCenter = AppCache.getInstance();
        handler = new Handler(this);
        // Shared by loadMore and loadPage; only the page key changes between requests.
        bellParams = new RequestParams();
        bellParams.putString("met", "res");
        bellParams.putString("datatype", "0");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View galleryContainer = inflater.inflate(R.layout.act_home_hot, null);
        gallery = (CustomGallery) galleryContainer.findViewById(R.id.gallery);
        gallery.setmPager((ViewPager) homeActivity.findViewById(R.id.vipHome));
        gallery.setOnItemSelectedListener(this);
        gallery.setOnItemClickListener(this);
        // topicList is the AppCache vector itself, so the gallery adapter and the topic case work
        // on the same list.
        topicList = dataCenter.getHotTopics();
        galleryAdapter = new ImageListAdapter(homeActivity, topicList, "big");
        gallery.setAdapter(galleryAdapter);

        pageIndicator = (PageIndicator) galleryContainer.findViewById(R.id.pgiGallery);
        if (topicList.size() == 0) {
            topicRequestParams = new RequestParams();
            topicRequestParams.putString("met", "topic");
            topicRequestParams.putString("topictype", "0");
            topicRequester = new HttpRequester();
        } else {
            pageIndicator.setTotalPage(topicList.size());
        }

        View view = inflater.inflate(R.layout.frg_hot_layout, null);
        emptyLayout = (LinearLayout) view.findViewById(R.id.refresh_layout);
        refreshButton = (ImageButton) view.findViewById(R.id.refresh_button);
        listView = (PullToRefreshListView) view.findViewById(R.id.lsvBells);
        listView.setOnRefreshListener(this);
        ListView actualListView = listView.getRefreshableView();
        // Added before setAdapter, which older ListView versions require for header views.
        actualListView.addHeaderView(galleryContainer);
        refreshButton.setOnClickListener(this);
        bells = dataCenter.getHotBells();
        listAdapter = new BellListAdapter(homeActivity, bells);
        actualListView.setAdapter(listAdapter);
        emptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Only an empty cache triggers the first request; a cached list is shown as it is.
        if (bells.size() <= 0 || bells == null) {
            loadPage(page);
        }
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (parent instanceof CustomGallery) {
            // Gallery positions index topicList directly, because the adapter was built on that
            // list.
            homeActivity.loadTopic(((Topic) topicList.get(position)).topicId, ((Topic) topicList.get(position)).name);
        }
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        // Keeps the page indicator in step with the selected gallery item.
        pageIndicator.setCurrentPage(position);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Writing both lists back lets the next onCreateView skip the first requests.
        dataCenter.setHotTopics(topicList);
        dataCenter.setHotBells(bells);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            // Each return to the fragment starts at the top of the list.
            listView.scrollTo(0, 0);
        }
    }
}
