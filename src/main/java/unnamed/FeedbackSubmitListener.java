/*
 * On click, sends the feedback text to the handler as message 28679 with the text as its object,
 * or shows a toast from resources when the field is empty.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.sc.bells.R;

final class FeedbackSubmitListener implements View.OnClickListener
{
	private EditText editText;
	private Handler handler;
	private Context context;

	FeedbackSubmitListener(EditText editText, Handler handler, Context context)
	{
		this.editText = editText;
		this.handler = handler;
		this.context = context;
	}

	@Override
	public final void onClick(View v)
	{
		String content = editText.getText().toString();
		// Only an exactly empty text is refused; a text of spaces alone is sent.
		if (!content.equals(""))
		{
			handler.obtainMessage(28679, content).sendToTarget();
		} else
		{
			CommonUtils.showToast(context, context.getResources().getString(R.string.feedbackNotion));
		}
	}
}
