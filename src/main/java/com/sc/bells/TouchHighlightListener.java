package com.sc.bells;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

final class TouchHighlightListener implements View.OnTouchListener {

    private TextView textView;

    TouchHighlightListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only DOWN, UP and CANCEL change the colour; all other actions leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:// 手指按下时高亮
                // Opaque grey with each channel at 176.
                this.textView.setBackgroundColor(Color.argb(255, 176, 176, 176));
                break;
            case MotionEvent.ACTION_UP:// 手指离开时取消高亮
            case MotionEvent.ACTION_CANCEL:
                // Alpha 0, so the background becomes fully transparent.
                this.textView.setBackgroundColor(Color.argb(0, 0, 0, 0));
                break;
        }
        // Returning true consumes every touch, so the view's own click handling never receives
        // them.
        return true;
    }

}
