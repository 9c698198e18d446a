/*
 * Handles the setting dialog's share, confirm and cancel clicks, told apart by view id. Share
 * sends the view's tag as plain text through a chooser; confirm reads the phone and SMS
 * checkboxes, writes the tagged audio file into MediaStore with matching flags through
 * setUriAsBell, and makes the returned URI the default ringtone and/or notification sound. Share,
 * confirm and cancel all end by dismissing the dialog; any other view id returns without it.
 */
package unnamed;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;

import com.sc.bells.R;

import java.io.File;

/*
 * 设置对话框按钮事件处理
 */
final class SettingDialogListener implements View.OnClickListener
{
	private Context context;
	private Dialog dialog;

	SettingDialogListener(Context context,Dialog dialog)
	{
		this.context=context;
		this.dialog=dialog;
	}

	@Override
	public final void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.txvShareBell:
			{
				// The clicked view's tag must hold the file path as a String.
				String filePath=(String)v.getTag();
				Intent intent=new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain"); // 纯文本
				intent.putExtra(Intent.EXTRA_SUBJECT,"铃声分享");
				intent.putExtra(Intent.EXTRA_TEXT,filePath);
				context.startActivity(Intent.createChooser(intent,"铃声设置"));
				break;
			}
			case R.id.btnConfirm:
			{
				String path=(String)v.getTag();
				boolean isPhone=((CheckBox)dialog.findViewById(R.id.chbPhoneBell)).isChecked();
				boolean isMessage=((CheckBox)dialog.findViewById(R.id.chbSMSBell)).isChecked();
				((CheckBox)dialog.findViewById(R.id.chbAlarmBell)).isChecked();
				// Runs even with neither box checked, which still writes the MediaStore row with
				// both flags false.
				Uri ringtoneUri=setUriAsBell(context,path,isPhone,isMessage,false);
				if(isPhone)
				{
					// Each checked type gets its own default-setting call and toast, so checking
					// both sets both from the same URI.
					RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_RINGTONE,ringtoneUri);
					CommonUtils.showToast(context,"设置来电铃声成功！");
				}
				if(isMessage)
				{
					RingtoneManager.setActualDefaultRingtoneUri(context,RingtoneManager.TYPE_NOTIFICATION,ringtoneUri);
					CommonUtils.showToast(context,"设置短信铃声成功！");
				}
				break;
			}
			case R.id.btnCancel:
				break;
			default:
				return;
		}
		dialog.dismiss();
	}
	
	/**  
	 * 设置铃声  
	 */
	private Uri setUriAsBell(Context context,String filePath,boolean isPhone,boolean isMessage,boolean isAlarm)
	{
		File path=new File(filePath);
		String absPath=path.getAbsolutePath();
		// Picks the internal or external audio table according to where the path lies.
		Uri uri=MediaStore.Audio.Media.getContentUriForPath(absPath);
		ContentResolver contentResolver=context.getContentResolver();
		// Looks the file up by its absolute path in the DATA column.
		Cursor cursor=contentResolver.query(uri,null,MediaStore.MediaColumns.DATA+"=?",new String[]{absPath},null);
		Uri newUri;
		// An existing row is updated in place; otherwise a new one is inserted, and both branches
		// write the same values.
		if(cursor.moveToFirst()&&cursor.getCount()>0)
		{
			// Column 0 of the unprojected row is read as the id used to build the returned URI.
			String id=cursor.getString(0);
			ContentValues values=new ContentValues();
			values.put(MediaStore.MediaColumns.DATA,path.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE,path.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
			// IS_RINGTONE follows isPhone and IS_NOTIFICATION follows isMessage, while IS_ALARM
			// and IS_MUSIC are set false.
			if(isPhone)
			{
				values.put(MediaStore.Audio.Media.IS_RINGTONE,true);
			}
			else
			{
				values.put(MediaStore.Audio.Media.IS_RINGTONE,false);
			}
			values.put(MediaStore.Audio.Media.IS_ALARM,false);
			
			if(isMessage)
			{
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
			}
			else
			{
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
			}
			values.put(MediaStore.Audio.Media.IS_MUSIC,false);
			// The update matches by path again, so every row with that path gets the new flags.
			this.context.getContentResolver().update(uri,values,MediaStore.MediaColumns.DATA+"=?",new String[]{absPath});
			// An id of 42 gives the table's URI with /42 appended.
			newUri=ContentUris.withAppendedId(uri,Long.valueOf(id));
		}
		else
		{
			ContentValues values=new ContentValues();
			values.put(MediaStore.MediaColumns.DATA,path.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE,path.getName());
			values.put(MediaStore.MediaColumns.MIME_TYPE,"audio/*");
			if(isPhone)
			{
				values.put(MediaStore.Audio.Media.IS_RINGTONE,true);
			}
			else
			{
				values.put(MediaStore.Audio.Media.IS_RINGTONE,false);
			}
			values.put(MediaStore.Audio.Media.IS_ALARM,false);
			if(isMessage)
			{
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION,true);
			}
			else
			{
				values.put(MediaStore.Audio.Media.IS_NOTIFICATION,false);
			}
			values.put(MediaStore.Audio.Media.IS_MUSIC,false);
			// insert returns the URI of the new row.
			newUri=contentResolver.insert(uri,values);
		}
		// The cursor is closed only after both branches are done with it.
		cursor.close();
		return newUri;
	}
}
