/*
 * Lists downloaded songs from a Vector of Song objects, with a name, an artist, a setting button
 * and a delete button in each row. The buttons do no work here: SettingClickListener and
 * DeleteClickListener post messages to the Handler passed in, and the owning screen carries out
 * the action. updateItems swaps the backing Vector.
 */
package com.sc.bells.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.sc.bells.R;

import java.util.Vector;

import unnamed.Song;

public final class DownloadedAdapter extends BaseAdapter {
	/**
	 * Package-private so the click listeners can post their messages to it.
	 */
	Handler handler;
	private Context context;
	private Vector items;

	public DownloadedAdapter(Context context, Vector items, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.items = items;
	}
	
	/**
	 * A null argument leaves the current list in place. This method does not call
	 * notifyDataSetChanged, so callers must do that to redraw.
	 */
	public final void updateItems(Vector items) {
		if (items != null) {
			this.items = items;
		}
	}

	@Override
	public final int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			DownloadedHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_downloaded, null);
				holder = new DownloadedHolder();
				holder.settingButton = (Button) convertView.findViewById(R.id.btnSetting);
				holder.artistText = (TextView) convertView.findViewById(R.id.txvArtist);
				holder.nameText = (TextView) convertView.findViewById(R.id.txvBellName);
				holder.deleteButton = (Button) convertView.findViewById(R.id.btnDeleteNative);
				convertView.setTag(holder);
			} else {
				holder = (DownloadedHolder) convertView.getTag();
			}
			
			Song downloadedSong = (Song) items.get(position);
			holder.nameText.setText(downloadedSong.name);
			holder.artistText.setText(downloadedSong.artist);
			holder.settingButton.setTag(downloadedSong);
			// New listeners are created on each bind to keep the delete position in step with the
			// song shown in this recycled row.
			holder.settingButton.setOnClickListener(new SettingClickListener(this));
			holder.deleteButton.setTag(downloadedSong);
			holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
		} else {
			convertView = null;
		}
		
		return convertView;
	}

}
