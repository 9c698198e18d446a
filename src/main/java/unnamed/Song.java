/*
 * A local music track: a Bell plus media and album ids and the album art bitmap.
 */
package unnamed;

import android.graphics.Bitmap;

/**
 * 本机音乐
 */
public class Song extends Bell {
	public String musicId;
	public String albumId;
	public Bitmap albumArt;
}
