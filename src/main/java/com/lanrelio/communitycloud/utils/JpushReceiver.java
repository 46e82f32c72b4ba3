/*
 * Handles one custom push message per broadcast. It copies the title, the text, the receive time
 * and the raw extras into a PushMessageTo, fills type and content when the extras parse as JSON,
 * and stores the record through DBManger. Only then does it rebroadcast the raw message and
 * extras, so the record is already saved when the broadcast goes out.
 */
package com.lanrelio.communitycloud.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrelio.communitycloud.db.DBManger;
import com.lanrelio.communitycloud.type.PushMessageTo;
import com.lanrelio.communitycloud.ui.MessageListActivity;

import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息的接收器（清单里只为 ACTION_MESSAGE_RECEIVED 注册）。
 * 消息存入本地消息表，再以 MESSAGE_RECEIVED_ACTION 转发给界面里注册的 MessageReceiver。
 * 附加字段为 JSON：type（"cms"/"advice"，见 PushMessageTypeConst）和 content（内容 id）。
 */
public class JpushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
		PushMessageTo messageTo = new PushMessageTo();
		messageTo.setTitle(bundle.getString(JPushInterface.EXTRA_TITLE));
		messageTo.setAlert(message);
		// Receive time on the device in epoch milliseconds, stored as a string.
		messageTo.setCCtime(String.valueOf(System.currentTimeMillis()));
		messageTo.setAttributesString(extras);
		try {
			// If parsing fails, the message is still stored, with only type and content left
			// unset.
			JSONObject json = new JSONObject(extras);
			// optString returns an empty string for a missing key, never null.
			messageTo.setType(json.optString("type"));
			messageTo.setContent(json.optString("content"));
		} catch (Exception e) {
			LogTool.d("推送附加字段不是 JSON: " + extras);
		}
		new DBManger(context).addMessage(messageTo);

		Intent msgIntent = new Intent(MessageListActivity.MESSAGE_RECEIVED_ACTION);
		msgIntent.putExtra(MessageListActivity.KEY_MESSAGE, message);
		msgIntent.putExtra(MessageListActivity.KEY_EXTRAS, extras);
		context.sendBroadcast(msgIntent);
	}
}
