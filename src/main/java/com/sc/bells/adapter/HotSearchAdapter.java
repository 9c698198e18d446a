/*
 * Shows the hot search keyword ranking. Each row has the keyword, its 1-based rank badge, and an
 * arrow with the size of its rank change. Rows are recycled through HotSearchHolder. A null
 * Keyword entry skips binding, so a recycled row keeps showing its previous content.
 */
package com.sc.bells.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sc.bells.R;

import java.util.Vector;

import unnamed.Keyword;

public final class HotSearchAdapter extends BaseAdapter {
	private Context context;
	private Vector items;
	
	public HotSearchAdapter(Context context, Vector items) {
		this.context = context;
		this.items = items;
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
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			HotSearchHolder holder = null;
	       	if (convertView == null) {
	       		convertView = View.inflate(context, R.layout.item_hot_search, null);
				holder = new HotSearchHolder();
				holder.nameText = (TextView) convertView.findViewById(R.id.hotName);
				holder.rankText = (TextView) convertView.findViewById(R.id.hotRank);
				holder.statusImage = (ImageView) convertView.findViewById(R.id.hotStatus);
				holder.statusNumberText = (TextView) convertView.findViewById(R.id.hotStatusNumber);
				convertView.setTag(holder);
			} else {
				holder = (HotSearchHolder) convertView.getTag();
			}
			
	       	Keyword item = (Keyword) items.get(position);
	       	if (item != null) {
				holder.nameText.setText(item.word);
				
				// Positions 0 to 2 (ranks 1 to 3) get the first badge with white text; position 3
				// and later get the second badge with black text. Both branches set both
				// properties, so a recycled row does not keep the old style.
				if (position > 2) {
					holder.rankText.setBackgroundResource(R.drawable.ic_hotsearch_2);
					holder.rankText.setTextColor(Color.BLACK);
				} else {
					holder.rankText.setBackgroundResource(R.drawable.ic_hotsearch_1);
					holder.rankText.setTextColor(Color.WHITE);
				}
				holder.rankText.setText(String.valueOf(position + 1));
				
				// rankChange must be an integer string, or parseInt throws NumberFormatException.
				// Its sign picks the rise, decline or unchanged arrow.
				int status = Integer.parseInt(item.rankChange);
				if (status > 0) {
					holder.statusImage.setImageResource(R.drawable.ic_hotsearch_rank_rise);
					holder.statusNumberText.setTextColor(0xffe07439);
					holder.statusNumberText.setText(item.rankChange);
					holder.statusNumberText.setVisibility(View.VISIBLE);
				} else if (status < 0) {
					holder.statusImage.setImageResource(R.drawable.ic_hotsearch_rank_decline);
					holder.statusNumberText.setTextColor(0xffb9b9b9);
					// The minus sign is stripped for display, so "-3" shows as 3 next to the
					// decline arrow.
					holder.statusNumberText.setText(item.rankChange.replace("-", ""));
					holder.statusNumberText.setVisibility(View.VISIBLE);
				} else {
					holder.statusImage.setImageResource(R.drawable.ic_hotsearch_rank_fair);
					// INVISIBLE hides the number but keeps its space in the layout.
					holder.statusNumberText.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			convertView = null;
		}
		return convertView;
	}

}
