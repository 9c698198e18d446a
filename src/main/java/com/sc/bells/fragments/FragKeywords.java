/*
 * Shows the hot search keywords below an ad container set up by MoMan.initParams. The list is
 * requested from a fixed address when the view is built and again when the title is tapped, with a
 * loading dialog on the parent activity. Replies are posted to the handler and parsed there.
 * Tapping a keyword passes its word to ActSearch.search.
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
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lordafen.complete.MoMan;
import com.sc.bells.ActSearch;
import com.sc.bells.R;
import com.sc.bells.adapter.HotSearchAdapter;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.HttpRequester;
import unnamed.Keyword;
import unnamed.ResponseListener;

public class FragKeywords extends Fragment implements Handler.Callback, View.OnClickListener,
        AdapterView.OnItemClickListener, ResponseListener {

    private HotSearchAdapter keywordAdapter;
    /**
     * Created lazily by requestKeywords. The same Vector backs the adapter, so it is cleared and
     * refilled in place, never replaced.
     */
    private Vector keywords;
    private Handler handler;
    private ActSearch searchActivity;

    private void requestKeywords() {
        if (keywords == null) {
            keywords = new Vector();
        }
        HttpRequester requester = new HttpRequester();
        requester.requestUrl("http://bells.example:5010/music?met=kword", null, "GET", 24581, this);
        // The dismissDialog calls on the reply need this dialog to have been shown through
        // showDialog, which happens here for every request.
        searchActivity.getParent().showDialog(32769);
    }

    @Override
    public final void onSuccess(int requestType, String responseString) {
        handler.obtainMessage(requestType, responseString).sendToTarget();
    }

    @Override
    public final void onFailure(String errorType) {
        // All error kinds are handled alike.
        handler.sendEmptyMessage(24593);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 24593:
                // A failed request closes the loading dialog too; a tap on the title loads again.
                searchActivity.getParent().dismissDialog(32769);
                break;
            case 24581:
                searchActivity.getParent().dismissDialog(32769);
                String jsonresult = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(jsonresult);
                    // The keywords array is read before the status check, so a reply without it
                    // throws and leaves the old list untouched.
                    JSONArray datalistsJson = jsonObject.getJSONArray("keywords");
                    if (jsonObject.getString("status").equals("success")) {
                        // Cleared only on success, so a reply with another status keeps the
                        // previous keywords.
                        keywords.clear();
                        keywordAdapter.notifyDataSetChanged();
                        for (int i = 0; i < datalistsJson.length(); i++) {
                            Keyword keyword = new Keyword();
                            JSONObject dataJson = datalistsJson.getJSONObject(i);
                            keyword.word = dataJson.getString("word");
                            keyword.rankChange = dataJson.getString("level");
                            keywords.add(keyword);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                keywordAdapter.notifyDataSetChanged();
                break;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        searchActivity = (ActSearch) activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tvHotSearch)
            requestKeywords();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.lly_hotkey_view, null);
        LinearLayout llyAd = (LinearLayout) view.findViewById(R.id.llyAd);
        MoMan.initParams(searchActivity, llyAd);
        ListView hotSearchList = (ListView) view.findViewById(R.id.lsvHotSearchList);
        hotSearchList.setOnItemClickListener(this);
        // Called before the adapter is built, because requestKeywords is what creates keywords;
        // the adapter would otherwise get null.
        requestKeywords();
        keywordAdapter = new HotSearchAdapter(searchActivity, keywords);
        hotSearchList.setAdapter(keywordAdapter);
        view.findViewById(R.id.tvHotSearch).setOnClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Positions index keywords directly, since the list has no header view.
        searchActivity.search(((Keyword) keywords.get(position)).word);
    }
}
