/*
 * Shows a themed dialog with a title, one input field and a confirm button. Views are bound in
 * onCreate, so setTitle, setHint, setEditTextType and getEditText work only once the dialog has
 * been created or shown. Pressing confirm calls the registered DownListener and then closes the
 * dialog.
 */
package com.lanrelio.communitycloud.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 带标题、输入框和确认按钮的设置对话框
 */
public class PersonSetDialog extends Dialog implements View.OnClickListener {
	private DownListener mClick;
	private TextView tvTitle;
	private EditText etContent;
	private Button btnConfirm;

	private Context mContext;

	public PersonSetDialog(Context context) {
		super(context,R.style.Theme_dialog);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_set_dialog);

		tvTitle=(TextView)findViewById(R.id.tvDialogName);
		etContent=(EditText)findViewById(R.id.etContent);
		btnConfirm=(Button)findViewById(R.id.QueDing);
		btnConfirm.setOnClickListener(this);
	}

	/**
	 * A null title is ignored and the current text is kept.
	 */
	public void setTitle(String title) {
		if (title != null) {
			tvTitle.setText(title);
		}
	}

	public String getEditText() {
		return etContent.getText().toString();
	}
	public void setHint(String hint) {
		etContent.setHint(hint);
	}

	/**
	 * type 为 0 时输入文本，为 1 时输入数字
	 */
	public void setEditTextType(int type, int length) {
		// Any type other than 0 or 1 keeps the current input type. The length filter below is
		// still applied and replaces any filters set earlier.
		switch (type) {
			case 0:
				etContent.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 1:
				etContent.setInputType(InputType.TYPE_CLASS_NUMBER);
				break;
			default:
				break;
		}

		etContent.setFilters(new InputFilter[]{
				new InputFilter.LengthFilter(length)
		});
	}
	public void setDownListener(DownListener cl) {
		mClick=cl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.QueDing:
				// The listener runs before dismiss, so it can still read getEditText. A listener
				// must be set before the user can confirm.
				mClick.down();
                dismiss();
				break;
            default:

                break;
		}

	}


	public interface DownListener {

		public void down();
	}


}
