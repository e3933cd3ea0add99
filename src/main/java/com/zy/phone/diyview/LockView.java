/*
 * Draws a lock-screen slider whose center ring the user drags toward a left or right icon, with
 * optional amounts under the icons. onTouchEvent stores the touch x and a state code, then calls
 * invalidate. onDraw recomputes the layout from the current size, clamps the ring at the icon
 * centers and, after a release at an end, posts a message to mainHandler. setPage loads the left
 * icon type and both amounts from the "AdInfo" preferences, and mHandler lets other code force a
 * redraw. setMainHandler must be called before a release can reach an end.
 */
package com.zy.phone.diyview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.cyrono.unlockearn.R;

public class LockView extends View {
	/**
	 * 锁屏左边图标
	 */
	private Bitmap lock_left_Bitmap;
	/**
	 * 锁屏右边图标
	 */
	private Bitmap lock_right_Bitmap;
	/**
	 * 锁屏左边移动分享图标
	 */
	private Bitmap lock_share_Bitmap;
	/**
	 * 锁屏左边签到图标
	 */
	private Bitmap lock_sign_Bitmap;
	/**
	 * 锁屏左边移动分享图标
	 */
	private Bitmap lock_left_share_icon_normal;
	/**
	 * 锁屏左边下载图标
	 */
	private Bitmap lock_left_down_Bitmap;
	/**
	 * Recomputed from getWidth and getHeight on every onDraw; circle_x is also written by
	 * onTouchEvent with the raw touch x, which the next draw clamps.
	 */
	private float lock_left_x, lock_right_x, bitmap_y, circle_x, circle_y,
			end_left_x, end_right_x, text_x, text_y, text_right_x,
			text_left_x;
	/**
	 * stop_left_x equals end_left_x only when the drag reached the left end, and stop_right_x
	 * equals end_right_x only at the right end; a press puts both back at the center.
	 */
	float stop_left_x, stop_right_x;
	private float view_height;
	/**
	 * circleWidth is the idle stroke and also widens the touch target in onTouchEvent;
	 * down_circleWidth replaces it while the ring is held.
	 */
	private float circleWidth = 18, down_circleWidth = 16, circleRadius;
	/**
	 * Set by onTouchEvent and read by onDraw: 0 idle, 1 pressed, 2 dragging, 3 released; onDraw
	 * turns 3 back into 0.
	 */
	private int down_State;
	private EmbossMaskFilter emboss;
	private BlurMaskFilter maskFilter;
	private boolean dwon_or_browse;
	/**
	 * 锁屏中间白色描边圈
	 */
	private Paint circle_Paint;
	/**
	 * 滑动区域阴影
	 */
	private Paint circle_Filter_Paint;
	private Paint text_Paint, text_Square_Paint;
	private Paint bitmap_Paint;
	private Context context;
	private SharedPreferences sp_Adinfo;
	private String right_Gold = "", left_Gold = "";
	private int textsize = 40, paintsize = 8;
	boolean ring_free = true;
	/**
	 * Each of "1" to "5" picks a left bitmap in onDraw; any other value draws no left icon.
	 */
	private String AdType = "1";

	public LockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initPaint();
	}

	public LockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPaint();
	}

	public LockView(Context context) {
		super(context);
		this.context = context;
		initPaint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		lock_left_x = getWidth() / 10;
		lock_right_x = getWidth() - lock_right_Bitmap.getWidth() - getWidth()
				/ 10;
		bitmap_y = getHeight() / 12;
		circle_y = bitmap_y + lock_right_Bitmap.getHeight() / 2;
		// Both ends use the right bitmap's width, so the ring stops at the icon centers: at width
		// 1080 with a 100-pixel icon, end_left_x is 108 + 50 = 158 and end_right_x is 872 + 50 =
		// 922.
		end_left_x = lock_left_x + lock_right_Bitmap.getWidth() / 2;
		end_right_x = lock_right_x + lock_right_Bitmap.getWidth() / 2;
		circleRadius = getWidth() / 14;
		if (down_State == 0) {
			circle_Filter_Paint.setMaskFilter(emboss);
			circle_x = getWidth() / 2;
			canvas.drawCircle(circle_x, circle_y, circleRadius + 15,
					circle_Filter_Paint);
		} else if (down_State == 1) {
			circle_Paint.setStrokeWidth(down_circleWidth);
			circle_x = getWidth() / 2;
			canvas.drawCircle(circle_x, circle_y, circleRadius, circle_Paint);
		} else if (down_State == 2) {
			// With those numbers a touch at x 120 draws at 158 with the blur highlight and sets
			// stop_left_x to 158, which the release branch reads as the left end. Between the ends
			// both stop values follow the ring, so sliding back off an end clears it.
			if (circle_x <= end_left_x) {
				circle_Paint.setMaskFilter(maskFilter);
				circle_x = end_left_x;
				stop_left_x = end_left_x;
			} else if (circle_x >= end_right_x) {
				circle_Paint.setMaskFilter(maskFilter);
				circle_x = end_right_x;
				stop_right_x = end_right_x;
			} else {
				circle_Paint.setMaskFilter(null);
				stop_left_x = circle_x;
				stop_right_x = circle_x;
			}
			circle_Paint.setStrokeWidth(down_circleWidth);
			canvas.drawCircle(circle_x, circle_y, circleRadius, circle_Paint);
		} else if (down_State == 3) {
			// Reset first so the next redraw is idle; the left end is tested first, and a release
			// at either end draws no ring in this frame.
			down_State = 0;
			if (stop_left_x == end_left_x) {
				phone();
			} else if (stop_right_x == end_right_x) {
				home();
			} else {
				circle_x = getWidth() / 2;
				canvas.drawCircle(circle_x, circle_y, circleRadius + 15,
						circle_Filter_Paint);
			}
		}
		if (AdType.equals("1")) {
			canvas.drawBitmap(lock_left_down_Bitmap, lock_left_x, bitmap_y,
					bitmap_Paint);
		} else if(AdType.equals("2")){
			canvas.drawBitmap(lock_share_Bitmap, lock_left_x, bitmap_y,
					bitmap_Paint);
		}else if(AdType.equals("3")){
			canvas.drawBitmap(lock_left_share_icon_normal, lock_left_x, bitmap_y,
					bitmap_Paint);
		}else if(AdType.equals("4")){
			canvas.drawBitmap(lock_sign_Bitmap, lock_left_x, bitmap_y,
					bitmap_Paint);
		}else if(AdType.equals("5")){
			canvas.drawBitmap(lock_left_Bitmap, lock_left_x, bitmap_y,
					bitmap_Paint);
		}
		canvas.drawBitmap(lock_right_Bitmap, lock_right_x, bitmap_y,
				bitmap_Paint);
		// The amount text starts textsize plus 15 pixels left of each icon center.
		text_left_x = lock_left_x + lock_right_Bitmap.getWidth() / 2
				- textsize ;
		text_right_x = lock_right_x + lock_right_Bitmap.getWidth() / 2
				- textsize ;
		text_y = bitmap_y + circleRadius + lock_left_Bitmap.getHeight() / 2
				+ 40;
		if (!right_Gold.equals("") && !right_Gold.equals("0") && right_Gold != null) {
			canvas.drawText("￥" + right_Gold, text_right_x - 15, text_y,
					text_Paint);

		}
		if (!left_Gold.equals("") && left_Gold != null && !left_Gold.equals("0")) {
			canvas.drawText("￥" + left_Gold, text_left_x - 15, text_y,
					text_Paint);
		}
		view_height = getHeight() / 6;
	}

	/**
	 * Every constructor calls this, so paints, bitmaps and sp_Adinfo exist before onMeasure and
	 * onDraw read the bitmap sizes.
	 */
	private void initPaint() {
		circle_Paint = new Paint();
		circle_Paint.setColor(Color.WHITE);
		circle_Paint.setAntiAlias(true);
		circle_Paint.setStrokeWidth(0);
		circle_Paint.setStyle(Paint.Style.STROKE);
		circle_Paint.setStrokeWidth(circleWidth);
		maskFilter = new BlurMaskFilter(10, BlurMaskFilter.Blur.SOLID);
		// 设置高亮区域
		circle_Filter_Paint = new Paint();
		circle_Filter_Paint.setColor(Color.WHITE);
		circle_Filter_Paint.setAntiAlias(true);
		circle_Filter_Paint.setStrokeWidth(10);
		text_Square_Paint = new Paint();
		text_Square_Paint.setColor(Color.parseColor("#464746"));
		text_Square_Paint.setAntiAlias(true);
		text_Square_Paint.setStyle(Paint.Style.STROKE);
		text_Square_Paint.setStrokeWidth(2);
		float[] direction = new float[] { 2, 2, 2 };
		emboss = new EmbossMaskFilter(direction, 0.3f, 6, 10);
		text_Paint = new Paint();
		text_Paint.setColor(Color.WHITE);
		text_Paint.setAntiAlias(true);
		text_Paint.setStrokeWidth(paintsize);
		text_Paint.setTextSize(textsize);
		text_Paint.setShadowLayer(3, 2, 2, Color.BLACK);
		bitmap_Paint = new Paint();
		bitmap_Paint.setColor(Color.WHITE);
		bitmap_Paint.setStrokeWidth(0);
		bitmap_Paint.setAntiAlias(true);
		/**
		 * 初始化图片
		 */
		lock_left_Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_left_icon);
		lock_left_down_Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_left_download_icon);
		lock_left_share_icon_normal = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_left_share_icon_normal);
		lock_right_Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_right_icon);
		lock_sign_Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_left_sign);
		lock_share_Bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.lock_left_wechat);
		sp_Adinfo = context.getSharedPreferences("AdInfo",
				Context.MODE_PRIVATE);
	}

	/**
	 * Missing keys give empty amounts, which onDraw hides like "0", and AdType "1"; invalidate
	 * makes the new values show on the next frame.
	 */
	public void setPage() {
		left_Gold = sp_Adinfo.getString("Price", "");
		AdType = sp_Adinfo.getString("AdsType", "1");
		right_Gold = sp_Adinfo.getString(
				"RightSwipReward", "");
		invalidate();
	}

	/**
	 * Any message only triggers a redraw; the no-argument constructor binds it to the looper of
	 * the thread that built the view.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			invalidate();
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit test measures from the ring's rest center (getWidth()/2, circle_y from the last
		// draw). With circleRadius 77 the target is 77 + 18 = 95 pixels, so a touch 60 right and
		// 40 below (about 72 away) grabs the ring.
		circle_x = (int) event.getX();
		down_y = (int) event.getY();
		down_x = circle_x;
		int circle_sum_Radius = (int) (circleWidth + circleRadius);
		float difference = (float) Math.sqrt((Math.abs(down_x
				- (getWidth() / 2)) * Math.abs(down_x - (getWidth() / 2)))
				+ (Math.abs(down_y - circle_y) * Math.abs(down_y - circle_y)));
		// ring_free stays false from the grab until ACTION_UP or ACTION_CANCEL, so later moves
		// outside the ring still drag it.
		if (ring_free && circle_sum_Radius > difference) {
			ring_free = false;
		}
		if (!ring_free) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				down_State = 1;
				// Clears any end left by an earlier drag, so a tap and release matches neither
				// end.
				stop_left_x = stop_right_x = getWidth() / 2;
				Log.v("test", "ACTION_DOWN");
				invalidate();
				break;
			case MotionEvent.ACTION_MOVE:
				down_State = 2;
				Log.v("test", "ACTION_MOVE");
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				ring_free = true;
				down_State = 3;
				Log.v("test", "ACTION_UP");
				invalidate();
				break;
			// Cancel returns straight to idle, so no message is sent.
			case MotionEvent.ACTION_CANCEL:
				ring_free = true;
				down_State = 0;
				invalidate();
				break;
			default:
				break;
			}
		} 
		// Returning true for every event keeps the gesture here, so a finger that starts outside
		// the ring can still grab it by moving onto it.
		return true;
	}

	float down_x, down_y;

	/**
	 * 消息发送过去主要是告诉主界面是否该跳转
	 */
	private Handler mainHandler = null;

	/**
	 * what 1 stands for the right end; phone sends what 2 for the left end.
	 */
	public void home() {
		mainHandler.obtainMessage(1).sendToTarget();
	}

	public void phone() {
		mainHandler.obtainMessage(2).sendToTarget();
	}

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	/**
	 * Width is the parent's size whatever the mode; height is 40 + 60 + 8 plus the left icon
	 * height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int high = textsize+60+ paintsize +lock_left_Bitmap.getHeight();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), high);
	}

}
