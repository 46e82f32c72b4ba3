/*
 * Wraps a single scrollable child and turns an overscroll drag at its top or bottom into a load
 * request. onInterceptTouchEvent records the down position and, once the finger passes the touch
 * slop in a direction the child can no longer scroll, picks a mode and takes over the gesture.
 * onTouchEvent then moves the child by half the finger travel and switches the tip text, and on a
 * release past mDistance sets mLoading and calls the listener. mMode and mLoading are shared by
 * both handlers, and while mLoading is set every gesture is left to the child, so complete() must
 * be called after each load.
 */
package com.lanrelio.communitycloud.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 包住一个可滚动的子控件(如 ScrollView)的拉动加载容器, 方向按内容往哪边继续翻来命名:
 * PullDown = 子控件已滚到底还往下翻(手指上推), 松手回调 load(4) 加载更多;
 * PullUp = 子控件已在顶部还往回翻(手指下拉), 松手回调 load(2) 刷新。
 * 拉过 pulldown_head_height 才算数, 加载期间提示停在原处, 调用 complete() 后收回。
 */
public class PullDownView extends FrameLayout {

	public interface OnLoadListener {
		/** @param mode 2 刷新, 4 加载更多 */
		void load(int mode);
	}

	private static final int MODE_NONE = 0;
	private static final int MODE_REFRESH = 2;
	private static final int MODE_LOAD_MORE = 4;

	/**
	 * Pull threshold in pixels; also the height of each tip and the offset at which the child
	 * rests while a load runs.
	 */
	private final int mDistance;
	private final int mTouchSlop;
	private OnLoadListener mListener;
	private boolean mEnablePullUp = true;
	private boolean mEnablePullDown = true;
	private View mContent;
	private TextView mHeadTip;
	private TextView mFootTip;
	private float mDownY;
	private int mMode = MODE_NONE;
	private boolean mLoading;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDistance = getResources().getDimensionPixelSize(R.dimen.pulldown_head_height);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Read before addTip runs, because addTip inserts at index 0 and would shift the content
		// away from that index.
		mContent = getChildAt(0);
		mHeadTip = addTip(Gravity.TOP);
		mFootTip = addTip(Gravity.BOTTOM);
	}

	/** 提示文字放在子控件后面, 子控件移开时才露出来 */
	private TextView addTip(int gravity) {
		TextView tip = new TextView(getContext());
		tip.setGravity(Gravity.CENTER);
		tip.setVisibility(INVISIBLE);
		// Index 0 puts the tip beneath the content in drawing order; height mDistance and the
		// gravity pin it to the top or bottom edge.
		addView(tip, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mDistance, gravity));
		return tip;
	}

	public void setOnLoadListener(OnLoadListener listener) {
		mListener = listener;
	}

	/** 到顶后下拉刷新 */
	public void setEnablePullUp(boolean enable) {
		mEnablePullUp = enable;
	}

	/** 到底后上推加载更多 */
	public void setEnablePullDown(boolean enable) {
		mEnablePullDown = enable;
	}

	/** 加载结束, 收回提示 */
	public void complete() {
		mLoading = false;
		mMode = MODE_NONE;
		// Animates the child back over the tip instead of jumping, so an unfinished drag or a
		// finished load settles smoothly.
		mContent.animate().translationY(0);
		mHeadTip.setVisibility(INVISIBLE);
		mFootTip.setVisibility(INVISIBLE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Without a listener there is nothing to call, and during a load a new pull must not start
		// a second request.
		if (mLoading || mListener == null) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			// Each new gesture starts undecided, so a direction from an earlier drag never carries
			// over.
			mMode = MODE_NONE;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mMode == MODE_NONE) {
			float dy = ev.getY() - mDownY;
			// Example: with a slop of 8 px, a 10 px move downward while the child can no longer
			// scroll up (canScrollVertically(-1) is false) selects refresh.
			if (dy > mTouchSlop && mEnablePullUp && !mContent.canScrollVertically(-1)) {
				mMode = MODE_REFRESH;
			} else if (dy < -mTouchSlop && mEnablePullDown && !mContent.canScrollVertically(1)) {
				mMode = MODE_LOAD_MORE;
			}
		}
		// Returning true once a mode is chosen routes the rest of the gesture to onTouchEvent
		// instead of the child.
		return mMode != MODE_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == MODE_NONE || mLoading) {
			return super.onTouchEvent(ev);
		}
		TextView tip = mMode == MODE_REFRESH ? mHeadTip : mFootTip;
		// 子控件只跟手指走一半的距离
		float offset = (ev.getY() - mDownY) / 2;
		// Clamps to the chosen direction, so in refresh mode a finger moved back above its down
		// point leaves the child at 0 instead of pushing it up.
		offset = mMode == MODE_REFRESH ? Math.max(offset, 0) : Math.min(offset, 0);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			mContent.setTranslationY(offset);
			tip.setVisibility(VISIBLE);
			// Example: mDistance 60 and a finger 130 px below its down point give an offset of 65,
			// which is past the threshold, so the release text is shown.
			tip.setText(Math.abs(offset) >= mDistance ? R.string.release_notice : R.string.load_notice);
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(offset) >= mDistance) {
				mLoading = true;
				// Parks the child exactly one threshold away so the tip stays in view until
				// complete() is called.
				mContent.animate().translationY(mMode == MODE_REFRESH ? mDistance : -mDistance);
				tip.setText(R.string.load_dialog_default_text);
				mListener.load(mMode);
			} else {
				complete();
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			complete();
			break;
		}
		return true;
	}
}
