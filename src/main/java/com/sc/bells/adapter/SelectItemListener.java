/*
 * Handles a tap on a ringtone row: registers the adapter with AppCache, marks the bell at the
 * captured position as selected, and starts playback through AudioPlayer.
 */
package com.sc.bells.adapter;

import android.view.View;

import com.sc.bells.R;

import unnamed.AppCache;
import unnamed.AudioPlayer;
import unnamed.Bell;

final class SelectItemListener implements View.OnClickListener {
	private BellListAdapter adapter;
	private int position;
	
	SelectItemListener(BellListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public final void onClick(View v) {
		AppCache.registerListener(adapter);
		
		Bell item = (Bell) adapter.items.get(position);
		item.backgroundColorId = R.color.itemSelected;
		// Paints the tapped view at once instead of waiting for the adapter to rebind it.
		v.setBackgroundColor(adapter.context.getResources().getColor(item.backgroundColorId));
		
		AudioPlayer.play(item);
	}
	
}
