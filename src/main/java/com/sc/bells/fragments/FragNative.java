/*
 * Lists the device's audio files from the MediaStore and keeps them in the shared songs field,
 * which the two receivers rebuild or shorten. onCreateView loads the songs on the calling thread
 * and starts AlbumArtThread to attach bitmaps in the background. It then binds the list to a
 * DownloadedAdapter that posts row actions to the handler. handleMessage forwards those actions to
 * the host ActStore's bell dialog, and for 32776 it stores the row index so MusicUpdateReceiver
 * can drop that row later. Receivers are registered in onCreate and unregistered in onDestroy, so
 * onAttach must have set store first.
 */
package com.sc.bells.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.sc.bells.ActStore;
import com.sc.bells.R;
import com.sc.bells.adapter.DownloadedAdapter;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.Vector;

import unnamed.AudioPlayer;
import unnamed.Bell;
import unnamed.CommonUtils;
import unnamed.Song;

public class FragNative extends Fragment implements
		Handler.Callback, AdapterView.OnItemClickListener{
	/**
	 * Host activity, set in onAttach. It is the Context for queries, receivers and views, and
	 * AlbumArtThread reads it.
	 */
	ActStore store;

	private IntentFilter scanFilter;
	private MediaScanReceiver scanReceiver;

	private IntentFilter musicFilter;
	private MusicUpdateReceiver musicReceiver;

	private Handler handler;
	private LinearLayout container;
	private ListView listView;
	DownloadedAdapter adapter;
	
	/**
	 * Current song list, null when the query found no rows; MediaScanReceiver replaces it and
	 * MusicUpdateReceiver removes rows from it.
	 */
	Vector songs;
	/**
	 * Row index saved by handleMessage for code 32776; -1 means no row is pending removal.
	 */
	int position;
	
	/**
	 * Reads columns by position, so the projection order must match the indices used below. It
	 * returns null, not an empty Vector, when the cursor is null or has no rows.
	 */
	final Vector loadSongs(){
		Vector list = null;
		Cursor cursor = store.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
				new String[]{"title", "duration", "artist", "_id", "_display_name",
				"_data", "album_id", "album", "_size"}, null, null, null);
		if (cursor != null && cursor.getCount() != 0) {
			list = new Vector();
			while (cursor.moveToNext()) {
				Song item = new Song();
				item.name = cursor.getString(0);
				item.artist = cursor.getString(2);
				item.musicId = cursor.getString(3);
				cursor.getString(4);
				item.path = cursor.getString(5);
				item.url = cursor.getString(5);
				item.albumId = cursor.getString(6);
				cursor.getString(7);
				long size = cursor.getLong(8);
				DecimalFormat pattern = new DecimalFormat("###.#");
				// the formatted size is computed but not kept
				String sizeText;
				// Sizes under 1024*1024 bytes are shown in KB, larger ones in MB, with at most one
				// decimal: 1536 bytes gives "1.5KB", and 3145728 bytes gives "3MB".
				if (size<1024*1024)
					sizeText = pattern.format(new Float((float)size/1024).doubleValue()) + "KB";
				else
					sizeText = pattern.format(new Float((float) size / (1024*1024)).doubleValue()) + "MB";
				list.add(item);
			}
			// The cursor is closed on both the filled and the empty branch.
			cursor.close();
		}else if (cursor != null) {
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns at once; the bitmaps are later written into the same Song objects the adapter holds.
	 */
	final void loadAlbumArtAsync(final Vector songs) {
		new AlbumArtThread(this,songs).start();
	}

	/**
	 * Base URI for album art; appending an album id gives the art of that album.
	 */
	private static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	/**
	 * With a negative album id, returns the per-track art of musicid or null. Otherwise it streams
	 * the album art URI, and only when that throws FileNotFoundException does it fall back to
	 * opening a file descriptor for the same album.
	 */
	static Bitmap getAlbumArt(Context context, long musicid, long albumid) {
		Bitmap bitmap = null;
		if (albumid < 0L) {
			if (musicid >= 0L) {
				bitmap = decodeAlbumArtFile(context, musicid, -1L);
				if (bitmap != null)
					return bitmap;
			}
			return null;
		} else {
			ContentResolver content = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(albumArtUri, albumid);
			if (uri != null) {
				InputStream in = null;
				try {
					in = content.openInputStream(uri);
					bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
					return bitmap;
				} catch (FileNotFoundException e) {
					bitmap = decodeAlbumArtFile(context, musicid, albumid);
					// A decoded bitmap whose config is null is replaced by an RGB_565 copy, so
					// callers get a known pixel format.
					if (bitmap != null && bitmap.getConfig() == null) {
						bitmap = bitmap.copy(Bitmap.Config.RGB_565, false);
					}
				} finally {
					// Runs on both the success and the failure path; an error while closing is
					// ignored.
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
						}
					}
				}
			}
			return bitmap;
		}
	}

	/**
	 * Decodes art through a read-only file descriptor, using the per-track URI
	 * ".../media/<musicid>/albumart" when albumid is negative and the album URI otherwise. It
	 * returns null when no descriptor is opened or any IOException occurs.
	 */
	private static Bitmap decodeAlbumArtFile(Context context, long musicid, long albumid) {
		// getAlbumArt calls this only with musicid >= 0 or albumid >= 0, so this throw is not
		// reached from there.
		if (albumid < 0L && musicid < 0L) {
			throw new IllegalArgumentException("必须指定一个music ID 或者 album ID");
		}
		try {
			if (albumid < 0L) {
				Uri uri = Uri.parse("content://media/external/audio/media/" + musicid + "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
					return bitmap;
				}
			} else {
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumid);
				ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					Bitmap bitmap = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
					return bitmap;
				}
			}
		} catch (IOException e) {
			;
		}
		return null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		Bell bell;
		switch(msg.what){
		case 32773:
			bell = (Bell) msg.obj;
			store.showBellDialog(bell, 32773);
			break;
		case 32776:
			// the clicked row is remembered for removal after deletion
			bell = (Bell) msg.obj;
			position = msg.arg1;
			store.showBellDialog(bell, 32776);
			break;
		}
		return true;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.store = (ActStore) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler is bound to the thread running onCreate, so adapter messages are handled
		// there.
		handler = new Handler(this);
		position = -1;

		scanReceiver = new MediaScanReceiver(this);
		scanFilter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		// The scanner-finished broadcast carries a file: data URI, and a filter without that
		// scheme would not match it.
		scanFilter.addDataScheme("file");
		store.registerReceiver(scanReceiver, scanFilter);

		musicReceiver = new MusicUpdateReceiver(this);
		musicFilter = new IntentFilter("com.update.native.music");
		store.registerReceiver(musicReceiver, musicFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are built in code; when no songs are found this layout is still returned, but it
		// stays empty.
		this.container= new LinearLayout(store);
		listView = new ListView(store);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDivider(getResources().getDrawable(R.drawable.listview_split));
		listView.setSelector(
				getResources().getDrawable(R.color.transparent));
		container = this.container;
		songs = loadSongs();
		// With no songs, adapter stays null and the list view is never added; MusicUpdateReceiver
		// checks for that null.
		if(songs==null) CommonUtils.showToast(store, "您的手机未找到音乐");
		else{
			loadAlbumArtAsync(songs);
			adapter = new DownloadedAdapter(store, songs, handler);
			listView.setAdapter(adapter);
			container.addView(listView);
			listView.setOnItemClickListener(this);
		}
		return this.container;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters through the same host that registered each receiver in onCreate.
		if(scanReceiver!=null)
			store.unregisterReceiver(scanReceiver);
		if(musicReceiver!=null)
			store.unregisterReceiver(musicReceiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Plays the clicked item at once; the handler messages above are separate row actions.
		AudioPlayer.play((Bell) parent.getItemAtPosition(position));
	}
}
