/*
 * Draws a row of dots, one per page, with currentPage highlighted. The measured size follows
 * totalPage, so setTotalPage asks for a new layout while setCurrentPage only redraws.
 */
package com.sc.bells.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page; the current page's dot is white, the others grey.
 */
public class PageIndicator extends View {
	private int totalPage, currentPage;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Each dot sits in a square cell twice its diameter.
	private float cell;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 12 dp cell: at density 2 a cell is 24 px and a dot's radius 6 px.
		cell = 12 * getResources().getDisplayMetrics().density;
	}

	public void setTotalPage(int totalPage) {
		this.totalPage = totalPage;
		requestLayout();
		invalidate();
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Example: 3 pages with 24 px cells ask for 72 px plus padding; resolveSize lets an exact
		// spec from the parent win.
		int w = (int) (totalPage * cell) + getPaddingLeft() + getPaddingRight();
		int h = (int) cell + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The dots are centred in whatever width the view got.
		float left = (getWidth() - totalPage * cell) / 2;
		for (int i = 0; i < totalPage; i++) {
			// A currentPage outside 0..totalPage-1 leaves every dot grey.
			paint.setColor(i == currentPage ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(left + (i + 0.5f) * cell, getHeight() / 2f, cell / 4, paint);
		}
	}
}
