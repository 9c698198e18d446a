/*
 * Singleton that coordinates ringtone downloads. enqueue records the item in taskViews and appends
 * it to the shared queue. It starts a FileDownloadTask only when none is running, and that task
 * drains the queue. bindView attaches a view per bell id, which the task looks up to show
 * progress. pause sets matching items to state 1 so the task stops reading them. The context comes
 * from the first getInstance call and is used by the task for the database and broadcasts.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.http.impl.client.DefaultHttpClient;

//管理下载任务的类,采取单例
public final class DownloadManager{
		private static DownloadManager instance = new DownloadManager();
		
		static List queue = new LinkedList();//任务队列
		/**
		 * Keys are DownloadItem2 objects. Each value is the View that shows progress, or null
		 * until bindView supplies one.
		 */
		static LinkedHashMap taskViews = new LinkedHashMap();
		static DefaultHttpClient httpClient = null;
		boolean running = false;//任务队列是否正在下载
		static Context context;
		
		
		public static DownloadManager getInstance(Context context){
			// Only the first context passed is kept, and later ones are ignored.
			if(DownloadManager.context == null){
				DownloadManager.context = context;
			}
			return instance;
		}
		//将下载任务绑定到View上，已存在相同铃声的任务时替换其View
		public static void bindView(DownloadItem2 info,View view){
			Set infos = taskViews.keySet();
			Iterator it = infos.iterator();
			while(it.hasNext()){
				DownloadItem2 key = (DownloadItem2)it.next();
				// Matching is by bellId, so a different object for the same bell keeps the
				// existing key and only its view is replaced.
				if(key.bellId.equals(info.bellId)){
					taskViews.put(key, view);
					return;
				}
			}
			
			taskViews.put(info, view);
		}
		
		//传入下载条目找出在判断taskViews中是否有
		public static DownloadItem2 findByBellId(DownloadItem2 info){
			Iterator iterator = taskViews.keySet().iterator();
			while(iterator.hasNext()){
				DownloadItem2 key = (DownloadItem2)iterator.next();
				if(key.bellId.equals(info.bellId)){
					return key;
				}
			}
			
			return null;
		}
		//开始下载
		public boolean enqueue(DownloadItem2 taskItem){
			boolean isAdd = false;//下载条目已经存在？
			// containsKey checks key equality, not bellId as bindView and pause do.
			if(!taskViews.containsKey(taskItem)){
				taskViews.put(taskItem, null); //如果没有则直接放入
				isAdd = true;
			}
			// Under the queue's lock, which the task holds when it takes an item or stops.
			synchronized(queue){
				queue.add(taskItem);
			
				// The task removes the item at this index. For example, adding to an empty queue
				// gives 0.
				int position = queue.indexOf(taskItem);	//找出当前下载的位置
	
				// running becomes true in the task's onPreExecute.
				if(!running){
					FileDownloadTask fileDownloadTask = new FileDownloadTask(this,position);//传入当前任务管理器及任务在队列中的位置
					fileDownloadTask.execute(new String[0]);
				}//end if
			}
			return isAdd;
		}
	public void pause(DownloadItem2 info) {	
		Set infos = taskViews.keySet();
		Iterator it = infos.iterator();
		while(it.hasNext()){
			DownloadItem2 key = (DownloadItem2)it.next();
			if(key.bellId.equals(info.bellId)){
				// State 1 ends the task's read loop for this item and keeps queued copies from
				// being downloaded, because only state 0 is fetched.
				key.taskState = 1;
				running = false;
			}
		}
	}
	
}
