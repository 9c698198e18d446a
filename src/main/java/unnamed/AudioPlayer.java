/*
 * Plays one bell at a time through a single MediaPlayer and reports state changes to a Handler as
 * message codes. The player and the handler both live in static fields set by the constructor, so
 * an instance must be built before any static method runs. play picks a downloaded copy or the
 * bell's URL and prepares asynchronously; onPrepared then starts playback when autoPlay is set.
 * SoftApplication.initialized serves as the paused flag: pause sets it, start and a successful
 * play clear it.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;

import com.sc.bells.SoftApplication;

import java.io.File;
import java.io.IOException;

public final class AudioPlayer implements MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnErrorListener,MediaPlayer.OnCompletionListener
{
	private static MediaPlayer player;
	private static Handler handler;
	public static boolean autoPlay=true;

	public AudioPlayer(Handler handler)
	{
		AudioPlayer.handler=handler;
		player=new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);// 设置流媒体类型
		player.setOnBufferingUpdateListener(this);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnCompletionListener(this);
	}

	public static void seekTo(int progress)
	{
		player.seekTo(progress);
	}

	public static boolean isPlaying()
	{
		if(player!=null)
			return player.isPlaying();
		else
			return false;
	}

	/**
	 * 播放铃声，优先使用本地已下载的文件
	 * @param bell
	 *            要播放的铃声
	 * @return
	 */
	public static boolean play(Bell bell)
	{
		// currentBell is set before anything can fail, so a failed play still leaves it pointing
		// at this bell.
		SoftApplication.currentBell=bell;
		try
		{
			// reset returns the player to its idle state, which setDataSource needs when a
			// previous track was loaded.
			player.reset();
			String path=null;
			if(bell!=null)
			{
				String[] split=bell.url.split(File.separator);
				String fileName=split[split.length-1];
				// The music path ends with a separator, so appending a file name forms a full
				// path; it is null when external storage is not mounted.
				String musicDir=CommonUtils.getStoragePath(20481);
				if(musicDir!=null)
				{
					File listFile=new File(musicDir);
					String[] list=listFile.list();
					if(list!=null)
					{
						for(String name:list)
						{
							// A local file matches by the URL's file name or by the bell's name
							// plus .mp3; the first match in listing order wins.
							if(name.equals(fileName)||name.equals(bell.name+".mp3"))
							{
								path=musicDir+name;
								break;
							}
						}
					}
				}
			}
			if(path!=null)
				player.setDataSource(SoftApplication.instance,Uri.parse(path));
			else
				player.setDataSource(SoftApplication.instance,Uri.parse(bell.url));
			// 36868 is posted before preparing starts, while the track is still loading.
			handler.sendEmptyMessage(36868);
			// prepareAsync returns at once; playback begins later in onPrepared, or a failure
			// arrives through onError.
			player.prepareAsync();
		}
		catch(IllegalArgumentException e)
		{
			e.printStackTrace();
			return false;
		}
		catch(SecurityException e)
		{
			e.printStackTrace();
			return false;
		}
		catch(IllegalStateException e)
		{
			e.printStackTrace();
			return false;
		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		// Reached only when the data source was set and preparing began; clears the paused flag.
		SoftApplication.initialized=false;
		return true;
	}
	
	/**
	 * 是否暂停了
	 * @return
	 */
	public static boolean isPaused()
	{
		return SoftApplication.initialized;
	}

	/** 播放*/
	public static void start()
	{
		player.start();
		SoftApplication.initialized=false;
		handler.sendEmptyMessage(36865);
	}

	/**
	 *  暂停播放
	 */
	public static void pause()
	{
		// Only a playing player is paused, so a repeated call neither sets the flag again nor
		// posts a second message.
		if(isPlaying())
		{
			player.pause();
			SoftApplication.initialized=true;
			handler.sendEmptyMessage(36865);
		}
	}
	

	/**
	 *  查询当前播放时间
	 * @return
	 */
	public static long getCurrentPosition()
	{
		return player.getCurrentPosition();
	}

	/**
	 *  获取当前音频总时长
	 * @return
	 */
	public static long getDuration()
	{
		return player.getDuration();
	}

	public static Bell getCurrentTrack()
	{
		Bell currentBell=SoftApplication.currentBell;
		if(currentBell==null)
			return null;
		else
			return currentBell;
	}
	
	public static void stop()
	{
		// A paused or finished player is not stopped, and currentBell then stays set.
		if(isPlaying())
		{
			player.stop();
			SoftApplication.currentBell=null;
			handler.sendEmptyMessage(36866);
		}
	}

	public static void release()
	{
		if(player!=null)
		{
			if(isPlaying())
				player.stop();
			player.release();
			// With the field null, isPlaying reports false; a new AudioPlayer instance creates the
			// next player.
			player=null;
		}
	}

	@Override
	public final void onBufferingUpdate(MediaPlayer mp,int percent)
	{
	}

	@Override
	public final void onCompletion(MediaPlayer mp)
	{
		handler.sendEmptyMessage(36866);
	}

	@Override
	public final boolean onError(MediaPlayer mp,int what,int extra)
	{
		// The what and extra codes travel as arg1 and arg2 of message 36869.
		handler.obtainMessage(36869,what,extra).sendToTarget();
		// Returning true marks the error handled, so MediaPlayer does not also call onCompletion.
		return true;
	}

	@Override
	public final void onPrepared(MediaPlayer mp)
	{
		// With autoPlay off, the prepared player waits for start().
		if(autoPlay)
		{
			mp.start();
			handler.sendEmptyMessage(36865);
		}
	}
}
