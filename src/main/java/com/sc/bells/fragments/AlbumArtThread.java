/*
 * Fills in cover art for each song on a background thread. It looks the art up through
 * FragNative.getAlbumArt with the song's music and album IDs, both parsed as numbers.
 */
package com.sc.bells.fragments;

import java.util.Iterator;
import java.util.Vector;

import unnamed.Song;

final class AlbumArtThread extends Thread {
	private Vector songs;
	private FragNative fragment;

	AlbumArtThread(FragNative fragment, Vector songs) {
		super();
		this.fragment = fragment;
		this.songs = songs;
	}

	@Override
	public final void run() {
		if (songs != null) {
			Iterator i = songs.iterator();
			Song song = null;
			while (i.hasNext()) {
				song = (Song) i.next();
				song.albumArt = FragNative.getAlbumArt(
						fragment.store, Long.parseLong(song.musicId),
						Long.parseLong(song.albumId));
			}
		}
	}
}
