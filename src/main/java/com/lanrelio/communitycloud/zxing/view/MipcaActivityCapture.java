/*
 * Shows the camera preview on the preview_view surface and scans each preview frame for a barcode
 * with the zxing MultiFormatReader. surfaceCreated opens the camera and registers this activity
 * for frames. onPreviewFrame decodes each frame and, on the first success, finishes with RESULT_OK
 * and the text in extra "result". The camera field is the shared state: closeCamera nulls it, so
 * onPause and surfaceDestroyed may both run, in either order.
 */
package com.lanrelio.communitycloud.zxing.view;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.ui.BaseActivity;

/**
 * 扫二维码：相机预览的每一帧交给 zxing 解码，解出后以 RESULT_OK 返回，extra "result" 为码中文字。
 */
@SuppressWarnings("deprecation")
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private Camera camera;
	private final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// Any failure while opening the camera or starting the preview ends the screen after
			// the toast.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			// Frames keep arriving here until a code decodes or the camera is released.
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			showToastMsg("无法打开相机");
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeCamera();
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is removed before stopPreview and release so that no frame reaches this
			// activity for a released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		String text = decode(data, size.width, size.height);
		if (text != null) {
			Intent result = new Intent();
			result.putExtra("result", text);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	/**
	 * 解码一帧 NV21 预览数据，没有码时返回 null
	 */
	String decode(byte[] data, int width, int height) {
		// The crop covers the whole frame and false means no horizontal flip; only the luminance
		// bytes of the NV21 data are read.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs after success and failure alike, clearing the reader's state before the
			// next frame.
			reader.reset();
		}
	}
}
