/*
 * Static helpers shared across the app: width-based bitmap scaling, rounded-corner bitmaps,
 * external storage paths, hiding the keyboard, toasts and an MD5 hex digest of a file, plus a few
 * static values (current URL, mode, enabled flag) that callers set and read back. scaleBitmap
 * depends on screenWidth, which only readScreenWidth fills, so that call has to come first; until
 * then the width is zero.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CommonUtils
{
	/**
	 * Only stored and returned by setMode and getMode; scaleBitmap uses its own mode parameter,
	 * which hides this field.
	 */
	private static int mode;
	/**
	 * Display width in pixels, written only by readScreenWidth.
	 */
	private static int screenWidth;
	private static String currentUrl;
	private static boolean enabled;
	
	/** 
	 * 缩放图片 按宽度缩放
	 * 
	 * @param origin 原图 
	 * @param mode 0为放大  1为缩小 2为一半
	 * @return 新缩放产生的图，原图没变
	 */
	public static Bitmap scaleBitmap(Bitmap origin,int mode)
	{
		Bitmap newBM=null;
		// A null origin gives null.
		if(origin!=null)
		{
			float scaleWidth=-1;// 缩放比例
			int w,h;
			Matrix matrix=new Matrix();
			w=origin.getWidth();
			h=origin.getHeight();
			if(mode==0)//放大
			{
				// Scales the width to the full screen: a 540 px image on a 1080 px screen gives
				// 2.0.
				scaleWidth=(float)screenWidth/origin.getWidth();
			}
			else if(mode==1)//缩小
			{
				// Width over screen, replaced by screen over width (the screen's width) when not
				// below 1 and by 1 when even double the width is narrower than the screen. On
				// 1080 px: 600 px gives 0.56, 400 px gives 1, 2160 px gives 0.5.
				scaleWidth=(float)origin.getWidth()/screenWidth;
				if(!(scaleWidth<1))
					scaleWidth=(float)screenWidth/origin.getWidth();
				if((float)(origin.getWidth()<<1)/screenWidth<1)
					scaleWidth=1;
			}
			else if(mode==2)//一半
			{
				// screenWidth/2 is integer division before the cast, so 1081 px counts as 540; a
				// 270 px image on 1080 px gets 2.0.
				scaleWidth=(float)(screenWidth/2)/origin.getWidth();
			}
			// The same factor is used on both axes, so the aspect ratio is kept.
			matrix.postScale(scaleWidth,scaleWidth);// 产生缩放后的Bitmap对象
			newBM=Bitmap.createBitmap(origin,0,0,w,h,matrix,true);
		}
		return newBM;
	}

	/**
	 * 根据原图绘制圆角图片
	 * @param bitmap
	 */
	public static Bitmap roundCorners(Bitmap bitmap)
	{
		Bitmap output;
		output=Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(),Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(output);
		Paint paint=new Paint();
		Rect rect=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
		RectF rectF=new RectF(rect);
		// Corner radius in pixels, used for both axes of each corner.
		float roundPx=20;
		paint.setAntiAlias(true);
		// Clears the canvas to fully transparent so only the mask drawn next is opaque.
		canvas.drawARGB(0,0,0,0);
		paint.setColor(0xff424242);
		// This rounded rectangle is the mask; only its alpha matters, not its grey colour.
		canvas.drawRoundRect(rectF,roundPx,roundPx,paint);

		// SRC_IN keeps source pixels only where the mask is opaque, so the parts outside the
		// rounded corners stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap,rect,rect,paint);

		return output;
	}
	
	/**
	 * 获取存储路径
	 * @param type 类型
	 * @return
	 */
	public static String getStoragePath(int type)
	{
		String tempPath=null;
		// Returns null unless external storage is mounted.
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			tempPath=Environment.getExternalStorageDirectory().toString();
			// Types 20481, 20482 and 20483 give music, cache and tmp folders under bellsDir, each
			// ending with a separator; any other type returns the storage root alone.
			if(type==20481)
			{
				tempPath+=AppConstants.bellsDir+File.separator+"music"+File.separator;
			}
			else if(type==20482)
			{
				tempPath+=AppConstants.bellsDir+File.separator+"cache"+File.separator;
				// mkdirs on this path creates the cache folder and a .nomedia directory inside it.
				File file=new File(tempPath+".nomedia");
				if(!file.exists())
					file.mkdirs();
			}
			else if(type==20483)
			{
				tempPath+=AppConstants.bellsDir+File.separator+"tmp"+File.separator;
			}
		}
		return tempPath;
	}

	/**
	 * 设置url
	 * @param url
	 */
	public static void setCurrentUrl(String url)
	{
		currentUrl=url;
	}
	
	/**
	 * 获取当前URL
	 * @return
	 */
	public static String getCurrentUrl()
	{
		return currentUrl;
	}
	
	/**
	 * 隐藏虚拟键盘
	 */
	public static void hideKeyboard(Activity activity)
	{
		try
		{
			InputMethodManager imm=(InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			View view=activity.getCurrentFocus();
			// Nothing happens when no view has focus; any exception is printed and swallowed.
			if(view!=null)
			{
				imm.hideSoftInputFromWindow(view.getWindowToken(),0);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	public static void showToast(Context context,String message)
	{
		Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
	}
	
	//获取应用屏幕宽高
	public static void readScreenWidth(Activity context)
	{
		DisplayMetrics dm=new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth=dm.widthPixels;
	}
	

	private static String toHex(byte[] digest)
	{
		char[] hex={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
		// Two characters per byte, so MD5's 16 bytes give 32 characters.
		char str[]=new char[digest.length*2];
		int i2=0;
		for (int i=0;i<digest.length;i++)
		{
			byte b=digest[i];
			// The shift works on the sign-extended int, so the mask keeps only the high nibble:
			// byte 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA, masks to 0xA and gives a, then
			// the low nibble 0xB gives b.
			str[i2++]=hex[(b>>>4)&0xF];
			str[i2++]=hex[b&0xF];
		}
		return new String(str);
	}

	public static String fileMd5(File file)
	{
		FileInputStream inputStream=null;
		try
		{
			MessageDigest digest=MessageDigest.getInstance("MD5");
			inputStream=new FileInputStream(file);
			byte[]buffer=new byte[8192];
			int len;
			// Reads in 8 KB chunks, so a large file is never held in memory whole.
			while((len=inputStream.read(buffer))!=-1)
			{
				digest.update(buffer,0,len);
			}
			return toHex(digest.digest());
		}
		catch(IOException e)
		{
			// Returns null when the file can't be read or MD5 isn't available; the finally block
			// closes the stream either way and ignores errors on close.
			return null;
		}
		catch(NoSuchAlgorithmException e)
		{
			return null;
		}
		finally
		{
			if(inputStream!=null)
			{
				try
				{
					inputStream.close();
				}
				catch(IOException e)
				{
				}
			}
		}
	}
	
	public static void setMode(int mode)
	{
		CommonUtils.mode=mode;
	}
	
	public static void setEnabled(boolean enabled)
	{
		CommonUtils.enabled=enabled;
	}
	public static boolean isEnabled()
	{
		return enabled;
	}

	public static int getMode()
	{
		return mode;
	}
}
