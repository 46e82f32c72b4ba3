/*
 * dispatchTouchEvent records the finger position on every event, so startDrag, onTouchEvent and
 * dispatchDraw all use the same latest point. mDragPosition is the shared state: INVALID_POSITION
 * means the grid acts as a plain GridView, and any other value means onTouchEvent owns the gesture
 * until the finger lifts or the gesture is cancelled.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lanrelio.communitycloud.adapter.DragGridBaseAdapter;

/**
 * 可拖动排序的 GridView, 适配器须实现 DragGridBaseAdapter。
 * 长按一格开始拖动(同时照常回调 OnItemLongClickListener): 这一格隐藏(setHideItem), 手指下画它的截图;
 * 手指移到别的格子时 reorderItems(原位置, 新位置) 并隐藏新位置; 松手后 setHideItem(-1)。
 */
public class DragGridView extends GridView {

	/**
	 * The caller's listener. The real one is installed on super in the constructor, so callers
	 * still get long clicks.
	 */
	private OnItemLongClickListener mLongClickListener;
	/**
	 * The adapter position of the hidden cell while dragging; it follows the finger as cells are
	 * reordered.
	 */
	private int mDragPosition = INVALID_POSITION;
	private Bitmap mDragBitmap;
	private int mTouchX, mTouchY; // 手指位置
	private int mOffsetX, mOffsetY; // 手指在被拖格子里的位置

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super directly because the override below only stores the caller's listener.
		super.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				startDrag(view, position);
				// With no caller listener the long press is consumed; otherwise the caller's
				// return value decides.
				return mLongClickListener == null || mLongClickListener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	@Override
	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		mLongClickListener = listener;
	}

	private void startDrag(View view, int position) {
		mDragPosition = position;
		// Example: finger at (150,220) and cell top-left at (100,200) gives an offset of (50,20).
		// dispatchDraw subtracts it so the snapshot stays under the same point of the finger.
		mOffsetX = mTouchX - view.getLeft();
		mOffsetY = mTouchY - view.getTop();
		// Snapshot taken at the cell's current size, before setHideItem hides it.
		mDragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(mDragBitmap));
		((DragGridBaseAdapter) getAdapter()).setHideItem(position);
		// Stops enclosing scrolling parents from taking the move events during the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Taken before dispatching so the long-click handler and onTouchEvent see this event's
		// coordinates.
		mTouchX = (int) ev.getX();
		mTouchY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mDragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// pointToPosition returns INVALID_POSITION over gaps between cells, so nothing moves
			// there.
			int position = pointToPosition(mTouchX, mTouchY);
			if (position != INVALID_POSITION && position != mDragPosition) {
				// Each new cell the finger enters moves the dragged item one step. The hidden
				// index follows it so the empty slot always sits under the finger.
				adapter.reorderItems(mDragPosition, position);
				adapter.setHideItem(position);
				mDragPosition = position;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// -1 unhides every cell.
			adapter.setHideItem(-1);
			mDragPosition = INVALID_POSITION;
			mDragBitmap = null;
			break;
		}
		// Redraws on every event so the snapshot tracks the finger.
		invalidate();
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the snapshot floats above them.
		super.dispatchDraw(canvas);
		if (mDragBitmap != null) {
			canvas.drawBitmap(mDragBitmap, mTouchX - mOffsetX, mTouchY - mOffsetY, null);
		}
	}
}
