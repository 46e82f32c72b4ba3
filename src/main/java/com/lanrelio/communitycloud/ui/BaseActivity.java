/*
 * Common base for the app's screens. It hides the title bar, registers each instance with
 * ExitActivityUtil, wires shared header views by fixed ids, reports resume and pause to JPush, and
 * shows toasts. finishAndRestart schedules SplashActivity through AlarmManager about one second
 * ahead, then finishes the tracked activities and kills the process.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.ExitActivityUtil;

public class BaseActivity extends FragmentActivity {

	/**
	 * One toast is shared by every activity. cancelToastRunnable hides it 3 seconds after the
	 * latest message.
	 */
	private static Toast mToast;
	private static Handler mHandler = new Handler();
	private static Runnable cancelToastRunnable = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before content is set, so subclasses call setContentView
		// after super.onCreate, as AreaSelectActivity does.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 取消标题栏
		ExitActivityUtil.getInstance().addActivity(this);
	}

	/**
	 * Requires the current layout to contain the R.id.title view; the same holds for imagLeft and
	 * rlLeft below.
	 */
	public void setHeader(String txt) {
		TextView tvHeader = (TextView) findViewById(R.id.title);
		tvHeader.setText(txt);
	}

	public void setLeftDrawable(int drawable) {
		ImageView leftback = (ImageView) findViewById(R.id.imagLeft);
		leftback.setImageResource(drawable);
	}

	public void back(final Activity context) {
		RelativeLayout rlLeft = (RelativeLayout) findViewById(R.id.rlLeft);
		rlLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityUtil.goBack(context);
			}
		});
	}

	public void showToastMsg(String msg) {
		// These two messages get a new centered toast with the toast_error layout each time; all
		// others reuse the shared toast.
		if (msg.equals("联网失败，请检查您的网络！")
				|| msg.equals("暂时无法连接，请稍后再试！")) {
			Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			View toastRoot = (View) this.getLayoutInflater().inflate(
					R.layout.toast_error, null);
			toast.setView(toastRoot);
			toast.show();
		} else {
			// Removing the pending cancel before posting again restarts the window: a second
			// message shown 2 s after the first stays until 5 s.
			mHandler.removeCallbacks(cancelToastRunnable);
			if (mToast != null) {
				mToast.setText(msg);
			} else {
				// The application context keeps the shared static toast from holding on to an
				// activity.
				mToast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG);
			}
			mHandler.postDelayed(cancelToastRunnable, 3000);
			mToast.show();
		}
	}

	// 以下为极光统计页面调用方法
	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	protected void finishAndRestart() {
		Intent mStartActivity = new Intent(this, SplashActivity.class);
		int mPendingIntentId = 0;
		PendingIntent mPendingIntent = PendingIntent.getActivity(this,
				mPendingIntentId, mStartActivity,
				PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) this
				.getSystemService(Context.ALARM_SERVICE);
		// The alarm fires 1000 ms later, after this process has been killed below.
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000,
				mPendingIntent);
		// 退出所有Activity
		ExitActivityUtil.getInstance().finishActivity();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(1);
	}
}
