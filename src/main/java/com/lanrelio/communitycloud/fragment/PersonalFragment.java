/*
 * Builds the personal-centre screen: it loads the user profile from user/info, shows it, and
 * routes taps on the rows to other screens or to in-place edits. onCreateView binds the views,
 * attaches this fragment as the click listener for every id in ROWS, and starts the profile
 * request. Edits to nickname, birthday and ID card go through PersonInfoSetActivity and return
 * through onActivityResult, which patches only the matching label. The avatar and sex are changed
 * here, and the label is updated only after the server replies. Network callbacks can arrive after
 * the fragment is detached, so they check isAdded or go through toast.
 */
package com.lanrelio.communitycloud.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.UserInfo;
import com.lanrelio.communitycloud.ui.AccountSafeActivity;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.ExitDialog;
import com.lanrelio.communitycloud.ui.MessageListActivity;
import com.lanrelio.communitycloud.ui.MyCenterActivity;
import com.lanrelio.communitycloud.ui.MyCommunityActivity;
import com.lanrelio.communitycloud.ui.MyFamilyActivity;
import com.lanrelio.communitycloud.ui.MyFenXiangActivity;
import com.lanrelio.communitycloud.ui.MyInteractiveActivity;
import com.lanrelio.communitycloud.ui.MyShouCangActivity;
import com.lanrelio.communitycloud.ui.PersonInfoSetActivity;
import com.lanrelio.communitycloud.ui.ServicesActivity;
import com.lanrelio.communitycloud.ui.SetUpActivity;
import com.lanrelio.communitycloud.ui.SmyWebActivity;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.ui.YellowPagesActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.apache.http.Header;

/**
 * 个人中心（NewMainActivity 的 person 选项卡，游客到不了这里）：个人资料、我的社区、物业中心、家庭、消息、
 * 我的服务、黄页、收藏、分享、我的参与、市民云服务、账号安全、设置、退出。
 */
public class PersonalFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * The two request codes let onActivityResult tell the profile editor's result apart from the
	 * photo picker's result.
	 */
	private static final int REQUEST_PERSON_SET = 1;
	private static final int REQUEST_HEAD = 2;
	// 市民云服务页
	private static final String SMY_URL = "http://wap.citizen-service.example/";

	/**
	 * showUserInfo fills all of these from a full profile; onActivityResult and the sex dialog
	 * later overwrite single labels.
	 */
	private TextView tvNickName, tvName, tvNick, tvBirth, tvPersonId, tvSex;
	private ImageView ivHead;

	/**
	 * Every id here must exist in fragment_personal, because onCreateView calls setOnClickListener
	 * on each findViewById result without a null check. A new row needs both an entry here and a
	 * case in onClick.
	 */
	private static final int[] ROWS = { R.id.rl_nick, R.id.rl_birth, R.id.rl_personId, R.id.myCommunity, R.id.MyCenter,
			R.id.member, R.id.llMessage, R.id.myService, R.id.myGongYi, R.id.MyYelloPage, R.id.smy_shoucang,
			R.id.smy_fenxiang_, R.id.smy_hddc, R.id.smy_myzj, R.id.smy_tsjy, R.id.smy_gjj, R.id.smy_sdf, R.id.smy_txf,
			R.id.smy_yb, R.id.smy_yl, R.id.smy_yun, R.id.accountSafe, R.id.setUp, R.id.quit, R.id.rl_head, R.id.rl_sex };

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_personal, container, false);
		tvNickName = (TextView) view.findViewById(R.id.tvNickName);
		tvName = (TextView) view.findViewById(R.id.tvName);
		tvNick = (TextView) view.findViewById(R.id.tvNick);
		tvBirth = (TextView) view.findViewById(R.id.tvBirth);
		tvPersonId = (TextView) view.findViewById(R.id.tvPersonId);
		tvSex = (TextView) view.findViewById(R.id.tvSex);
		ivHead = (ImageView) view.findViewById(R.id.ivHead);
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
		// 每次显示都按 user/info 取资料：编辑只改了当时的那一行
		getUserInfoTask();
		return view;
	}

	/**
	 * tvNickName and tvNick both show the user name and tvName shows the account; a true isUserSex
	 * means 男.
	 */
	private void showUserInfo(UserInfo info) {
		tvNickName.setText(info.getUserName());
		tvNick.setText(info.getUserName());
		tvName.setText(info.getAccount());
		tvSex.setText(info.isUserSex() ? "男" : "女");
		// 生日与 PersonInfoSetActivity 提交的格式相同；0 为未填
		tvBirth.setText(info.getBirthDay() == 0 ? ""
				: new SimpleDateFormat("yyyy-MM-dd").format(new Date(info.getBirthDay())));
		tvPersonId.setText(info.getIdentityCard());
		// ImageLoader fetches the image URL asynchronously and sets it on ivHead when it arrives.
		ImageLoader.getInstance().displayImage(info.getUserImage(), ivHead);
	}

	/**
	 * On a successful reply the profile is stored in CcApplication before the views are filled, so
	 * other screens see the fresh copy. A failed request is ignored and the labels keep whatever
	 * they showed before.
	 */
	private void getUserInfoTask() {
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		HttpUtil.get(UriHelper.getUrl("user/info"), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Map<String, Object> map = JsonHelper.UserInfoHelper(new String(responseBody));
				IType itype = (IType) map.get("itype");
				UserInfo info = (UserInfo) map.get("userInfo");
				// isAdded stops a reply that arrives after the fragment is detached from touching
				// the released views.
				if (itype != null && itype.success && info != null && isAdded()) {
					CcApplication.getInstance().setUserInfo(info);
					showUserInfo(info);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_head:
			// 从相册选一张照片作头像
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
					REQUEST_HEAD);
			break;
		case R.id.rl_sex:
			chooseSex();
			break;
		case R.id.rl_nick:
			setPersonInfo("nick");
			break;
		case R.id.rl_birth:
			setPersonInfo("birth");
			break;
		case R.id.rl_personId:
			setPersonInfo("personId");
			break;
		case R.id.myCommunity:
			Intent comm = new Intent(getActivity(), MyCommunityActivity.class);
			// MyCommunityActivity is opened with type 0 in its extras.
			comm.putExtra("type", 0);
			startActivity(comm);
			break;
		case R.id.MyCenter:
			open(MyCenterActivity.class);
			break;
		case R.id.member:
			open(MyFamilyActivity.class);
			break;
		case R.id.llMessage:
			open(MessageListActivity.class);
			break;
		case R.id.myService:
			open(ServicesActivity.class);
			break;
		// myGongYi passes its own id as the tab, while the three smy_ interaction rows pass the
		// ids hddc, myzj and tsjy.
		case R.id.myGongYi:
			openInteractive(R.id.myGongYi);
			break;
		case R.id.MyYelloPage:
			open(YellowPagesActivity.class);
			break;
		case R.id.smy_shoucang:
			open(MyShouCangActivity.class);
			break;
		case R.id.smy_fenxiang_:
			open(MyFenXiangActivity.class);
			break;
		case R.id.smy_hddc:
			openInteractive(R.id.hddc);
			break;
		case R.id.smy_myzj:
			openInteractive(R.id.myzj);
			break;
		case R.id.smy_tsjy:
			openInteractive(R.id.tsjy);
			break;
		case R.id.smy_gjj:
			openSmy("gjj", "公积金");
			break;
		case R.id.smy_sdf:
			openSmy("sdf", "水电费");
			break;
		case R.id.smy_txf:
			openSmy("txf", "通讯费");
			break;
		case R.id.smy_yb:
			openSmy("yb", "医保");
			break;
		case R.id.smy_yl:
			openSmy("yl", "养老金");
			break;
		case R.id.smy_yun:
			openSmy("yun", "市民云");
			break;
		case R.id.accountSafe:
			open(AccountSafeActivity.class);
			break;
		case R.id.setUp:
			open(SetUpActivity.class);
			break;
		case R.id.quit:
			new ExitDialog(getActivity()).show();
			break;
		default:
			break;
		}
	}

	private void open(Class<?> cls) {
		startActivity(new Intent(getActivity(), cls));
	}

	// 我的参与：cynr 为选项卡的 R.id 值
	private void openInteractive(int tab) {
		Intent intent = new Intent(getActivity(), MyInteractiveActivity.class);
		// The tab id is sent as its decimal string, for example an id of 2131296300 becomes
		// "2131296300".
		intent.putExtra("cynr", String.valueOf(tab));
		startActivity(intent);
	}

	private void openSmy(String path, String head) {
		Intent intent = new Intent(getActivity(), SmyWebActivity.class);
		// The path is appended directly after SMY_URL's trailing slash, so "gjj" gives SMY_URL
		// followed by gjj. head is the title passed to the web page.
		intent.putExtra("url", SMY_URL + path);
		intent.putExtra("head", head);
		startActivity(intent);
	}

	// 昵称 nick、生日 birth，其余为身份证
	private void setPersonInfo(String type) {
		Intent intent = new Intent(getActivity(), PersonInfoSetActivity.class);
		intent.putExtra("type", type);
		// The editor's reply comes back through onActivityResult with REQUEST_PERSON_SET, and its
		// "type" extra selects the label.
		startActivityForResult(intent, REQUEST_PERSON_SET);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; a null data intent, as from a cancelled pick, is what keeps
		// these branches from running.
		if (requestCode == REQUEST_HEAD && data != null) {
			uploadHead(data.getData());
			return;
		}
		if (requestCode != REQUEST_PERSON_SET || data == null) {
			return;
		}
		// "nick" updates both name labels, "birth" updates tvBirth, and any other value, including
		// null, falls through to the ID-card label. detail is shown as returned, without
		// reformatting.
		String type = data.getStringExtra("type");
		String detail = data.getStringExtra("detail");
		if ("nick".equals(type)) {
			tvNick.setText(detail);
			tvNickName.setText(detail);
		} else if ("birth".equals(type)) {
			tvBirth.setText(detail);
		} else {
			tvPersonId.setText(detail);
		}
	}

	// 头像以 Base64 放在表单字段 pic 里上传（RequestParams 没有文件字段），回复的 data 为图片路径
	private void uploadHead(Uri uri) {
		// The whole photo is read into memory because it is both decoded for display and
		// Base64-encoded for upload.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(uri);
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			toast("读取照片失败");
			return;
		}
		byte[] photo = bytes.toByteArray();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only outWidth and outHeight, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(photo, 0, photo.length, opts);
		opts.inSampleSize = 1;
		// Doubling continues while both halved dimensions still cover ivHead. For a 4000x3000
		// photo and a 200x200 view the factor goes 1, 2, 4, 8 and stops because 3000/16 = 187 <
		// 200, giving a 500x375 bitmap. An unmeasured view (width 0) skips the loop and decodes at
		// full size.
		while (ivHead.getWidth() > 0 && opts.outWidth / (opts.inSampleSize * 2) >= ivHead.getWidth()
				&& opts.outHeight / (opts.inSampleSize * 2) >= ivHead.getHeight()) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		final Bitmap head = BitmapFactory.decodeByteArray(photo, 0, photo.length, opts);
		RequestParams params = new RequestParams();
		params.put("tokenId", CcApplication.getInstance().getTokenId());
		// The form field carries the original bytes, not the downsampled bitmap. NO_WRAP keeps the
		// Base64 text on one line.
		params.put("pic", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
		HttpUtil.post(UriHelper.getUrl(UriHelper.REQ_POST_UPLOADIMG), params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// On success the avatar is taken from the locally decoded bitmap, not from the
				// path in the reply. A reply that yields no itype is dropped without a message.
				IType itype = (IType) JsonHelper.UserHeadHelper(new String(responseBody)).get("itype");
				if (itype != null && itype.success) {
					CcApplication.getInstance().setAdvter(head);
					ivHead.setImageBitmap(head);
				} else if (itype != null) {
					toast(itype.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				toast("访问服务器失败!");
			}
		});
	}

	// 性别：sex_dialog 里 llBoy 为男，llGirl 为女，经 user/update 的 gender 保存
	private void chooseSex() {
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_dialog);
		dialog.setContentView(R.layout.sex_dialog);
		View.OnClickListener pick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Only llBoy and llGirl get this listener, so any id other than llBoy means
				// female.
				final boolean male = v.getId() == R.id.llBoy;
				RequestParams params = new RequestParams();
				params.put("tokenId", CcApplication.getInstance().getTokenId());
				// The gender value is sent as the string "true" or "false".
				params.put("gender", String.valueOf(male));
				HttpUtil.post(UriHelper.getUrl("user/update"), params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						IType itype = JsonHelper.baseData(new String(responseBody));
						if (itype.success) {
							// The label changes only after the server confirms, so a failed update
							// leaves the old text.
							tvSex.setText(male ? "男" : "女");
						} else {
							toast(itype.message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
						toast("访问服务器失败!");
					}
				});
			}
		};
		dialog.findViewById(R.id.llBoy).setOnClickListener(pick);
		dialog.findViewById(R.id.llGirl).setOnClickListener(pick);
		dialog.show();
	}

	/**
	 * Callbacks can run after the fragment is detached, when getActivity may be null, so the toast
	 * is shown only while the fragment is added.
	 */
	private void toast(String msg) {
		if (isAdded()) {
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	}
}
