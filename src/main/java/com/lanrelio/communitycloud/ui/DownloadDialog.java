/*
 * A dialog that downloads a file from a URL to a local path and then opens it with the Android
 * package-archive MIME type. The download button starts downloadFile on a background thread, at
 * most once per show(). That thread reports only through handler messages, so all view updates and
 * the install intent run on the thread that created the handler. The worker writes the byte
 * counters fileSize and downloadSize, and the handler reads and resets them. The dialog closes
 * itself after success or error.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.FileUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private ProgressBar pb;
	private TextView tv;
	private Button bt;
	private Button cancel;
	/**
	 * Set by show() and cleared on the first download tap, so repeated taps during one showing
	 * start only one thread.
	 */
	private boolean isClick = false;
	private boolean downloadOk = false;
	private String url = null;//下载路径
	private String filePath;//文件存放路径
	private static final String TAG = "IndexActivity";
	/**
	 * Reported content length, used by the handler as the progress bar maximum and as the divisor
	 * of the percentage.
	 */
	int fileSize=0;
	int downloadSize=0;
	
	public DownloadDialog(Context context,String url) {
		super(context, R.style.Theme_dialog);
		this.mContext = context;
		this.url=url;
		// Default target path derived from the URL; setFilePath can replace it, which must happen
		// before the download starts.
		this.filePath=FileUtil.getPath(mContext,url);
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	@Override
	public void cancel() {
		super.cancel();
	}

	private void downloadFile() {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			is = conn.getInputStream();
			fileSize = conn.getContentLength();
			
			// Below 1 includes the -1 reported when the server sends no length, so such downloads
			// are treated as errors; it also keeps the percentage division from dividing by zero.
			if (fileSize < 1 || is == null) {
				sendMessage(DOWNLOAD_ERROR);
			} else {
				sendMessage(DOWNLOAD_PREPARE);
				fos = new FileOutputStream(filePath);
				Log.d("filePath", filePath);
				byte[] bytes = new byte[1024];
				int len = 0;
				while ((len = is.read(bytes)) != -1) {
					fos.write(bytes, 0, len);
					// Each chunk of up to 1024 bytes is flushed and then announced, so one WORK
					// message is sent per read.
					fos.flush();
					downloadSize+=len;
					sendMessage(DownloadDialog.DOWNLOAD_WORK);
				}
				sendMessage(DownloadDialog.DOWNLOAD_OK);
				// Closes the streams on the success path; the finally block closes them again
				// quietly, which also covers streams left open by an exception.
				is.close();
				fos.close();
			}
		} catch (Exception e) {
			sendMessage(DOWNLOAD_ERROR);
			e.printStackTrace();
		} finally {
			closeQuietly(is);
			closeQuietly(fos);
		}
	}

	private void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public String getFilePath() {
		return filePath;
	}
	private final static int DOWNLOAD_PREPARE=0;
	private final static int DOWNLOAD_WORK =1;
	private final static int DOWNLOAD_OK=2;
	private final static int DOWNLOAD_ERROR =3;

	private void init() {
		bt = (Button) findViewById(R.id.down_bt);
		cancel = (Button) findViewById(R.id.down_cancel);
		tv = (TextView) findViewById(R.id.down_tv);
		pb = (ProgressBar) findViewById(R.id.down_pb);
		bt.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) { 
		case R.id.down_bt:
			if (isClick) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						DownloadDialog.this.downloadFile();
					}
				}); 
				thread.start();
				isClick = false;
			}
			break;
		case R.id.down_cancel:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_layuot);
		setCanceledOnTouchOutside(false);
		init();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PREPARE:
				Toast.makeText(mContext, "准备下载", Toast.LENGTH_SHORT).show();
				pb.setVisibility(View.VISIBLE);
				Log.e(TAG, "文件大小:"+fileSize);
				pb.setMax(fileSize);
				break;
			case DOWNLOAD_WORK:
				Log.e(TAG, "已经下载:"+downloadSize);
				pb.setProgress(downloadSize);
				// The count is widened to long before multiplying so large files do not overflow
				// int: 15,000,000 of 30,000,000 bytes gives 1,500,000,000 / 30,000,000 = 50.
				int res=(int) ((long) downloadSize*100/fileSize);
				tv.setText("已下载："+ res+"%");
				break;
			case DOWNLOAD_OK:
				downloadOk = true;
				// Counters are reset so a later showing starts from zero.
				downloadSize=0;
				fileSize=0;
				// The install is launched before dismissing; installApk does nothing if the file
				// does not exist.
				installApk();
				dismiss();

				Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT).show();
				break;
			case DOWNLOAD_ERROR:
				downloadSize=0;
				fileSize=0;
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				dismiss();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendMessage(int what) {
		// A fresh Message per update, carrying only the what code.
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	@Override
	public void show() {
		isClick = true;
		downloadOk = false;
		super.show();
	}

	@Override
	public void dismiss() {
		super.dismiss();
	}
	private void installApk(){
		File apkfile = new File(filePath);
		if (!apkfile.exists()) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		// Builds a file-scheme URI from the stored path and tags it with the package-archive MIME
		// type so the system installer can handle it.
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
