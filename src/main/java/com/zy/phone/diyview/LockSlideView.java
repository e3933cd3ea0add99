package com.zy.phone.diyview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class LockSlideView extends View{

	
	/**
	 * 页面
	 */
	private List<Bitmap> list_bitmap =new ArrayList<Bitmap>();
	/**
	 * 目前选中的页面
	 */
	@SuppressWarnings("unused")
	private int curPage=0;
	/**
	 * Paint编辑
	 */
	private Paint bitmap_Paint; 
	private Path mPath;
	private float mLastMotionY;
	private int deltaY;
	private int state=0;//0没操作，1是开始操作，2是正在操作，3是操作结束
	private Bitmap bit=null;
	
	public LockSlideView(Context context, AttributeSet attrs,int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initData();
	}

	public LockSlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	public LockSlideView(Context context) {
		super(context);
		initData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touch_down(y);
			state=1;
			break;
		case MotionEvent.ACTION_MOVE:
			touch_move(y);
			state=2;
			break;
		case MotionEvent.ACTION_UP:
			state=3;
			break;			
		}
		invalidate();
		// Returning true claims the gesture, so the view keeps getting the MOVE and UP events that
		// follow this DOWN.
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Only the first bitmap is drawn. get(0) throws if addBitmaps has not yet supplied at least
		// one bitmap. In state 3, after ACTION_UP, nothing of its own is drawn.
		if(state==0){
			canvas.drawBitmap(list_bitmap.get(0),null, new RectF(0,0,getWidth(), getHeight()), bitmap_Paint);			
		}else if(state==1){
			canvas.drawBitmap(list_bitmap.get(0),null, new RectF(0,0,getWidth(), getHeight()), bitmap_Paint);
			canvas.drawPath(mPath, bitmap_Paint);//描出轨迹
		}else if(state==2){
			canvas.drawBitmap(list_bitmap.get(0),null, new RectF(0,0,getWidth(), getHeight()), bitmap_Paint);
			canvas.drawPath(mPath, bitmap_Paint);//描出轨迹
		}
		super.onDraw(canvas);
	}

	private void touch_down(float y) {
		mPath.reset();//清除路径
        mPath.moveTo(0, y);
        mLastMotionY = y;
	}
	private void touch_move(float y) {
		final float dx = 0;
		// The curve ends at the finger's current y, with the last y as its control point. For
		// example, last 300 and current 280 end the curve at (0, 280).
		mPath.quadTo(dx, mLastMotionY, dx, y);
        mLastMotionY = y;
	}
	@SuppressWarnings("unused")
	private void touch_up() {

	}
	
	/**
	 * Initialization method
	 */
	private void initData() {
		bitmap_Paint = new Paint();
		bitmap_Paint.setColor(Color.WHITE);
		bitmap_Paint.setStrokeWidth(0);// 笔刷粗细
		bitmap_Paint.setAntiAlias(true);// 反锯齿
		mPath = new Path();
	}
	
	/**
	 * Appends rather than replaces, so earlier bitmaps stay first.
	 */
	public void addBitmaps(List<Bitmap> bitmap){
		list_bitmap.addAll(bitmap);
		invalidate();
	}
	
	
}
