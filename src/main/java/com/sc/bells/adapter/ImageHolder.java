/*
 * Holds the single image view of one image list row.
 */
package com.sc.bells.adapter;

import android.widget.ImageView;

final class ImageHolder {
	ImageView imageView;
}
