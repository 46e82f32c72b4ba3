/*
 * Grid of share targets built from two parallel lists, icon resource ids and labels, where
 * position i pairs drawables[i] with names[i]. The single-argument constructor fills both with
 * eight default targets; the other constructor takes both lists from the caller.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 分享平台网格：图标和名称两个平行列表。
 */
public class ShareGridAdapter extends BaseAdapter {

	private Context mContext;
	private List<Integer> drawables;
	private List<String> names;

	/**
	 * 分享弹窗的默认平台。顺序固定，调用方按位置处理：0 微信 1 朋友圈 2 QQ 3 QQ空间 4 新浪微博 5 短信 6 邮件 7 复制链接
	 */
	public ShareGridAdapter(Context context) {
		// Delegates with the eight icons and an empty label list, then fills the labels in the
		// same order. Callers act on the position, so icon order and label order must stay
		// aligned.
		this(new ArrayList<Integer>(Arrays.asList(R.drawable.share_weixin, R.drawable.share_weixinfrend,
				R.drawable.share_qq, R.drawable.share_qzone, R.drawable.share_xilang, R.drawable.share_message,
				R.drawable.share_email, R.drawable.share_copy_icon)), new ArrayList<String>(), context);
		int[] labels = { R.string.weixin, R.string.weixin_frend, R.string.QQ, R.string.Qzone,
				R.string.xinlang_wb, R.string.duanxin, R.string.Email };
		for (int label : labels) {
			names.add(context.getString(label));
		}
		// Seven labels come from string resources and the copy-link label is added as literal
		// text, giving eight labels to match the eight icons.
		names.add("复制链接");
	}

	public ShareGridAdapter(List<Integer> drawables, List<String> names, Context context) {
		this.drawables = drawables;
		this.names = names;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// The count follows the label list, so a caller-supplied icon list must be at least as
		// long.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.share_grid_item, null);
		}
		((ImageView) convertView.findViewById(R.id.ivShare)).setImageResource(drawables.get(position));
		((TextView) convertView.findViewById(R.id.tvShare)).setText(names.get(position));
		return convertView;
	}
}
