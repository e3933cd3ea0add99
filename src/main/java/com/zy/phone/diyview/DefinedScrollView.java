/*
 * Lays out its children as full-size pages one below another and moves between them by scrolling
 * the whole group vertically. A drag moves the scroll position within the pages' range. On
 * release, the gesture picks a target page and hands it to snapToScreen, which starts the
 * Scroller; computeScroll applies each animation step. mCurScreen is the page index that layout,
 * touch and snapping all share.
 */
package com.zy.phone.diyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A vertical pager: every child fills the view and the children are stacked downwards. A vertical
 * swipe snaps to the next or previous page and reports the new page to the PageListener. The view
 * given to setBg is kept behind the pages and hidden while there are pages.
 */
public class DefinedScrollView extends ViewGroup {

	public interface PageListener {
		void page(int page);
	}

	// 翻页的最小速度 (px/s)
	private static final int SNAP_VELOCITY = 600;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	/**
	 * Index of the current page; onLayout scrolls back to it whenever no animation runs, so a
	 * resize keeps the same page in view.
	 */
	private int mCurScreen = 0;
	/**
	 * Y of the previous touch event, for the step of each move; mDownY keeps the press position
	 * for the total drag distance.
	 */
	private float mLastMotionY;
	private float mDownY;
	private PageListener pageListener;
	private View bg;

	public DefinedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	// 背景: shown only while there are no pages
	public void setBg(View bg) {
		this.bg = bg;
		updateBg();
	}

	private void updateBg() {
		if (bg != null) {
			bg.setVisibility(getChildCount() > 0 ? View.INVISIBLE : View.VISIBLE);
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		updateBg();
	}

	// Removing the pages also goes back to the first page.
	@Override
	public void removeAllViews() {
		super.removeAllViews();
		// Stops any running snap first, so computeScroll cannot drag the view back to an old page
		// after the reset.
		mScroller.forceFinished(true);
		mCurScreen = 0;
		scrollTo(0, 0);
		updateBg();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is forced to exactly this view's size, so each page fills the view whatever
		// its own layout params say.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i spans y from i*height to (i+1)*height; with height 800, the third page spans
			// 1600 to 2400.
			getChildAt(i).layout(0, i * height, width, (i + 1) * height);
		}
		if (mScroller.isFinished()) {
			scrollTo(0, mCurScreen * height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no pages the touch is not consumed, and no velocity tracking starts.
		if (getChildCount() == 0) {
			return false;
		}
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(event);
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionY = y;
			mDownY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves up, which scrolls toward later pages.
			int deltaY = (int) (mLastMotionY - y);
			mLastMotionY = y;
			int maxY = (getChildCount() - 1) * getHeight();
			// Clamped so a drag stops at the first and last page; with 3 pages of 800px, the
			// scroll stays between 0 and 1600.
			int newY = Math.max(0, Math.min(maxY, getScrollY() + deltaY));
			scrollTo(0, newY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Units of 1000 give pixels per second, the unit SNAP_VELOCITY uses.
			mVelocityTracker.computeCurrentVelocity(1000);
			float velocityY = mVelocityTracker.getYVelocity();
			float moved = mDownY - y;
			// A fling or a drag over a quarter of the height turns the page; otherwise it snaps back.
			if (velocityY > SNAP_VELOCITY || moved < -getHeight() / 4) {
				// Positive velocity means the finger moved down, toward the previous page. At
				// 800px height, a slow 250px downward drag exceeds 200 and still turns back one
				// page.
				snapToScreen(mCurScreen - 1);
			} else if (velocityY < -SNAP_VELOCITY || moved > getHeight() / 4) {
				snapToScreen(mCurScreen + 1);
			} else {
				snapToScreen(mCurScreen);
			}
			mVelocityTracker.recycle();
			mVelocityTracker = null;
			break;
		}
		return true;
	}

	// 滑动到第whichScreen页; the listener hears of a changed page
	private void snapToScreen(int whichScreen) {
		// Clamped so a swipe past the first or last page snaps back onto it.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		int delta = whichScreen * getHeight() - getScrollY();
		// The animation takes twice the distance in ms; 400px left to scroll takes 800ms.
		mScroller.startScroll(0, getScrollY(), 0, delta, Math.abs(delta) * 2);
		boolean changed = whichScreen != mCurScreen;
		mCurScreen = whichScreen;
		invalidate();
		if (changed && pageListener != null) {
			pageListener.page(mCurScreen);
		}
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset turns false once the animation ends, which stops this redraw loop.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
