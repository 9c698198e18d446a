/*
 * Builds the app's dialogs: each factory makes a title-less Dialog, inflates a layout, fills its
 * texts from string resources and wires its buttons to listeners that post message codes to the
 * given Handler, leaving showing and dismissing to the caller. The delete, exit, about, update and
 * not-update dialogs share the dialog_custom layout with btnLeft and btnRight; feedback and
 * setting use their own layouts. The acting button is not always on the same side: exit confirms
 * on the right, while delete and update act on the left.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sc.bells.R;

/**
 * 对话框工厂，用于创建各种对话框
 */
public class DialogFactory
{
	/**
	 * 创建删除对话框
	 * @param context
	 * @param handler 事件处理器
	 */
	public static Dialog createDeleteDialog(Context context,Handler handler)
	{
		Dialog dialog=new Dialog(context);
		// requestWindowFeature has to come before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_custom,null);
		dialog.setContentView(root);
		TextView txvTitle=(TextView)root.findViewById(R.id.txvTitle);
		txvTitle.setText(context.getString(R.string.deleteHint));
		View btnLeft=root.findViewById(R.id.btnLeft);
		// ItemActionListener casts the clicked view's tag to a ButtonTag holding a Bell, so the
		// caller must set that tag on btnLeft before it can be clicked.
		btnLeft.setOnClickListener(new ItemActionListener(handler));
		View btnRight=root.findViewById(R.id.btnRight);
		// Cancelling posts 28675, the same code that exit confirm, about close, update cancel and
		// not-update post.
		btnRight.setOnClickListener(new DeleteCancelListener(handler));
		return dialog;
	}
	
	/**
	 * 创建"退出"对话框
	 * @param context
	 * @param handler 事件处理器
	 */
	public static Dialog createExitDialog(Context context,Handler handler)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_custom,null);
		dialog.setContentView(root);
		TextView txvTitle=(TextView)root.findViewById(R.id.txvTitle);
		txvTitle.setText(context.getString(R.string.exitHint));
		TextView txvContent=(TextView)root.findViewById(R.id.txvContent);
		txvContent.setText(context.getString(R.string.exitMessage));
		View btnLeft=root.findViewById(R.id.btnLeft);
		// Here the left button cancels with 28676 and the right one confirms with 28675.
		btnLeft.setOnClickListener(new ExitCancelListener(handler));
		View btnRight=root.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new ExitConfirmListener(handler));
		return dialog;
	}

	/**
	 * 创建"关于"对话框
	 * @param context
	 * @param handler 事件处理器
	 */
	public static Dialog createAboutDialog(Context context,Handler handler)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_custom,null);
		dialog.setContentView(root);
		TextView txvTitle=(TextView)root.findViewById(R.id.txvTitle);
		txvTitle.setText(context.getString(R.string.aboutTitle));
		Button btnLeft=(Button)root.findViewById(R.id.btnLeft);
		btnLeft.setText(context.getResources().getString(R.string.feedBack));
		// The about dialog relabels its left button and uses it to open feedback with message
		// 32774.
		btnLeft.setOnClickListener(new FeedbackOpenListener(handler));
		View btnRight=root.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new AboutCloseListener(handler));
		return dialog;
	}

	/**
	 * 创建"更新"对话框
	 * @param context
	 * @param handler 事件处理器
	 */
	public static Dialog createUpdateDialog(Context context, Handler handler)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_custom,null);
		dialog.setContentView(root);
		TextView txvTitle=(TextView)root.findViewById(R.id.txvTitle);
		txvTitle.setText(context.getString(R.string.updateTitle));
		TextView txvContent=(TextView)root.findViewById(R.id.txvContent);
		txvContent.setText(context.getString(R.string.updateMessage));
		View btnLeft=root.findViewById(R.id.btnLeft);
		// Left confirms by posting 28677 and right cancels with 28675.
		btnLeft.setOnClickListener(new UpdateConfirmListener(handler));
		View btnRight=root.findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new UpdateCancelListener(handler));
		return dialog;
	}
	
	/**
	 * 创建反馈对话框
	 * @param context
	 * @param handler 事件处理器
	 */
	public static Dialog createFeedbackDialog(Context context,Handler handler)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_feedback,null);
		// The EditText is found on the inflated root, so this works before setContentView; the
		// submit listener reads its text only when clicked.
		EditText editText=(EditText)root.findViewById(R.id.etContent);
		dialog.setContentView(root);
		View btnCommit=root.findViewById(R.id.btnCommit);
		btnCommit.setOnClickListener(new FeedbackSubmitListener(editText,handler,context));
		return dialog;
	}
	
	/**创建不可更新对话框
	 * @param context
	 * @param handler 事件处理器
	 * @return
	 */
	public static Dialog createNotUpdateDialog(Context context,Handler handler)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_custom,null);
		dialog.setContentView(root);
		TextView txvTitle=(TextView)root.findViewById(R.id.txvTitle);
		txvTitle.setText(context.getString(R.string.updateTitle));
		TextView txvContent=(TextView)root.findViewById(R.id.txvContent);
		txvContent.setText(context.getString(R.string.notupdateMessage));
		View btnLeft=root.findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new NotUpdateListener(handler));
		View btnRight=root.findViewById(R.id.btnRight);
		// GONE takes the right button out of the layout, leaving one button that posts 28675.
		btnRight.setVisibility(View.GONE);
		return dialog;
	}

	/**
	 * 创建设置对话框
	 * @param context
	 * @return
	 */
	public static Dialog createSettingDialog(Context context)
	{
		Dialog dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View root=dialog.getLayoutInflater().inflate(R.layout.dialog_setting,null);
		dialog.setContentView(root);
		// One listener serves all three views, switching on view id; it gets the dialog so it can
		// read its checkboxes and dismiss it.
		SettingDialogListener onclicker=new SettingDialogListener(context,dialog);
		// The listener casts the tags of txvShareBell and btnConfirm to a path String, so the
		// caller must set those tags after creating the dialog.
		root.findViewById(R.id.txvShareBell).setOnClickListener(onclicker);
		root.findViewById(R.id.btnCancel).setOnClickListener(onclicker);
		root.findViewById(R.id.btnConfirm).setOnClickListener(onclicker);
		return dialog;
	}
	
	public String link;
	public Long time;
	public String title;
	public String text;
	public int kind;
	public int count;
}
