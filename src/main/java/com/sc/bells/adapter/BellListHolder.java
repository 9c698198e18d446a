/*
 * Caches the child views of one ringtone row so BellListAdapter looks them up once per inflated
 * view.
 */
package com.sc.bells.adapter;

import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

final class BellListHolder {
	LinearLayout tryListenLayout;
	ImageButton downloadButton;
	TextView nameText;
	TextView sizeText;
	TextView artistText;
	TextView sourceText;
	TextView downloadCountText;
	RatingBar rateBar;
}
