/*
 * Draws an on/off switch from three bitmaps and keeps its state in nowStatus. Taps arrive through
 * performClick, because the view is made clickable.
 */
package com.zy.phone.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyrono.unlockearn.R;

/**
 * An on/off switch. isOpen(boolean) sets it without telling the listener; a tap toggles it and
 * calls OnChangedListener.OnChanged(getId(), isOpen).
 */
public class SlidView extends View {

	private Bitmap bg_on, bg_off, slip_btn;

	private boolean nowStatus = false;

	private OnChangedListener listener;

	public interface OnChangedListener {
		void OnChanged(int id, boolean isOpen);
	}

	public SlidView(Context context, AttributeSet attrs) {
		super(context, attrs);
		bg_on = BitmapFactory.decodeResource(getResources(), R.drawable.sild_bg_on);
		bg_off = BitmapFactory.decodeResource(getResources(), R.drawable.sild_bg_off);
		slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.sild_bg_btn);
		// Clickable, so the framework turns a tap into a performClick call.
		setClickable(true);
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	// 设置开关状态 (the listener is not called)
	public void isOpen(boolean open) {
		nowStatus = open;
		invalidate();
	}

	// 点击切换开关
	@Override
	public boolean performClick() {
		nowStatus = !nowStatus;
		invalidate();
		if (listener != null) {
			listener.OnChanged(getId(), nowStatus);
		}
		// Runs any OnClickListener after the state change and reports whether one ran.
		return super.performClick();
	}

	// The background fills the view; the round button sits at its right end when on, left when off.
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawBitmap(nowStatus ? bg_on : bg_off, null, new Rect(0, 0, w, h), null);
		// The button is a square as wide as the view is high. A 120x50 view puts it at x 70 to 120
		// when on and 0 to 50 when off.
		int left = nowStatus ? w - h : 0;
		canvas.drawBitmap(slip_btn, null, new Rect(left, 0, left + h, h), null);
	}
}
