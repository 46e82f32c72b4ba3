/*
 * Wraps the caller's PagerAdapter in an inner LoopAdapter and translates indexes both ways:
 * toInner on the way in through setCurrentItem, and toReal on the way out to listener callbacks
 * and adapter calls. A DataSetObserver on the caller's adapter keeps the wrapper in step. The idle
 * check in the internal scroll listener performs the jump from a copy to the real page.
 */
package com.lanrelio.communitycloud.ui.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 首尾相接的 ViewPager。有 n(>1) 页时在内部排成 n+2 页: 第 0 页是最后一页的副本, 第 n+1 页是
 * 第一页的副本, 停在副本上时无动画地换到对应的真页。setCurrentItem 和 OnPageChangeListener
 * 用的都是真实下标 0..n-1。两端的副本会和真页同时存在, 所以适配器的 instantiateItem 每次都要新建 View。
 */
public class LoopViewPager extends ViewPager {

	/**
	 * The caller's adapter; super holds only the LoopAdapter wrapping it.
	 */
	private PagerAdapter mAdapter;
	/**
	 * Forwards the caller's change notifications to the wrapper; it is kept so it can be
	 * unregistered when the adapter is replaced.
	 */
	private DataSetObserver mObserver;
	private OnPageChangeListener mListener;

	public LoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Uses addOnPageChangeListener because setOnPageChangeListener is overridden to store only
		// the caller's listener.
		addOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				if (mListener != null) {
					// Example with n=3: inner page 4 is reported as (4-1+3)%3 = 0.
					mListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (mListener != null) {
					mListener.onPageSelected(toReal(position));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				int n = realCount();
				// The jump waits for the idle state so it never interrupts an animation. Example
				// with n=3: swiping back from real page 0 lands on inner page 0, the copy of the
				// last page, and then jumps to inner page 3, which is real page 2.
				if (state == SCROLL_STATE_IDLE && n > 1) {
					if (getCurrentItem() == 0) {
						// Calls super to bypass the toInner shift, because n is already an inner
						// index.
						LoopViewPager.super.setCurrentItem(n, false);
					} else if (getCurrentItem() == n + 1) {
						LoopViewPager.super.setCurrentItem(1, false);
					}
				}
				if (mListener != null) {
					// Forwarded after any jump, so the caller sees the idle state with the real
					// page already current.
					mListener.onPageScrollStateChanged(state);
				}
			}
		});
	}

	@Override
	public void setAdapter(PagerAdapter adapter) {
		if (mAdapter != null) {
			// Unregisters the old adapter so it no longer notifies a wrapper that is being
			// discarded.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Each adapter gets a fresh wrapper, and the observer captures that wrapper.
		final LoopAdapter loopAdapter = new LoopAdapter();
		mObserver = new DataSetObserver() {
			@Override
			public void onChanged() {
				loopAdapter.notifyDataSetChanged();
			}
		};
		mAdapter.registerDataSetObserver(mObserver);
		super.setAdapter(loopAdapter);
		// Starts on real page 0, which is inner page 1 when there is more than one page.
		super.setCurrentItem(toInner(0), false);
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void setCurrentItem(int item) {
		super.setCurrentItem(toInner(item));
	}

	@Override
	public void setCurrentItem(int item, boolean smoothScroll) {
		super.setCurrentItem(toInner(item), smoothScroll);
	}

	private int realCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	private int toReal(int position) {
		int n = realCount();
		// Example with n=3: inner pages 0,1,2,3,4 map to 2,0,1,2,0. With 0 or 1 page the index
		// passes through unchanged.
		return n > 1 ? (position - 1 + n) % n : position;
	}

	private int toInner(int item) {
		// Adds 1 to skip the leading copy, but only when copies exist.
		return realCount() > 1 ? item + 1 : item;
	}

	/** 把调用者的适配器包成 n+2 页 */
	private class LoopAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			int n = realCount();
			// With 0 or 1 page there are no copies, so there is no looping.
			return n > 1 ? n + 2 : n;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A copy and its real page both ask the caller for the same real index.
			return mAdapter.instantiateItem(container, toReal(position));
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			mAdapter.destroyItem(container, toReal(position), object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return mAdapter.isViewFromObject(view, object);
		}

		/** 页数变化后两端副本对应的真页也会变, 所以数据变化时全部重建 */
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
}
