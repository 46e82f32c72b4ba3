/*
 * Extends ListView with a pull-to-refresh header and a pull-up load-more footer, both driven from
 * onTouchEvent before ListView handles the same event. The header stretches by changing the height
 * of xlistview_header_content and the footer by growing the bottom margin of
 * xlistview_footer_content, each by finger travel divided by OFFSET_RADIO. On release an
 * overpulled header starts refreshing and stays open while a shorter one collapses, and an
 * overpulled footer starts loading. mPullRefreshing and mPullLoading block a second request until
 * stopRefresh or stopLoadMore clears them.
 */
package com.lanrelio.communitycloud.utils;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 头部(xlistview_header)是第 0 行, 所以 OnItemClickListener 收到的 position 比数据下标大 1。
 * 列表在顶部时下拉超过头部高度松手回调 onRefresh; 在底部时上拉超过 PULL_LOAD_MORE_DELTA
 * 松手或点击底部回调 onLoadMore。数据回来后调用 stopRefresh/stopLoadMore 复位。
 */
public class XListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onClickItem(int position);
	}

	private static final float OFFSET_RADIO = 1.8f; // 手指移动距离和头/底部伸长的比例
	private static final int PULL_LOAD_MORE_DELTA = 50; // 上拉多少像素松手算加载更多

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on up and cancel.
	 */
	private float mLastY = -1;

	private final View mHeaderContent;
	private final ImageView mHeaderArrow;
	private final ProgressBar mHeaderProgressBar;
	private final TextView mHeaderHint;
	private final TextView mHeaderTime;
	/**
	 * Compared with the visible header height on every move, to choose the hint, and on release,
	 * to decide whether to refresh.
	 */
	private final int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private final View mFooterView;
	private final View mFooterContent;
	private final ProgressBar mFooterProgressBar;
	private final TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mFooterAdded = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = (ImageView) header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		// xlistview_header_content 的高度就是露出的高度, 它里面固定高度的一层是完整的头部
		mHeaderHeight = ((ViewGroup) mHeaderContent).getChildAt(0).getLayoutParams().height;
		// The header starts collapsed, so it appears only when pulled.
		setHeaderVisibleHeight(0);
		addHeaderView(header);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off, with the footer content GONE, until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部要在最后一行, 所以在设置适配器时才加
		if (!mFooterAdded) {
			mFooterAdded = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's space, but with pulling disabled it is never stretched, so
		// that space stays at its current height.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Enabling also clears an in-progress load and resets the footer to its normal text.
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void stopRefresh() {
		// Acts only when a refresh was started, so a stray call does not start an animation.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds mLastY if nothing set it yet, so the first delta is 0 instead of being measured
		// from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// deltaY is the step since the previous event, not the distance since ACTION_DOWN.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int visible = mHeaderContent.getLayoutParams().height;
			// Header branch: the list shows its first row and either the header is already open or
			// the finger moves down, which also lets an upward move shrink an open header before
			// the list scrolls.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (visible > 0 || deltaY > 0)) {
				// Example: 40 px showing and an 18 px move down give 40 + 18 / 1.8 = 50 px.
				setHeaderVisibleHeight((int) (visible + deltaY / OFFSET_RADIO));
				setHeaderState(mHeaderContent.getLayoutParams().height > mHeaderHeight);
				// Keeps the list on row 0 so its content does not scroll while the header
				// stretches.
				setSelection(0);
			} else if (mEnablePullLoad && !mPullLoading && getLastVisiblePosition() == getCount() - 1
					&& (getFooterMargin() > 0 || deltaY < 0)) {
				// Footer branch: the last row, which getCount includes along with the header and
				// footer, is visible and the footer is stretched or the finger moves up. Upward
				// deltaY is negative, so subtracting grows the margin; e.g. margin 0 and a move of
				// -90 px give exactly 50, which is not above the 50 threshold.
				setFooterMargin((int) (getFooterMargin() - deltaY / OFFSET_RADIO));
				setFooterState(getFooterMargin() > PULL_LOAD_MORE_DELTA);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Only a header stretched beyond mHeaderHeight at release starts a refresh; the
			// progress bar replaces the arrow before the listener runs.
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
				mPullRefreshing = true;
				mHeaderArrow.setVisibility(View.INVISIBLE);
				mHeaderProgressBar.setVisibility(View.VISIBLE);
				mHeaderHint.setText(R.string.xlistview_header_hint_loading);
				if (mListViewListener != null) {
					mListViewListener.onRefresh();
				}
			}
			// Runs after mPullRefreshing is set, so a refresh that just started settles at header
			// height instead of collapsing.
			resetHeaderHeight();
			// Read before the margin is reset below; startLoadMore itself ignores the request if
			// load-more is off or already running.
			if (getFooterMargin() > PULL_LOAD_MORE_DELTA) {
				startLoadMore();
			}
			// The footer snaps back at once, without animation.
			setFooterMargin(0);
			break;
		}
		// The event is always passed on, so normal list scrolling and item clicks still work.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Guards the pull path and footer clicks alike against a second request.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.INVISIBLE);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	/** ready: 已拉过头部高度, 松手即刷新 */
	private void setHeaderState(boolean ready) {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.INVISIBLE);
		mHeaderArrow.setRotation(ready ? 180 : 0);
		mHeaderHint.setText(ready ? R.string.xlistview_header_hint_ready : R.string.xlistview_header_hint_normal);
	}

	/** ready: 已拉过 PULL_LOAD_MORE_DELTA, 松手即加载 */
	private void setFooterState(boolean ready) {
		mFooterProgressBar.setVisibility(View.INVISIBLE);
		mFooterHint.setVisibility(View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready : R.string.xlistview_footer_hint_normal);
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		// Clamped at 0, so a fast upward drag cannot produce a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContent.setLayoutParams(lp);
	}

	/** 头部收回: 刷新中停在头部高度, 否则收起 */
	private void resetHeaderHeight() {
		int from = mHeaderContent.getLayoutParams().height;
		// Example: refreshing from 120 px with mHeaderHeight 80 animates to 80; when not
		// refreshing, including after stopRefresh clears the flag, it animates to 0.
		int to = mPullRefreshing ? Math.min(from, mHeaderHeight) : 0;
		// Rewrites the layout height on every frame of a 300 ms animation.
		ValueAnimator animator = ValueAnimator.ofInt(from, to).setDuration(300);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setHeaderVisibleHeight((Integer) animation.getAnimatedValue());
			}
		});
		animator.start();
	}

	private int getFooterMargin() {
		// The cast requires the footer content's layout params to be MarginLayoutParams; its
		// bottom margin holds the stretch amount.
		return ((MarginLayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterMargin(int margin) {
		MarginLayoutParams lp = (MarginLayoutParams) mFooterContent.getLayoutParams();
		// Clamped at 0, so a reverse drag cannot produce a negative margin.
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}
}
