/*
 * Shows the version_update_dialog layout with optional message text and forwards clicks on its yes
 * and no buttons to a listener. An outside touch does not close the dialog. The caller decides
 * what each button does and whether the dialog is dismissed.
 */
package com.lanrelio.communitycloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

public class VersionDialog extends Dialog implements View.OnClickListener {

	Context context;
	private LeaveMyDialogListener listener;
	private Button buttonYes;
	private Button buttonNo;
	private TextView versionContent;
	private String contentString;

	public VersionDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * This constructor sets the listener that onClick calls and the text shown in versionContent.
	 */
	public VersionDialog(Context context, int theme, LeaveMyDialogListener listener,String dataString) {
		super(context, theme);
		this.context = context;
		this.listener = listener;
		this.contentString = dataString;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.version_update_dialog);
		this.setCanceledOnTouchOutside(false);
		buttonYes = (Button) this.findViewById(R.id.versionYes);
		buttonYes.setOnClickListener(this);
		buttonNo = (Button) this.findViewById(R.id.versionNo);
		buttonNo.setOnClickListener(this);
		versionContent = (TextView)this.findViewById(R.id.versionContent);
		// With null text, the layout's own content for versionContent stays in place.
		if (contentString != null) {
			versionContent.setText(contentString);
		}
	}

	@Override
	public void onClick(View v) {
		// Both buttons send their clicks here. The view passed on lets the listener tell them
		// apart by id (versionYes or versionNo).
		listener.onClick(v);
	}

	public interface LeaveMyDialogListener {
		public void onClick(View view);
	}
}
