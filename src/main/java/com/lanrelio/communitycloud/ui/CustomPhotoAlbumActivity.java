/*
 * Shows the device's media-store images, newest modified first, in a grid where one tap ticks one
 * photo. The confirm button reads that file fully into memory and posts it with tokenId, the
 * theme's content id and the typed text to REQ_POST_PHOTOS. The selection lives both in selected
 * and in each ImageItem's isSelected flag, and the adapter reads the flag to draw the tick. A
 * success reply closes the screen; a failure or server message is shown as a toast and the screen
 * stays open.
 */
package com.lanrelio.communitycloud.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.NewImpressionTheme;
import com.lanrelio.communitycloud.utils.NetworkUtils;
import com.lanrelio.communitycloud.utils.album.ImageItem;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 从相册选一张照片，连同说明上传为主题（extra theme）的投稿。图片以 Base64 放在表单字段 pic 里。
 */
public class CustomPhotoAlbumActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Null when the starter passed no theme extra; uploadTask then omits the id parameter.
	 */
	private NewImpressionTheme theme;
	/**
	 * Filled once by loadImages in onCreate before the adapter exists, in the cursor's
	 * newest-first order.
	 */
	private List<ImageItem> images = new ArrayList<ImageItem>();
	/**
	 * The single item whose isSelected is true, or null before the first tap; the confirm button
	 * refuses to upload while it is null.
	 */
	private ImageItem selected;
	private EditText etContent;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album_layout);
		theme = (NewImpressionTheme) getIntent().getSerializableExtra("theme");
		etContent = (EditText) findViewById(R.id.etContent);
		findViewById(R.id.photo_bt_enter).setOnClickListener(this);
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		// Runs before the adapter is attached, so the grid's first layout already sees the full
		// count.
		loadImages();
		GridView grid = (GridView) findViewById(R.id.photo_grid);
		adapter = new BaseAdapter() {
			public int getCount() {
				return images.size();
			}

			public Object getItem(int position) {
				return images.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View convertView, ViewGroup parent) {
				// Recycled views keep their previous tick state, so the tick visibility is set on
				// every call, not only for new views.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_image_grid, parent, false);
				}
				ImageItem item = images.get(position);
				ImageLoader.getInstance().displayImage("file://" + item.imagePath,
						(ImageView) convertView.findViewById(R.id.item_grida_image));
				convertView.findViewById(R.id.isselected).setVisibility(item.isSelected ? View.VISIBLE : View.GONE);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 单选
				if (selected != null) {
					// Clearing the previous item first keeps at most one tick. Tapping the same
					// cell again clears and then re-sets it, so it stays selected.
					selected.isSelected = false;
				}
				selected = images.get(position);
				selected.isSelected = true;
				// Redraws the visible cells so both the old and the new tick update.
				adapter.notifyDataSetChanged();
			}
		});
	}

	// 相册里的照片，新的在前
	private void loadImages() {
		// The projection order fixes the column indexes read below: 0 is _ID and 1 is DATA.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		// A null cursor leaves the list empty, so the grid shows nothing and the confirm button
		// keeps reporting that no photo is chosen.
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cursor.getString(0);
			item.imagePath = cursor.getString(1);
			images.add(item);
		}
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_enter:
			if (selected == null) {
				showToastMsg("请选择一张照片");
			} else {
				uploadTask();
			}
			break;
		case R.id.photo_bt_exit:
			finish();
			break;
		}
	}

	private void uploadTask() {
		// Checked before reading the file, so nothing is loaded when offline.
		if (!NetworkUtils.checkNetWork()) {
			showToastMsg("当前网络不可用!");
			return;
		}
		// The whole file is held in memory because Base64 needs every byte. Encoding grows it by a
		// third, e.g. a 3 MB photo becomes a 4 MB string.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			FileInputStream in = new FileInputStream(selected.imagePath);
			byte[] buffer = new byte[8192];
			// read returns -1 at end of stream, which ends the loop; a 0 result would also stop
			// it.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			// Fails before the loading dialog is shown, so there is nothing to hide.
			showToastMsg("读取照片失败");
			return;
		}
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		if (theme != null) {
			params.put("id", theme.getCmsContentId());
		}
		params.put("txt", etContent.getText().toString());
		// NO_WRAP keeps the encoded text on one line with no inserted line breaks.
		params.put("pic", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		LoadingDialog.show(this, "正在上传...");
		HttpUtil.post(UriHelper.getUrl(UriHelper.REQ_POST_PHOTOS), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The dialog is hidden first in both callbacks, so it never outlives the request.
				LoadingDialog.hide();
				// baseData turns the reply into an IType; success closes the screen, otherwise the
				// server's message is shown.
				IType itype = JsonHelper.baseData(new String(responseBody));
				if (itype.success) {
					showToastMsg("上传成功");
					finish();
				} else {
					showToastMsg(itype.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				LoadingDialog.hide();
				showToastMsg("访问服务器失败!");
			}
		});
	}
}
