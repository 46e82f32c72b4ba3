/*
 * Renders one row per item of a vote question. When the question is committed or its end date has
 * passed, each row shows results: one bar per option, sized by its share of all votes against a
 * 200 dp maximum. Otherwise each row shows a radio group; checking an option writes its id into
 * the caller's result map under the item's id, and the next bind restores the check from there.
 * Both modes first remove the child the previous bind appended, found by the id
 * append_vote_option, then append a fresh one.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.VoteAnswer;
import com.lanrelio.communitycloud.type.VoteOption;
import com.lanrelio.communitycloud.type.VoteQuestion;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class VoteAnswerAdapter extends BaseAdapter {

	private VoteQuestion question;
	private Context context;
	private Holder holder;
	/**
	 * Replaced in the constructor by the question's own list, so the row count is that list's
	 * size.
	 */
	private List<VoteAnswer> answers = new ArrayList<VoteAnswer>();
	/**
	 * Map passed in by the caller; radio choices are written into it, keyed by item id with the
	 * option id as value.
	 */
	private Map<String, String> result;
	private LayoutInflater inflater;
	private int maxImageWidth;//最大的图片宽度

	public VoteAnswerAdapter(Context context, VoteQuestion question, Map<String, String> result) {
		this.context = context;
		this.question = question;
		this.answers = question.getAnswers();
		this.result = result;
		maxImageWidth = Dp2Px(context, 200);//设置最大的宽度，剩下的百分比和这个最大宽度做乘法，得出该条投票的宽度
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return this.answers.size();
	}

	@Override
	public Object getItem(int position) {
		return this.answers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vote_answer, null);
			holder = new Holder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// The mode is decided on each bind, so once the end time passes, rows drawn afterwards
		// show results.
		if (question.getIsCommit() || checkEndtime(question)) {
			// Both builders cast the row to LinearLayout, so the item layout's root must be one.
			convertView = initIsCommitView(position, convertView);
		} else {
			convertView = initRadioView(position, convertView);
		}

		return convertView;
	}




	//此方法为该项投票结果的展示
	private View initIsCommitView(int i, View v) {//添加多项选的选项

		holder.tvName.setText((i + 1) + ". " + answers.get(i).getTitle());
		((LinearLayout) v).removeView(v.findViewById(R.id.append_vote_option));//移除之前添加的la
		
		final List<VoteOption> options = answers.get(i).getOption();
		//设置RadioGroup
		if (options != null && options.size() > 0) {
			//此处的LinearLayout用来替代RadioGroup
			LinearLayout ll = new LinearLayout(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			ll.setLayoutParams(params);
			ll.setOrientation(LinearLayout.VERTICAL);
			ll.setId(R.id.append_vote_option);
			//给TextView设置布局参数
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
			textParams.setMargins(25, 15, 25, 15);//设置上下左右的距离，一般是正25就好
			//计算出所有选的票数
			float voteNum = 0;// 所有的声音

			// The total sets the per-vote width: with a 400 px maximum and 8 votes, each vote is
			// worth 50 px, so an option with 3 votes gets a 150 px bar.
			for (int a = 0; a < options.size(); a++) {
				VoteOption f = options.get(a);
				voteNum += f.getNum();
			}
			//根据投票的宽度比例计算出每次投票一次所占用的宽度
			float wp = maxImageWidth/voteNum;
			for (int a = 0; a < options.size(); a++) {//RadioButton投票会用RadioGroup
				VoteOption f = options.get(a);//获取每个选项
				View view = inflater.inflate(R.layout.vote_result_item_layout, null);
				TextView tv = (TextView) view.findViewById(R.id.content);
				tv.setText(f.getContent());
				ImageView iv = (ImageView) view.findViewById(R.id.image);
				ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
				//根据比例能知图片的宽度
				layoutParams.width = (int) (wp * f.getNum());
				// An option with no votes gets 1 px. If every option has zero votes, the per-vote
				// width is infinite, infinity times zero is NaN, and the cast turns NaN into 0, so
				// each bar again gets 1 px.
				if(layoutParams.width == 0){
					layoutParams.width = 1; 
				}
				iv.setLayoutParams(layoutParams);
				TextView tvntv = (TextView) view.findViewById(R.id.vote_num);
				tvntv.setText(f.getNum() + "人");
				ll.addView(view);
			}
			((LinearLayout) v).addView(ll);//整个视图的父容器添加上该LinearLayout
		}
			
		return v;
	}

	//此方法显示的是投票的样式
	private View initRadioView(final int i, View v) {//添加多项选的选项
		holder.tvName.setText((i + 1) + "." + answers.get(i).getTitle());
		((LinearLayout) v).removeView(v.findViewById(R.id.append_vote_option));//移除之前添加的la
		final List<VoteOption> options = answers.get(i).getOption();
		//设置RadioGroup
		if (options != null && options.size() > 0) {
			//此处的RadioGroup的样式是定义在custom_radio_group_layout中
			RadioGroup rg = (RadioGroup) LayoutInflater.from(context).inflate(R.layout.custom_radio_group_layout, null);
			rg.setId(R.id.append_vote_option);
			//设置缩进
			rg.setPadding(Dp2Px(context, 40), 0, 0, Dp2Px(context, 20));
			
			// Looks up the option id saved for this item; null when nothing has been chosen yet.
			String checkedId = this.result.get(answers.get(i).getId());

			for (int a = 0; a < options.size(); a++) {
				final VoteOption f = options.get(a);
				final RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.custom_radio_button_layout, null);
				// Button ids are the option indexes 0 to n-1, so the listener can map a checked id
				// straight back through options.get.
				rb.setId(a);
				rb.setText(f.getContent());
				rb.setTextColor(Color.parseColor("#333333"));
				// The stored choice is restored before the listener is attached, so restoring
				// writes nothing back to the map.
				if (!TextUtils.isEmpty(checkedId) && checkedId.equals(f.getId())) {
					rb.setChecked(true);
				}
				rg.addView(rb);
			}

			/**
			 * 选中时记录该题所选选项的id
			 */
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					String cId = options.get(checkedId).getId();
					// An option with an empty id is not recorded.
					if (!TextUtils.isEmpty(cId)) {
						result.put(answers.get(i).getId(), cId);
					}
				}
			});
			((LinearLayout) v).addView(rg);
		}
	
		return v;
	}

	class Holder {
		TextView tvName;
	}
	
	/**
	 * Rounds half up: 27 dp at density 1.5 is 40.5, plus 0.5 gives 41 px.
	 */
	public int Dp2Px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	public int Px2Dp(Context context, float px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);
	}

	/**
	 * True only when the end date is zero or more and falls strictly before now; a negative end
	 * date never counts as ended. The local result shadows the map field of the same name.
	 */
	public boolean checkEndtime(VoteQuestion question) {//判断当前时间和结束时间的关系
		boolean result = false;
		if (question.getEndDate() >= 0) {
			Date today = new Date();
			Date aplayendtime = new Date(question.getEndDate());
			Calendar c1 = Calendar.getInstance();
			c1.setTime(aplayendtime);
			Calendar c2 = Calendar.getInstance();
			c2.setTime(today);
			if (c1.before(c2)) {
				result = true;//结束时间已过
			}
		}
		return result;
	}

}
