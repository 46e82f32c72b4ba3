/*
 * Shows one text item: the head extra goes to the header bar, and the title and info extras go
 * into the two TextViews. A missing extra arrives as null.
 */
package com.lanrelio.communitycloud.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 显示一条文字资讯：标题栏 head，正文标题 title、内容 info。
 */
public class InfoShowActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_show);
		setHeader(getIntent().getStringExtra("head"));
		back(this);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.tvInfo)).setText(getIntent().getStringExtra("info"));
	}
}
