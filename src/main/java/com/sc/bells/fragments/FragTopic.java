/*
 * Shows recommended topics (topictype 1) in a pull-to-refresh list, with the Vector taken from
 * AppCache as the adapter's data. requestTopics sends one request and shows dialog 32769 of the
 * parent activity directly. HttpRequester's callbacks repost results to the handler, where 24580
 * parses the response, 24593 and 36870 handle failures, and 28675 dismisses the dialog. A
 * successful response appends topics to the list in place and notifies the adapter. A tapped row
 * opens its topic through ActHome.loadTopic.
 */
package com.sc.bells.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sc.bells.ActHome;
import com.sc.bells.R;
import com.sc.bells.adapter.ImageListAdapter;
import com.sc.bells.net.RequestParams;
import com.sc.bells.ui.OnRefreshListener;
import com.sc.bells.ui.PullToRefreshListView;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCache;
import unnamed.CommonUtils;
import unnamed.HttpRequester;
import unnamed.ResponseListener;
import unnamed.Topic;

public class FragTopic extends Fragment implements
		Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener,OnRefreshListener,ResponseListener{
	private ActHome homeActivity;
	private AppCache dataManager;
	private Handler handler;
	private LinearLayout emptyView;
	private ImageButton refreshButton;
	private PullToRefreshListView listView;

	private RequestParams request;
	private HttpRequester requestTask;
	private ImageListAdapter adapter;

	/**
	 * Assigned in onCreateView and passed to the adapter, which shows its contents.
	 */
	public Vector topics;
	private View rootView;
	
	@Override
	public final void loadMore() {
		listView.onRefreshComplete();
	}
	
	@Override
	public final void onSuccess(int type, String data) {
		// type is the 24580 code given in requestTopics, so it becomes msg.what with the body in
		// msg.obj.
		handler.obtainMessage(type, data).sendToTarget();
	}

	@Override
	public final void onFailure(String result) {
		// "Exception" marks a failed request; any other result closes the loading dialog and shows
		// the no-more-data toast.
		if(result.equals("Exception"))
			handler.sendEmptyMessage(24593);
		else handler.sendEmptyMessage(36870);
	}

	public final void requestTopics() {
		if (requestTask == null)
			requestTask = new HttpRequester();
		requestTask.request(request, this, 24580);
		// Shows the dialog directly, unlike FragSort, which routes it through its handler; the
		// 28675 message later closes it.
		homeActivity.getParent().showDialog(32769);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24580:
			// topic list response
			String response = (String) msg.obj;
			// A null response skips parsing but still updates visibility and closes the dialog.
			if (response != null)
				try {
					JSONObject jo = new JSONObject(response);
					String status = jo.getString("status");
					// A status other than "success" adds nothing and falls through to the
					// visibility check.
					if (status.equals("success")) {
						JSONArray jsonArray = jo.getJSONArray("topics");
						for (int i = 0; i < jsonArray.length(); ++i) {
							Topic t = new Topic();
							JSONObject o = jsonArray.getJSONObject(i);
							t.imageUrl = o.getString("image");
							t.topicId = o.getString("topicid");
							t.name = o.getString("name");
							// Appended in place to the Vector the adapter holds.
							topics.add(t);
						}
					}
				} catch (JSONException jsonExc) {
					jsonExc.printStackTrace();
				}
			// The list is shown only when at least one topic exists; otherwise the refresh view
			// replaces it.
			if(topics!=null&&topics.size()>0){
				emptyView.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
			this.handler.sendEmptyMessage(28675);
			break;
		case 24593:
			// request failed
			this.handler.sendEmptyMessage(28675);
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			break;
		case 36870:
			this.handler.sendEmptyMessage(28675);
			CommonUtils.showToast(homeActivity, getString(R.string.noMoreData));
			break;
		case 28675:
			homeActivity.getParent().dismissDialog(32769);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback too.
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.homeActivity = (ActHome) activity;
	}

	@Override
	public void onClick(View v) {
		requestTopics();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.dataManager = AppCache.getInstance();
		this.handler = new Handler(this);

		request = new RequestParams();
		request.putString("met", "topic");
		// Built once and reused; topictype 1 tells these topics apart from FragSort's topictype 2.
		request.putInt("topictype", 1);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_hot_layout, null);
		listView = (PullToRefreshListView) rootView.findViewById(R.id.lsvBells);
		listView.setOnRefreshListener(this);
		// Click handling and cache color are set on the inner ListView that PullToRefreshListView
		// wraps.
		ListView lsv = listView.getRefreshableView();
		emptyView = (LinearLayout) rootView.findViewById(R.id.refresh_layout);
		refreshButton = (ImageButton) rootView.findViewById(R.id.refresh_button);
		emptyView.setVisibility(View.GONE);
		refreshButton.setOnClickListener(this);
		lsv.setCacheColorHint(Color.WHITE);
		lsv.setOnItemClickListener(this);
		// Unlike FragSort, an empty cache starts no request; loadMore also fetches nothing, so
		// loading starts only from the refresh button.
		topics = dataManager.getTopics();
		adapter = new ImageListAdapter(homeActivity, topics,"big");
		lsv.setAdapter(adapter);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes topics directly.
		homeActivity.loadTopic(((Topic) topics.get(position)).topicId,
				((Topic) topics.get(position)).name);
	}

	@Override
	public void onPause() {
		// Nothing is written back to AppCache here.
		super.onPause();
	}
}
