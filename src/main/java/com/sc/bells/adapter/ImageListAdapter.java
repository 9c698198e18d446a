/*
 * Shows one Topic image per row. It looks for the image first in the AppCache bitmap map, then in
 * a file on disk, and only then starts an ImageLoadTask. Images read from disk are scaled by the
 * size label given to the constructor and stored in the cache. When a download finishes, the task
 * calls onImageLoaded, which redraws the list so getView runs again and checks the caches once
 * more.
 */
package com.sc.bells.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sc.bells.R;

import java.io.File;
import java.util.Vector;

import unnamed.AppCache;
import unnamed.CommonUtils;
import unnamed.ImageCallback;
import unnamed.ImageLoadTask;
import unnamed.ImageRequest;
import unnamed.Topic;

public final class ImageListAdapter extends BaseAdapter implements ImageCallback {
	private Context context;
	private Vector items;
	private AppCache dataManager;
	/**
	 * Size label "big", "middle" or "small". It picks the scaleBitmap mode for disk images and is
	 * passed on as the download request type.
	 */
	private String imageSize;

	public ImageListAdapter(Context context, Vector items, String size) {
		this.context = context;
		this.items = items;
		this.dataManager = AppCache.getInstance();
		this.imageSize = size;
	}

	@Override
	public final void onImageLoaded() {
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (items != null) {
			ImageHolder holder = null;
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = View.inflate(context, R.layout.item_list_image, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.imvImage);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			
			Topic item = (Topic) items.get(position);
			if (!item.imageUrl.equals("") && item.imageUrl.startsWith("http://")) {
				if (dataManager.getBigBitmaps().containsKey(item.imageUrl)) {
					holder.imageView.setImageBitmap((Bitmap) dataManager.getBigBitmaps().get(item.imageUrl));
				} else {
					boolean needDownload = true;
					String path = CommonUtils.getStoragePath(20482) +
								  Base64.encodeToString(item.imageUrl.substring(item.imageUrl.lastIndexOf("/")).getBytes(), 
										  		  		Base64.NO_WRAP);
					File imageFile = new File(path);
					if (imageFile.exists() && imageFile.length() > 0) {
						Bitmap bitmapOnDisk = null;
						// Any other size label leaves bitmapOnDisk null, which falls through to a
						// download.
						if (imageSize.equals("big")) {
							bitmapOnDisk = CommonUtils.scaleBitmap(BitmapFactory.decodeFile(path), 0);
						} else if (imageSize.equals("middle")) {
							bitmapOnDisk = CommonUtils.scaleBitmap(BitmapFactory.decodeFile(path), 2);
						} else if (imageSize.equals("small")) {
							bitmapOnDisk = CommonUtils.scaleBitmap(BitmapFactory.decodeFile(path), 1);
						}
						if (bitmapOnDisk != null) {
							holder.imageView.setImageBitmap(bitmapOnDisk);
							dataManager.cacheBitmap(item.imageUrl, bitmapOnDisk);
							needDownload = false;
						}
					}
					
					if (needDownload) {
						// The placeholder shows until the task finishes. The request carries the
						// view, URL, target path and size label.
						holder.imageView.setImageResource(R.drawable.ic_launcher);
						ImageRequest request = new ImageRequest();
						request.context = context;
						request.url = item.imageUrl;
						request.path = path;
						request.view = holder.imageView;
						request.type = imageSize;
						new ImageLoadTask(request, this).execute();
					}
				}
			} else {
				holder.imageView.setImageResource(R.drawable.ic_launcher);
			}
		} else {
			convertView = null;
		}
		
		return convertView;
	}
	
}
