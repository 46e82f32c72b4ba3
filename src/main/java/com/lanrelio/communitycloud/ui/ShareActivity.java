/*
 * Shows the share picker for the News item passed under "detail", in a centred window 95% as wide
 * as the screen. initData fills two parallel lists, one of icons and one of target names, and
 * ShareGridAdapter draws the grid from them. Tapping a cell sends the news item and the chosen
 * name to ShareDetailActivity and closes this picker.
 */
package com.lanrelio.communitycloud.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.adapter.ShareGridAdapter;
import com.lanrelio.communitycloud.type.News;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity {
	private GridView gvShare;
	/**
	 * Icon ids and display names are kept in step by index, so position n in the grid pairs
	 * drawbles.get(n) with names.get(n).
	 */
	private List<Integer> drawbles;
	private List<String> names;
	private ShareGridAdapter adapter;
	private News item;

	@SuppressLint("InlinedApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		item = (News) getIntent().getExtras().getSerializable("detail");
		setContentView(R.layout.activity_share);
		gvShare = (GridView) findViewById(R.id.gvShare);

		// Sizing the window to the display makes this activity look like a dialog; for example, a
		// 1080-pixel-wide screen gives a window width of (int)(1080 * 0.95) = 1026.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();// 为获取屏幕宽、高
		android.view.WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		lp.width = (int) (d.getWidth() * 0.95); // 宽度为屏幕0.95
		lp.gravity = Gravity.CENTER;
		getWindow().setAttributes(lp);
		drawbles = new ArrayList<Integer>();
		names = new ArrayList<String>();
		// Must run before the adapter is created, because the adapter is given these same lists.
		initData();
		adapter = new ShareGridAdapter(drawbles, names, this);
		gvShare.setAdapter(adapter);
		gvShare.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes names directly, which is only correct because
				// initData adds to both lists in matching pairs.
				Intent intent = new Intent(ShareActivity.this,
						ShareDetailActivity.class);
				intent.putExtra("detail", item);
				intent.putExtra("shareName", names.get(position));
				startActivity(intent);
				// The picker is finished after launching, so pressing back from the detail screen
				// does not return to it.
				ShareActivity.this.finish();
			}
		});
	}

	/**
	 * Each icon is added together with its name, in the order the grid shows them; any new target
	 * must also be added to both lists together to keep the indexes aligned.
	 */
	public void initData() {

		drawbles.add(R.drawable.share_weixin);
		names.add(getResources().getString(R.string.weixin));

		drawbles.add(R.drawable.share_weixinfrend);
		names.add(getResources().getString(R.string.weixin_frend));

		drawbles.add(R.drawable.share_wangyi);
		names.add(getResources().getString(R.string.wangyi_wb));

		drawbles.add(R.drawable.share_xilang);
		names.add(getResources().getString(R.string.xinlang_wb));

		drawbles.add(R.drawable.share_txwb);
		names.add(getResources().getString(R.string.tengxun_wb));

		drawbles.add(R.drawable.share_renren);
		names.add(getResources().getString(R.string.renren_net));

		drawbles.add(R.drawable.share_qq);
		names.add(getResources().getString(R.string.QQ));

		drawbles.add(R.drawable.share_qzone);
		names.add(getResources().getString(R.string.Qzone));

		drawbles.add(R.drawable.share_message);
		names.add(getResources().getString(R.string.duanxin));

		drawbles.add(R.drawable.share_email);
		names.add(getResources().getString(R.string.Email));

	}
}
