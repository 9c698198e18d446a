package com.sc.bells.fragments;

import java.util.Iterator;
import java.util.Vector;

import unnamed.Song;

final class AlbumArtThread extends Thread {
	private Vector songs;
	private FragNative fragment;

	AlbumArtThread(FragNative f, Vector songs) {
		super();
		fragment = f;
		this.songs = songs;
	}

	@Override
	public final void run() {
		if (songs != null) {
			Iterator i = songs.iterator();
			Song tmp = null;
			while (i.hasNext()) {
				tmp = (Song) i.next();
				(tmp).albumArt = FragNative.getAlbumArt(
						fragment.store, Long.parseLong(tmp.musicId),
						Long.parseLong(tmp.albumId));
			}
		}
	}
}
