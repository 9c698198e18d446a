/*
 * Handles the "com.update.native.music" broadcast by removing the row saved in FragNative.position
 * and refreshing the adapter. It resets position to -1, so each saved row is removed at most once.
 */
package com.sc.bells.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class MusicUpdateReceiver extends BroadcastReceiver {
	private FragNative owner;

	MusicUpdateReceiver(FragNative frg) {
		super();
		owner = frg;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("com.update.native.music".equals(intent.getAction())) {
			int index = owner.position;
			// Ignores the broadcast when there is no list or adapter, or when no valid row is
			// pending, such as position -1.
			if (owner.songs == null || owner.adapter == null
					|| index < 0 || index >= owner.songs.size())
				return;
			owner.songs.remove(index);
			owner.position = -1;
			owner.adapter.updateItems(owner.songs);
			owner.adapter.notifyDataSetChanged();
		}
	}
}
