/*
 * Advances a pager one page at a time on a main-thread timer and wraps from the last page back to
 * the first. Each delayed message scrolls once and then schedules the next, so the loop keeps
 * going until stopAutoScroll removes the pending message. A finger going down pauses the loop, and
 * the matching lift resumes it, but only when that touch is what paused it.
 */
package cn.lorvaria.jonesislandassist.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的 ViewPager：每隔 interval 毫秒翻到下一页，最后一页后回到第一页
 */
public class AutoScrollViewPager extends ViewPager {

	private static final int SCROLL_WHAT = 0;

	/**
	 * Delay in milliseconds between page turns; a new value applies from the next message
	 * scheduled, not to one already pending.
	 */
	private long interval = 1500;
	private boolean isAutoScroll = false;
	private boolean stopScrollWhenTouch = true;
	private boolean isStopByTouch = false;

	/**
	 * Bound to the main looper, so page changes run on the UI thread whichever thread called
	 * startAutoScroll.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				sendScrollMessage();
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 开始轮播
	 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage();
	}

	/**
	 * 停止轮播
	 */
	public void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	/**
	 * 手指按下时是否停止轮播（抬起后继续）
	 */
	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	/**
	 * Clearing first keeps at most one pending scroll message, so calling startAutoScroll twice
	 * does not double the pace.
	 */
	private void sendScrollMessage() {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, interval);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		int totalCount;
		// With fewer than two pages there is nothing to rotate through, but the handler still
		// schedules the next tick.
		if (adapter == null || (totalCount = adapter.getCount()) <= 1) {
			return;
		}
		int nextItem = getCurrentItem() + 1;
		// Example: with 3 pages on page 2, nextItem is 3, equal to the count, so the pager goes
		// back to page 0.
		setCurrentItem(nextItem == totalCount ? 0 : nextItem, true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
