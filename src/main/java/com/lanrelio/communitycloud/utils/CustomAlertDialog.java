/*
 * Shows a themed alert built from dialog_alert_layout, with one text area and either one or two
 * buttons. The constructor only stores the texts, listeners and cancelable flag. onCreate runs
 * when the dialog is first created or shown; it inflates the layout, fills in the text, chooses
 * which button row is visible and attaches the listeners. setMessage and setView use views
 * assigned in onCreate, so they work only after that point.
 */
package com.lanrelio.communitycloud.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;

/**
 * 自定义提示框，提示用户网络异常或者其他信息
 * 包含确认和取消两个按钮
 *
 */
public class CustomAlertDialog extends AlertDialog {

    private String msg;
    private LinearLayout contentWrap;
    private TextView content;
    private String leftButtonText;
    private String rightButtonText;
    private String title;
    private DialogInterface.OnClickListener leftListener;
    private DialogInterface.OnClickListener rightListener;
    private Context mContext;
    private boolean cancelable;
    private View contentView;
    private TextView header;


    /**
     * Either button text may be empty or null, and an empty text means that button is not shown.
     * Each button whose text is non-empty needs its listener, because a click on it calls that
     * listener directly.
     */
    public CustomAlertDialog(Context context,String title, String msg, String leftButtonText, String rightButtonText, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener,boolean cancelable) {
        super(context, R.style.Theme_dialog);
        mContext = context;
        this.msg = msg;
        this.leftButtonText = leftButtonText;
        this.leftListener = leftListener;
        this.rightButtonText = rightButtonText;
        this.rightListener = rightListener;
        this.cancelable = cancelable;
        this.title = title;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_alert_layout,null);
        contentWrap = (LinearLayout)contentView.findViewById(R.id.contentWrap);
        content = (TextView)contentView.findViewById(R.id.content);
        Button left = (Button)contentView.findViewById(R.id.left);
        Button right = (Button)contentView.findViewById(R.id.right);
        Button middle = (Button)contentView.findViewById(R.id.middle);
        LinearLayout twoButton = (LinearLayout)contentView.findViewById(R.id.alert_twoButton);
        LinearLayout oneButton = (LinearLayout)contentView.findViewById(R.id.alert_oneButton);
        // The message takes priority over the title: the title is shown only when msg is empty,
        // and the text is cleared when both are empty.
        if(TextUtils.isEmpty(msg)){
            if(TextUtils.isEmpty(title)){
                content.setText("");
            }else{
                content.setText(title);
            }
        }else{
            content.setText(msg);
        }
        boolean isHaveLeft = true;
        boolean isHaveRight = true;
        Button temp;
        if(TextUtils.isEmpty(leftButtonText)){
            isHaveLeft = false;
        }
        if(TextUtils.isEmpty(rightButtonText)){
            isHaveRight = false;
        }

        // With both texts set, the left and right buttons in the two-button row are used. With
        // only one set, the shared middle button in the one-button row carries it. With neither
        // set, no listener is attached and the row visibility from the layout is left as it is.
        if(isHaveLeft){
            if(isHaveRight){
                temp = left;
                oneButton.setVisibility(View.GONE);
                twoButton.setVisibility(View.VISIBLE);
            }else{
                temp = middle;
                oneButton.setVisibility(View.VISIBLE);
                twoButton.setVisibility(View.GONE);
            }
            temp.setText(leftButtonText);
            temp.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks do not dismiss the dialog. The listener receives this dialog and
                    // which set to 0 for the left action or 1 for the right, and must dismiss the
                    // dialog itself.
                    leftListener.onClick(CustomAlertDialog.this, 0);
                }
            });
        }

        if(isHaveRight){
            if(isHaveLeft){
                temp = right;
                oneButton.setVisibility(View.GONE);
                twoButton.setVisibility(View.VISIBLE);
            }else{
                temp = middle;
                oneButton.setVisibility(View.VISIBLE);
                twoButton.setVisibility(View.GONE);
            }
            temp.setText(rightButtonText);
            temp.setOnClickListener(new android.view.View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rightListener.onClick(CustomAlertDialog.this, 1);
                }
            });
        }
        setCancelable(cancelable);
        // Touches outside never close the dialog, even when cancelable is true; cancelable then
        // governs only the back key.
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }
    @Override
    public void setMessage(CharSequence c){
        // Prefixes eight spaces, which indents the first line of the message.
        content.setText("        "+c);
    }
    @Override
    public void setView(View v){
        // Replaces every child of the content wrapper with the given view.
        contentWrap.removeAllViews();
        contentWrap.addView(v);
    }

    @Override
    public void show(){
        super.show();
    }
    @Override
    public void dismiss(){
    	super.dismiss();
    }
}
