package com.sc.bells.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MediaScanReceiver extends BroadcastReceiver {
	private FragNative onwer;

	MediaScanReceiver(FragNative user) {
		super();
		onwer = user;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if(intent!=null&&"android.intent.action.MEDIA_SCANNER_FINISHED".equals(intent.getAction())){
			onwer.songs = onwer.loadSongs();
			if(onwer.songs!=null){
				onwer.adapter.updateItems(onwer.songs);
				onwer.adapter.notifyDataSetChanged();
				onwer.loadAlbumArtAsync(onwer.songs);
			}
		}
	}
}
