/*
 * Draws a row of dots for a ViewFlow and highlights one of them. ViewFlow calls onSwitched after a
 * page settles and onScrolled while it scrolls; both go through setCurrent, which wraps the
 * position by the dot count, requests layout when the count changed and redraws. onMeasure sizes
 * the view to fit the dots mCircleSeparation apart, and onDraw paints every inactive dot first and
 * the active one on top.
 */
package com.lanrelio.communitycloud.viewflow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrelio.communitycloud.R;

/**
 * ViewFlow 的圆点指示器: 画 ViewFlow.getViewsCount() 个点, 当前图片(位置 % 点数)的点用 activeColor。
 * 属性: activeColor、inactiveColor、radius1(点半径)、activeRadius、circleSeparation(圆心间距)、
 * centered1(水平居中)、activeType/inactiveType(stroke 描边 / fill 填充)。
 */
public class CircleFlowIndicator extends View implements FlowIndicator {

	/**
	 * Attribute value for a filled dot; any other type value gives a stroked one.
	 */
	private static final int STYLE_FILL = 1;

	private final Paint mPaintActive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintInactive = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRadius;
	private final float mActiveRadius;
	private final float mCircleSeparation;
	private final boolean mCentered;
	private ViewFlow mViewFlow;
	private int mCurrent; // 当前点的下标
	private int mLastCount; // 上次布局时的点数

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleFlowIndicator);
		float density = getResources().getDisplayMetrics().density;
		// Defaults: radius 4 dp, active radius equal to it, centers 3 radii apart; e.g. at density
		// 2 that is an 8 px radius and 24 px spacing.
		mRadius = a.getDimension(R.styleable.CircleFlowIndicator_radius1, 4 * density);
		mActiveRadius = a.getDimension(R.styleable.CircleFlowIndicator_activeRadius, mRadius);
		mCircleSeparation = a.getDimension(R.styleable.CircleFlowIndicator_circleSeparation, 3 * mRadius);
		mCentered = a.getBoolean(R.styleable.CircleFlowIndicator_centered1, false);
		initPaint(mPaintActive, a.getColor(R.styleable.CircleFlowIndicator_activeColor, 0xFFFFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_activeType, STYLE_FILL));
		// inactiveType defaults to 0, so inactive dots are stroked unless set, while active dots
		// default to filled.
		initPaint(mPaintInactive, a.getColor(R.styleable.CircleFlowIndicator_inactiveColor, 0x44FFFFFF),
				a.getInt(R.styleable.CircleFlowIndicator_inactiveType, 0));
		a.recycle();
	}

	private void initPaint(Paint paint, int color, int type) {
		paint.setColor(color);
		paint.setStyle(type == STYLE_FILL ? Paint.Style.FILL : Paint.Style.STROKE);
	}

	@Override
	public void setViewFlow(ViewFlow view) {
		mViewFlow = view;
		requestLayout();
		invalidate();
	}

	@Override
	public void onSwitched(View view, int position) {
		setCurrent(position);
	}

	/** 拖过半页就换点 */
	@Override
	public void onScrolled(int h, int v, int oldh, int oldv) {
		if (mViewFlow != null && mViewFlow.getWidth() > 0) {
			// Rounds the scroll to the nearest page: with width 400, h 1399 gives (1399 + 200) /
			// 400 = 3 and h 1410 gives 4.
			setCurrent((h + mViewFlow.getWidth() / 2) / mViewFlow.getWidth());
		}
	}

	private void setCurrent(int position) {
		int count = getCount();
		// Example: 3 dots and position 7 highlight dot 1; with no dots the index is 0.
		mCurrent = count > 0 ? position % count : 0;
		// Only a change in count alters the measured width, so layout is requested only then.
		if (count != mLastCount) {
			mLastCount = count;
			requestLayout();
		}
		invalidate();
	}

	private int getCount() {
		// Without a ViewFlow there are no dots.
		return mViewFlow == null ? 0 : Math.max(mViewFlow.getViewsCount(), 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// The larger radius sets the height and the outer margins so the bigger dot fits.
		float r = Math.max(mRadius, mActiveRadius);
		// Example: r 8, 3 dots, spacing 24 and no padding give 16 + 48 + 1 = 65 px; the extra 1
		// covers the truncation to int.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * r + Math.max(count - 1, 0) * mCircleSeparation + 1);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * r + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getCount();
		if (count == 0) {
			return;
		}
		float r = Math.max(mRadius, mActiveRadius);
		float left = getPaddingLeft() + r;
		if (mCentered) {
			float content = 2 * r + (count - 1) * mCircleSeparation;
			// Shifts the first center by half the free width; e.g. a width of 200 and 64 px of
			// content move it right by 68.
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - content) / 2;
		}
		float cy = getPaddingTop() + r;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(left + i * mCircleSeparation, cy, mRadius, mPaintInactive);
		}
		// Drawn last so it covers the inactive dot at the same position.
		canvas.drawCircle(left + mCurrent * mCircleSeparation, cy, mActiveRadius, mPaintActive);
	}
}
