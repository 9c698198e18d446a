/*
 * Feeds a list view with ringtone rows from a shared Vector of Bell objects, binding each row's
 * text, rating and background colour through a recycled BellListHolder. Each row gets a
 * SelectItemListener on its preview area and a DownloadClickListener on its download button. Both
 * listeners read this adapter's package-private items, context and channel fields. The highlight
 * colour is stored on each Bell, so it stays with the item when rows are recycled, until
 * resetBackgrounds clears it.
 */
package com.sc.bells.adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sc.bells.R;

import java.util.Vector;

import unnamed.Bell;

public final class BellListAdapter extends BaseAdapter {
	Context context;
	Vector items;
	/**
	 * Read once from the default shared preferences under key "channel", with an empty string if
	 * it is unset. DownloadClickListener appends it to each download URL, so a later change to the
	 * preference is not seen by this adapter.
	 */
	String channel;

    public BellListAdapter(Context context, Vector items) {
    	this.context = context;
    	this.items = items;
    	this.channel = PreferenceManager.getDefaultSharedPreferences(this.context).getString("channel", "");
    }
    
    /**
     * Sets each bell back to the normal content colour, undoing highlights made by
     * SelectItemListener, then redraws the list so the visible rows pick up the change.
     */
    public final void resetBackgrounds() {
    	for (Object aItem : items) {
    		((Bell) aItem).backgroundColorId = R.color.contentBackground;
		}
    	
    	notifyDataSetChanged();
    }

	@Override
	public final int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (items != null || items.size() <= 0) {
			BellListHolder holder = null;
			// Child views are inflated and looked up only for new rows; recycled rows reuse the
			// holder kept in their tag.
			if (convertView == null) {
				holder = new BellListHolder();
				convertView = View.inflate(context, R.layout.item_bell_list, null);
				holder.tryListenLayout = (LinearLayout) convertView.findViewById(R.id.llyTryListen);
				holder.downloadButton = (ImageButton) convertView.findViewById(R.id.btnDownload);
				holder.nameText = (TextView) convertView.findViewById(R.id.txvName);
				holder.sizeText = (TextView) convertView.findViewById(R.id.txvSize);
				holder.artistText = (TextView) convertView.findViewById(R.id.txvArtist);
				holder.sourceText = (TextView) convertView.findViewById(R.id.txvSource);
				holder.downloadCountText = (TextView) convertView.findViewById(R.id.txvDownloadTimes);
				holder.rateBar = (RatingBar) convertView.findViewById(R.id.rtbRate);
				convertView.setTag(holder);
			} else {
				holder = (BellListHolder) convertView.getTag();
			}
			
			Bell bell = (Bell) items.get(position);			
			holder.tryListenLayout.setTag(bell);
			// The background comes from the Bell's own colour id, so a highlighted item stays
			// highlighted when its row is reused.
			holder.tryListenLayout.setBackgroundColor(context.getResources().getColor(bell.backgroundColorId));
			// Listeners are recreated on each bind so the captured position matches the item now
			// shown in this recycled row.
			holder.tryListenLayout.setOnClickListener(new SelectItemListener(this, position));
			holder.nameText.setText(bell.name);
			holder.artistText.setText(context.getString(R.string.artist, bell.artist));
			holder.sizeText.setText(context.getString(R.string.size, bell.size));
			holder.sourceText.setText(context.getString(R.string.source, bell.res));
			holder.downloadCountText.setText(context.getString(R.string.downloadCount, bell.count));
			holder.rateBar.setRating(bell.score);
			holder.downloadButton.setTag(bell);
			holder.downloadButton.setOnClickListener(new DownloadClickListener(this));
		} else {
			convertView = null;
		}
		
		return convertView;
	}
	
}
