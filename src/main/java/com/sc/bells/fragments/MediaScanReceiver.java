/*
 * When the media scanner finishes, reloads FragNative's songs, hands them to the existing adapter
 * and restarts the background cover-art load. It assigns owner.songs directly, which the fragment
 * and MusicUpdateReceiver then read.
 */
package com.sc.bells.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaScanReceiver extends BroadcastReceiver {
	private FragNative owner;

	MediaScanReceiver(FragNative fragment) {
		super();
		owner = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent!=null&&Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(intent.getAction())){
			owner.songs = owner.loadSongs();
			if(owner.songs!=null){
				owner.adapter.updateItems(owner.songs);
				owner.adapter.notifyDataSetChanged();
				owner.loadAlbumArtAsync(owner.songs);
			}
		}
	}
}
