// Stand-in for the Baidu map SDK (com.baidu.mapapi): a plain stand-in, not the real SDK.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * A view holding a BaiduMap. Its children are laid out as in the real MapView, where the app finds
 * them by index and type: 0 the map surface, 1 the logo, 2 the zoom controls, 3 the scale bar.
 * The zoom controls change the map's zoom level; nothing is drawn on the surface.
 */
public class MapView extends FrameLayout {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context) {
		this(context, null);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(new View(context));
		addView(new ImageView(context));
		ZoomControls zoom = new ZoomControls(context);
		zoom.setOnZoomInClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(1);
			}
		});
		zoom.setOnZoomOutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				map.zoomBy(-1);
			}
		});
		addView(zoom);
		addView(new View(context));
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Nothing is held outside this view, so there is nothing to release. */
	public void onDestroy() {
	}
}
