/*
 * Holds the child views of one hot search row for reuse.
 */
package com.sc.bells.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class HotSearchHolder {
	TextView rankText;
	TextView nameText;
	TextView statusNumberText;
	ImageView statusImage;
}
