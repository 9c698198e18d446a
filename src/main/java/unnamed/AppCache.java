/*
 * Process-wide singleton that holds image bitmaps keyed by URL, several content lists and the
 * download records found by the cache scan, along with the scan flags. Getters create an empty
 * collection on first use, so callers get an object rather than null, while setters replace the
 * list object outright. reset() empties everything and drops the instance, so the next
 * getInstance() builds a fresh cache. A static list of BellListAdapter objects is kept apart from
 * the instance, and every registered adapter is refreshed on each registration.
 */
package unnamed;

import android.graphics.Bitmap;

import com.sc.bells.adapter.BellListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public final class AppCache {
	private static AppCache instance = null;
	private HashMap bigBitmaps;//key：图片地址   ，value：图片
	private HashMap smallBitmaps;//key：图片地址   ，value：图片
	private Vector hotTopics;
	private Vector hotBells;
	private Vector newBells;
	private Vector topics;
	private Vector sortTopics;
	private Vector scannedTasks;//扫描得到的缓存
	private static List listeners; //为本地铃声列表注册的缓存监听器
	public boolean scanning = false;//是否正在扫描
	public boolean dataChanged = false;//扫描缓存时首先从数据库中得到所有本机上的缓存结果，当程序在运行状态时用户的任务完成会通知需要重新扫描缓存
	/**
	 * Builds the instance on first call. After reset() it is null again, so the next call creates
	 * a new, empty cache.
	 */
	public static AppCache getInstance(){
		if(instance == null){
			instance = new AppCache();
		}
		return instance;
	}
	/**
	 * 为本地铃声列表注册一个缓存监听器  当缓存队列发生变化时，表现层也会进行改变
	 */
	public static void registerListener(BellListAdapter adapter){
		// The list is created lazily and set back to null by reset(), so the first registration
		// after a reset starts a new list.
		if(listeners == null){
			listeners = new ArrayList();
		}
		// A repeat registration of the same adapter adds nothing but still triggers the refresh
		// below.
		if(!listeners.contains(adapter)){
			listeners.add(adapter);
		}
		// Every registered adapter, not only the one just passed in, has its backgrounds reset on
		// each call.
		Iterator tmp = listeners.iterator();
		while(tmp.hasNext()){
			BellListAdapter ad = (BellListAdapter)tmp.next();
			ad.resetBackgrounds();
		}
	}
	/**
	 * 释放内存重头缓存问题
	 */
	public static void reset(){
		// Drops the cached bitmaps and lists along with the instance. Code still holding the
		// old instance gets new empty collections from its getters.
		if(instance != null){
			getInstance().bigBitmaps = null;
			getInstance().smallBitmaps = null;
			getInstance().hotTopics = null;
			getInstance().hotBells = null;
			getInstance().newBells = null;
			getInstance().topics = null;
			getInstance().sortTopics = null;
			getInstance().scannedTasks = null; 
			listeners = null;
			instance = null;
		}
		
	}
	//实现bitmap的缓存
	public void cacheBitmap(String url,Bitmap bitmap){
		// An existing entry for the same URL is replaced by the new bitmap.
		if(bigBitmaps == null){
			bigBitmaps = new HashMap();
		}
		bigBitmaps.put(url, bitmap);
	} 
	//设置热门专题
	public void setHotTopics(Vector hotTopics) {
		// Keeps the given Vector itself, so later getHotTopics() calls return this same object, or
		// a new empty one if null was passed.
		this.hotTopics = hotTopics;
	}
	//设置热门铃声
	public void setHotBells(Vector hotBells) {
		this.hotBells = hotBells;
	}

	/**
	 * Created on demand so callers can put into it directly. ImageLoadTask stores its decoded
	 * "big" images here, keyed by URL.
	 */
	public  HashMap getBigBitmaps() {
		if(bigBitmaps == null){
			bigBitmaps = new HashMap();
		}
		return bigBitmaps;
	}
	public void setNewBells(Vector newBells) {
		this.newBells = newBells;
	}

	public  HashMap getSmallBitmaps() {
		if(smallBitmaps == null){
			smallBitmaps = new HashMap();
		}
		return smallBitmaps;
	}
	
	public void setSortTopics(Vector sortTopics) {
		this.sortTopics = sortTopics;
	}
	public Vector getHotTopics() {
		if(hotTopics == null){
			hotTopics = new Vector();
		}
		return hotTopics;
	}
	public void setScannedTasks(Vector scannedTasks) {
		this.scannedTasks = scannedTasks;
	}
	public Vector getHotBells() {
		if(hotBells == null){
			hotBells = new Vector();
		}
		return hotBells;
	}
	public Vector getNewBells() {
		if(newBells == null){
			newBells = new Vector();
		}
		return newBells;
	}
	public Vector getTopics() {
		if(topics == null){
			topics = new Vector();
		}
		return topics;
	}
	public Vector getSortTopics() {
		if(sortTopics == null){
			sortTopics = new Vector();
		}
		return sortTopics;
	}
	public Vector getScannedTasks() {
		if(scannedTasks == null){
			scannedTasks = new Vector();
		}
		return scannedTasks;
	}
	
	
	
}
