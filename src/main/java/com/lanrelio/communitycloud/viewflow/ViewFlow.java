/*
 * Horizontal pager on AdapterView that keeps a window of child views for the adapter positions
 * around the current one, lays them out side by side and shows one by scrolling. setSelection
 * rebuilds the window from scratch. A drag or the auto-flow runnable calls snapToScreen, the
 * Scroller animates through computeScroll, and when it ends postViewSwitched slides the window one
 * page at a time and showCurrent realigns the scroll and notifies the indicator.
 * mCurrentAdapterIndex, mCurrentBufferIndex and mCurrentScreen must stay in step, because the
 * buffer index is the current view's slot in mLoadedViews and also its child index.
 */
package com.lanrelio.communitycloud.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.lanrelio.communitycloud.R;

import java.util.LinkedList;

/**
 * 横向翻页的图片轮播。只加载当前页和左右各 sideBuffer 页, 翻页后补上新露出的一页、回收最远的一页。
 * 适配器的 getCount 常为 Integer.MAX_VALUE(按 position % 图片数 取图), 所以 sideBuffer 也当作
 * 图片的真实张数给 CircleFlowIndicator 画点。setTimeSpan + startAutoFlowTimer 定时翻到下一页,
 * 手指按住时暂停。
 */
public class ViewFlow extends AdapterView<Adapter> {

	/** 翻页时回调(CircleFlowIndicator 通过 FlowIndicator 接收) */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling speed in pixels per second above which a release moves one page regardless of
	 * position.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;

	/**
	 * Kept in adapter order, the same order as the children, because each new view is attached at
	 * the matching end.
	 */
	private final LinkedList<View> mLoadedViews = new LinkedList<View>();
	private final Scroller mScroller;
	private final int mTouchSlop;
	private final int mMaximumVelocity;
	private VelocityTracker mVelocityTracker;
	private boolean mScrolling;
	private float mLastMotionX;

	private Adapter mAdapter;
	private DataSetObserver mDataSetObserver;
	private int mSideBuffer;
	private int mCurrentAdapterIndex; // 当前页在适配器里的位置
	private int mCurrentBufferIndex; // 当前页在 mLoadedViews 里的位置
	private int mCurrentScreen; // 当前显示的子 View 下标
	/**
	 * Target of the running snap, or INVALID_SCREEN when there is none; computeScroll uses it to
	 * detect the end of a snap.
	 */
	private int mNextScreen = INVALID_SCREEN;
	/**
	 * Signed number of screens moved by the last snap, replayed step by step in postViewSwitched.
	 */
	private int mLastScrollDirection;
	private FlowIndicator mIndicator;
	/**
	 * When set, this ScrollView is told to stop intercepting instead of the direct parent.
	 */
	private ScrollView mParentScrollView;

	private long mTimeSpan = 3000;
	private boolean mAutoFlow;
	/**
	 * Reposts itself on every run, so one post keeps paging until it is removed, as touchDown and
	 * onDetachedFromWindow do.
	 */
	private final Runnable mAutoFlowRunnable = new Runnable() {
		@Override
		public void run() {
			snapToScreen(mCurrentScreen + 1);
			postDelayed(this, mTimeSpan);
		}
	};

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ViewFlow);
		// Defaults to 2 pages on each side.
		mSideBuffer = a.getInt(R.styleable.ViewFlow_sidebuffer, 2);
		a.recycle();
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/** 放在 ScrollView 里时, 横向拖动期间不让它拦截触摸 */
	public void setParentScrollView(ScrollView parentScrollView) {
		mParentScrollView = parentScrollView;
	}

	/** 左右各预加载的页数, 也是指示器画的点数 */
	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
	}

	int getViewsCount() {
		return mSideBuffer;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		mIndicator = flowIndicator;
		mIndicator.setViewFlow(this);
	}

	/** 自动翻页的间隔(毫秒) */
	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removed first so that repeated calls never queue two runnables.
		removeCallbacks(mAutoFlowRunnable);
		postDelayed(mAutoFlowRunnable, mTimeSpan);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Ends the reposting loop once the view leaves the window.
		removeCallbacks(mAutoFlowRunnable);
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/** 设置适配器后从当前位置(先调用 setSelection 设过的位置, 否则 0)开始显示 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			// Any data change rebuilds the window at the current index.
			mDataSetObserver = new DataSetObserver() {
				@Override
				public void onChanged() {
					setSelection(mCurrentAdapterIndex);
				}
			};
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		// Applies a position saved by an earlier setSelection made while there was no adapter.
		setSelection(mCurrentAdapterIndex);
	}

	@Override
	public View getSelectedView() {
		// Returns null when the window is empty, as it is for an empty adapter.
		return mCurrentBufferIndex < mLoadedViews.size() ? mLoadedViews.get(mCurrentBufferIndex) : null;
	}

	/** 跳到 position 并重新加载两边的页; 还没有适配器时只记下位置 */
	@Override
	public void setSelection(int position) {
		mCurrentAdapterIndex = position;
		if (mAdapter == null) {
			return;
		}
		mNextScreen = INVALID_SCREEN;
		mScroller.forceFinished(true);
		// For an empty adapter count - 1 is -1, so the index becomes 0 and the loop below loads
		// nothing.
		mCurrentAdapterIndex = Math.max(0, Math.min(position, mAdapter.getCount() - 1));
		mLoadedViews.clear();
		removeAllViewsInLayout();
		// Example: sideBuffer 2, position 5 and count 100 load 3..7 with the current view at slot
		// 2; position 1 loads 0..3 with the current view at slot 1.
		int first = Math.max(0, mCurrentAdapterIndex - mSideBuffer);
		int last = Math.min(mAdapter.getCount() - 1, mCurrentAdapterIndex + mSideBuffer);
		for (int i = first; i <= last; i++) {
			mLoadedViews.addLast(makeAndAddView(i, true, null));
		}
		mCurrentBufferIndex = mCurrentAdapterIndex - first;
		showCurrent();
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View child = mAdapter.getView(position, convertView, this);
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0);
		}
		// A view the adapter hands back from convertView was only detached, so it is reattached
		// rather than added; the chosen end keeps the children in mLoadedViews order.
		if (child == convertView) {
			attachViewToParent(child, addToEnd ? -1 : 0, p);
		} else {
			addViewInLayout(child, addToEnd ? -1 : 0, p, true);
		}
		return child;
	}

	/** 把当前页滚到可见处并通知指示器 */
	private void showCurrent() {
		mCurrentScreen = mCurrentBufferIndex;
		requestLayout();
		// Jumps without animation; if the width is still 0 here, onLayout scrolls again once the
		// size is known.
		scrollTo(mCurrentScreen * getWidth(), 0);
		invalidate();
		if (mIndicator != null && !mLoadedViews.isEmpty()) {
			mIndicator.onSwitched(mLoadedViews.get(mCurrentBufferIndex), mCurrentAdapterIndex);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is measured with the same specs as the ViewFlow itself.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int width = child.getMeasuredWidth();
			// Pages sit in one row from x 0, so with equal widths page i starts at i times the
			// width, which scrollTo relies on.
			child.layout(childLeft, 0, childLeft + width, child.getMeasuredHeight());
			childLeft += width;
		}
		// Skipped during a snap so that layout passes do not cut the animation short.
		if (mScroller.isFinished()) {
			scrollTo(mCurrentScreen * getWidth(), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startScrolling();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchUp();
			break;
		}
		// Intercepts only after horizontal movement past the slop, or a down during an animation,
		// so taps and small moves reach the children.
		return mScrolling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mScrolling && Math.abs(ev.getX() - mLastMotionX) > mTouchSlop) {
				startScrolling();
			}
			if (mScrolling && getChildCount() > 0) {
				int deltaX = (int) (mLastMotionX - ev.getX());
				mLastMotionX = ev.getX();
				// Clamped between the first page and the right edge of the last loaded page.
				int max = getChildAt(getChildCount() - 1).getRight() - getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + deltaX)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mScrolling) {
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocityX = (int) mVelocityTracker.getXVelocity();
				// A positive velocity means the finger moved right, which goes back one page.
				if (velocityX > SNAP_VELOCITY) {
					snapToScreen(mCurrentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY) {
					snapToScreen(mCurrentScreen + 1);
				} else {
					// Otherwise rounds to the nearest page; e.g. width 400 and scroll 1250 give
					// 1450 / 400 = 3. The max avoids dividing by a zero width.
					snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
				}
			}
			touchUp();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mScrolling) {
				snapToScreen((getScrollX() + getWidth() / 2) / Math.max(getWidth(), 1));
			}
			touchUp();
			break;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
	}

	private void touchDown(MotionEvent ev) {
		mLastMotionX = ev.getX();
		// 翻页动画中按下: 直接停在目标页, 接着拖动
		mScrolling = !mScroller.isFinished();
		mScroller.abortAnimation();
		// Auto paging pauses while the finger is down; touchUp restarts it if it was on.
		removeCallbacks(mAutoFlowRunnable);
	}

	private void startScrolling() {
		mScrolling = true;
		ViewParent parent = mParentScrollView != null ? mParentScrollView : getParent();
		if (parent != null) {
			// Keeps the parent from taking over the rest of the horizontal drag.
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void touchUp() {
		mScrolling = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	private void snapToScreen(int whichScreen) {
		// Ignored while an animation runs, so a second fling or a timer tick during a snap is
		// dropped.
		if (getChildCount() == 0 || !mScroller.isFinished()) {
			return;
		}
		// Clamped to the loaded children, so one snap reaches at most the edge of the window.
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		mLastScrollDirection = whichScreen - mCurrentScreen;
		mNextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// Takes 2 ms per pixel; e.g. a 400 px page takes 800 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		} else if (mNextScreen != INVALID_SCREEN) {
			mCurrentScreen = mNextScreen;
			mNextScreen = INVALID_SCREEN;
			postViewSwitched(mLastScrollDirection);
		}
	}

	/** 翻页结束后移动缓冲区: 每翻一页补上新露出的一页, 回收离当前页最远的一页 */
	private void postViewSwitched(int direction) {
		// Moves one page per step so that each step adds and drops at most one view.
		for (int step = 0; step < Math.abs(direction); step++) {
			View recycled = null;
			if (direction > 0) {
				mCurrentAdapterIndex++;
				// Example with sideBuffer 2: going from index 1 to 2 only grows the window and
				// advances the slot; going from 2 to 3 leaves index 0 three pages behind, so the
				// first view is dropped and the slot stays at 2.
				if (mCurrentAdapterIndex > mSideBuffer) {
					recycled = mLoadedViews.removeFirst();
					// Detached rather than removed, so it can be passed to getView as convertView
					// below.
					detachViewFromParent(recycled);
				} else {
					mCurrentBufferIndex++;
				}
				int newIndex = mCurrentAdapterIndex + mSideBuffer;
				// No page past the end of the adapter is added.
				if (newIndex < mAdapter.getCount()) {
					mLoadedViews.addLast(makeAndAddView(newIndex, true, recycled));
				}
			} else {
				mCurrentAdapterIndex--;
				mCurrentBufferIndex--;
				// After stepping back, the view at index + sideBuffer + 1 falls outside the
				// window, and it was loaded only if that position exists.
				if (mAdapter.getCount() - 1 - mCurrentAdapterIndex > mSideBuffer) {
					recycled = mLoadedViews.removeLast();
					detachViewFromParent(recycled);
				}
				int newIndex = mCurrentAdapterIndex - mSideBuffer;
				if (newIndex > -1) {
					mLoadedViews.addFirst(makeAndAddView(newIndex, false, recycled));
					// Prepending shifts every slot right by one, so the current slot moves up
					// again.
					mCurrentBufferIndex++;
				}
			}
		}
		if (direction != 0) {
			// Rescrolls to the current view's new child position, because adding or removing views
			// at the front shifts the layout.
			showCurrent();
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null) {
			// 换算成相对适配器第 0 页的滚动距离
			int offset = (mCurrentAdapterIndex - mCurrentBufferIndex) * getWidth();
			mIndicator.onScrolled(h + offset, v, oldh + offset, oldv);
		}
	}
}
