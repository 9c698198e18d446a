/*
 * Shows category topics (topictype 2) in a two-column grid. It takes the list from AppCache and
 * contacts the server only when that list is empty or the refresh button is pressed. HttpRequester
 * reports back through onSuccess and onFailure, which only repost the result to the handler, so
 * parsing and view changes run on the handler's thread. The messages work together: 24580 carries
 * the response body, 24593 and 36870 report failures, and 28674/28675 show and dismiss dialog
 * 32769 of the host's parent. Responses append to the same Vector the adapter shows, and onPause
 * writes it back to AppCache.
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
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sc.bells.ActSort;
import com.sc.bells.R;
import com.sc.bells.adapter.ImageListAdapter;
import com.sc.bells.net.RequestParams;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppCache;
import unnamed.CommonUtils;
import unnamed.HttpRequester;
import unnamed.ResponseListener;
import unnamed.Topic;

public class FragSort extends Fragment implements
		Handler.Callback, View.OnClickListener, AdapterView.OnItemClickListener, ResponseListener{
	private ActSort activity;
	private AppCache dataManager;
	private Handler handler;
	private LinearLayout emptyView;
	private ImageButton refreshButton;
	private GridView gridView;

	/**
	 * Built once in onCreate and reused by every request.
	 */
	private RequestParams request;
	private HttpRequester requestTask;

	private Vector topics;
	private ImageListAdapter gridAdapter;

	@Override
	public final void onSuccess(int type, String data) {
		// type is the code given to HttpRequester.request (24580), so it becomes msg.what with the
		// body in msg.obj.
		handler.obtainMessage(type, data).sendToTarget();
	}

	@Override
	public final void onFailure(String result) {
		// The string "Exception" marks a failed request; any other result closes the loading
		// dialog and shows the no-more-data toast.
		if (result.equals("Exception"))
			handler.sendEmptyMessage(24593);
		else {
			handler.sendEmptyMessage(36870);
		}
	}

	/**
	 * Creates one HttpRequester on first use and reuses it. The loading dialog is requested
	 * through the handler (28674) rather than shown directly.
	 */
	private void requestTopics() {
		if (requestTask == null)
			requestTask = new HttpRequester();
		requestTask.request(request, this, 24580);
		handler.sendEmptyMessage(28674);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 24592:
			requestTopics();
			break;
		case 24580:
			// topic list response
			String response = (String) msg.obj;
			if (response != null)
				try {
					JSONObject jo = new JSONObject(response);
					String status = jo.getString("status");
					// A status other than "success" leaves topics unchanged and falls through to
					// the visibility check below.
					if (status.equals("success")) {
						JSONArray jsonArray = jo.getJSONArray("topics");
						for (int i = 0; i < jsonArray.length(); ++i) {
							Topic t = new Topic();
							JSONObject o = jsonArray.getJSONObject(i);
							t.imageUrl = o.getString("image");
							t.topicId = o.getString("topicid");
							t.name = o.getString("name");
							// Topics are appended in place to the Vector the grid adapter
							// displays.
							topics.add(t);
						}
					}
				} catch (JSONException jsonExc) {
					// On malformed JSON, the topics added before the error stay in the list.
					jsonExc.printStackTrace();
				}
			// The grid is shown only when at least one topic exists; otherwise the refresh view
			// replaces it.
			if(topics!=null&&topics.size()>0){
				emptyView.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
			}
			gridAdapter.notifyDataSetChanged();
			// The dialog is dismissed through the handler after every response, parsed or not.
			handler.sendEmptyMessage(28675);
			break;
		case 36870: 
			handler.sendEmptyMessage(28675);
			CommonUtils.showToast(activity, getString(R.string.noMoreData));
			break;
		case 28674:
			// Dialog 32769 belongs to the host activity's parent, not to the host itself.
			activity.getParent().showDialog(32769);
			break;
		case 28675:
			activity.getParent().dismissDialog(32769);
			break;
		case 24593:
			// request failed
			handler.sendEmptyMessage(28675);
			emptyView.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback as well.
		return false;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (ActSort) activity;
	}

	@Override
	public void onClick(View v) {
		requestTopics();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new Handler(this);
		dataManager = AppCache.getInstance();

		request = new RequestParams();
		request.putString("met", "topic");
		request.putInt("topictype", 2);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The layout is shared with FragTopic; its lsvBells list is hidden, and a GridView built
		// in code is added in its place.
		RelativeLayout rl = (RelativeLayout) inflater.inflate(
				R.layout.frg_hot_layout, null);
		emptyView = (LinearLayout) rl.findViewById(R.id.refresh_layout);
		refreshButton = (ImageButton) rl.findViewById(R.id.refresh_button);
		refreshButton.setOnClickListener(this);
		gridView = new GridView(activity);

		rl.findViewById(R.id.lsvBells).setVisibility(View.GONE);
		emptyView.setVisibility(View.GONE);

		gridView.setNumColumns(2);
		gridView.setCacheColorHint(android.R.color.transparent);
		gridView.setOnItemClickListener(this);
		int padding = getResources().getDimensionPixelSize(
				R.dimen.gridVerticalSapcing);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setVerticalSpacing(padding);
		gridView.setHorizontalSpacing(padding);
		gridView.setSelector(android.R.color.transparent);
		gridView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// An empty cached list triggers a request right away. The response comes back through the
		// handler after this method returns, by which time gridAdapter is set.
		topics = dataManager.getSortTopics();
		rl.addView(gridView);

		if (topics.size() == 0)
			requestTopics();

		gridAdapter = new ImageListAdapter(activity, topics, "middle");
		gridView.setAdapter(gridAdapter);

		return rl;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position indexes topics directly.
		activity.loadTopic(((Topic) topics.get(position)).topicId,
				((Topic) topics.get(position)).name);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stores the current list, including any topics appended since, back into AppCache.
		dataManager.setSortTopics(topics);
	}
}
