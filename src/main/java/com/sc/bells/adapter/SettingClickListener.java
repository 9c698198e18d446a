/*
 * Forwards a setting tap to DownloadedAdapter's handler as message 32773, with the Song from the
 * button's tag as obj.
 */
package com.sc.bells.adapter;

import android.view.View;

import unnamed.Song;

final class SettingClickListener implements View.OnClickListener {
	private DownloadedAdapter adapter;
	
	SettingClickListener(DownloadedAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public final void onClick(View v) {
		Song song = (Song) v.getTag();
		adapter.handler.obtainMessage(32773, song).sendToTarget();
	}
	
}
