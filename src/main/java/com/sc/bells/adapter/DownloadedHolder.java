/*
 * Holds the looked-up child views of one downloaded-song row.
 */
package com.sc.bells.adapter;

import android.widget.Button;
import android.widget.TextView;

final class DownloadedHolder {
	Button settingButton;
	Button deleteButton;
	TextView nameText;
	TextView artistText;
}
