/*
 * Forwards a delete tap to DownloadedAdapter's handler as message 32776, with the row position as
 * arg1 and the tagged Song as obj.
 */
package com.sc.bells.adapter;

import android.view.View;

import unnamed.Song;

final class DeleteClickListener implements View.OnClickListener {
	private DownloadedAdapter adapter;
	private int position;
	
	DeleteClickListener(DownloadedAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		Song song = (Song) v.getTag();
		adapter.handler.obtainMessage(32776, position, 0, song).sendToTarget();
	}
	
}
