/*
 * Shows one community service's screen with three column buttons along the bottom, built from the
 * Services object passed in the launching intent under "serviceContent". A button whose root menu
 * item has a real action opens that link directly through loadRootLink. Otherwise it toggles a
 * popup menu, which getDetail fills with the service contents for that column. All three popups
 * share the single inflated menu view, and they are placed using widths and a height that the
 * layout listeners in onCreate record. Every link is opened through activityLoadURL, which starts
 * the web detail screen with the URL, a title and the service.
 */
package com.lanrelio.communitycloud.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.type.RootMenuitems;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.type.ServicesContent;
import com.lanrelio.communitycloud.utils.ActivityUtil;
import com.lanrelio.communitycloud.utils.LogTool;

import java.util.List;

/**
 * 社区服务里面3个按钮的界面
 */
public class ServicesDetailActivity extends BaseActivity implements
		OnClickListener {

	private Button btnNews, btnReport, btnCommunityReport;
	private Services services;
	private TextView contentTitle;
	private ProgressBar pb;
	// 初始化一个popwindow布局
	private View view;
	private LinearLayout llMenu, llBottom;
	/**
	 * Flat list of every column's menu entries; getDetail and getServicesCount choose entries by
	 * matching getColumnNo() against the column number 1, 2 or 3.
	 */
	private List<ServicesContent> contents;
	/**
	 * One popup per column (pop for column 1, pop1 for 2, pop2 for 3); getDetail's item click
	 * handler dismisses the popup whose column number matches.
	 */
	private PopupWindow pop, pop1, pop2;
	/**
	 * Measured once after the first layout pass and zero until then: width1 is the ivKeyBoard
	 * width, width2 one column button's width, height the bottom bar's height.
	 */
	private int width1, width2, height;
	private ImageView ivKeyBoard, ivMore;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_services_detail);
		back(this);
		services = (Services) getIntent().getExtras().getSerializable(
				"serviceContent");
		// The button handlers below read root menu items at fixed indices 0, 1 and 2, so the
		// service must have at least three of them by the time a button is clicked.
		contents = services.getServicesContent();
		setHeader(services.getName());
		ivKeyBoard = (ImageView) findViewById(R.id.ivKeyBoard);
		btnNews = (Button) findViewById(R.id.btnNews);
		btnReport = (Button) findViewById(R.id.btnReport);
		btnCommunityReport = (Button) findViewById(R.id.btnCommunityReport);
		contentTitle = (TextView) findViewById(R.id.serviceDetail);
		pb = (ProgressBar) findViewById(R.id.pb);
		view = getLayoutInflater().inflate(R.layout.menu, null);
		llMenu = (LinearLayout) view.findViewById(R.id.llMenu);
		llBottom = (LinearLayout) findViewById(R.id.llBottom);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		pb.setVisibility(View.GONE);
		contentTitle.setText("欢迎使用" + services.getName() + "服务");
		ivMore.setOnClickListener(this);
		btnNews.setText(services.getFitstName());
		btnReport.setText(services.getSecondName());
		btnCommunityReport.setText(services.getLastName());
		setButtonbackgroug();
		btnNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTool.d("根链接111", services.getRootMenuitems().get(0)
						.getAction());
				// A null, empty or "/" action counts as no root link, so the column's popup menu
				// is shown instead of loading a page.
				if (services.getRootMenuitems().get(0).getAction() == null
						|| services.getRootMenuitems().get(0).getAction()
								.equals("")
						|| !(services.getRootMenuitems().get(0).getAction()
								.length() > 0)
						|| services.getRootMenuitems().get(0).getAction()
								.equals("/")) {
					initPopWindow();
				} else {
					loadRootLink(services.getRootMenuitems().get(0),
							services.getFitstName());
					LogTool.d("有根链接111", services.getRootMenuitems().get(0)
							.getAction());
				}
			}
		});

		ivKeyBoard.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		btnCommunityReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTool.d("根链接333", services.getRootMenuitems().get(2)
						.getAction());
				if (services.getRootMenuitems().get(2).getAction() == null
						|| services.getRootMenuitems().get(2).getAction()
								.equals("")
						|| !(services.getRootMenuitems().get(2).getAction()
								.length() > 0)
						|| services.getRootMenuitems().get(2).getAction()
								.equals("/")) {
					initPopWindow2();
				} else {
					loadRootLink(services.getRootMenuitems().get(2),
							services.getLastName());
					LogTool.d("有根链接333", services.getRootMenuitems().get(2)
							.getAction());
				}
			}
		});

		btnReport.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				LogTool.d("根链接222", services.getRootMenuitems().get(1)
						.getAction());
				if (services.getRootMenuitems().get(1).getAction() == null
						|| services.getRootMenuitems().get(1).getAction()
								.equals("")
						|| !(services.getRootMenuitems().get(1).getAction()
								.length() > 0)
						|| services.getRootMenuitems().get(1).getAction()
								.equals("/")) {
					initPopWindow1();
				} else {
					loadRootLink(services.getRootMenuitems().get(1),
							services.getSecondName());
					LogTool.d("有根链接222", services.getRootMenuitems().get(1)
							.getAction());
				}
			}
		});

		// Sizes are only known after layout, so each listener reads its view once and then removes
		// itself so later layout passes do not run it again.
		ViewTreeObserver vto = llBottom.getViewTreeObserver();

		vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				llBottom.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				height = llBottom.getHeight();
			}
		});
		ViewTreeObserver vto1 = ivKeyBoard.getViewTreeObserver();

		vto1.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				ivKeyBoard.getViewTreeObserver().removeGlobalOnLayoutListener(
						this);
				width1 = +ivKeyBoard.getWidth();
				LogTool.d("width1", width1 + "");
			}
		});

		ViewTreeObserver vto2 = btnNews.getViewTreeObserver();

		vto2.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				btnNews.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				width2 = btnNews.getWidth();
			}
		});
	}

	/**
	 * 显示或关闭第一栏的弹出菜单
	 */
	public void initPopWindow() {
		// The menu is rebuilt before the show-or-dismiss check, so the shared view always holds
		// this column's items, even when the call only closes the popup.
		getDetail(1);
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			// A new PopupWindow is created each time the menu opens, always around the same shared
			// view, so only one popup can use that view at a time.
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.setOutsideTouchable(false);
			pop.setAnimationStyle(android.R.style.Animation_Dialog);
			pop.update();
			pop.setTouchable(true);
			pop.setFocusable(true);
			view.setFocusableInTouchMode(true);
			if (pop != null && !pop.isShowing()) {
				// The x offset of width1 lines this popup up with the first column button; for
				// example, with width1 = 60 and width2 = 200 the three popups open at x = 60, 260
				// and 460, all raised by the bar height.
				pop.showAtLocation((View) findViewById(R.id.llBottom), 83, width1,
						height);
				LogTool.d("width1_", width1 + "");
			}
		}
	}

	public void initPopWindow1() {
		getDetail(2);
		if (pop1 != null && pop1.isShowing()) {
			pop1.dismiss();
		} else {
			pop1 = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pop1.setBackgroundDrawable(new BitmapDrawable());
			pop1.setOutsideTouchable(false);
			pop1.setAnimationStyle(android.R.style.Animation_Dialog);
			pop1.update();
			pop1.setTouchable(true);
			pop1.setFocusable(true);
			view.setFocusableInTouchMode(true);
			if (pop1 != null && !pop1.isShowing()) {
				// Shifted one button width to the right of the first popup so it sits over the
				// second column.
				pop1.showAtLocation((View) findViewById(R.id.llBottom), 83, width1
						+ width2, height);
				LogTool.d("width1_+width2", width1 + width2 + "");
			}
		}
	}

	public void initPopWindow2() {
		getDetail(3);
		if (pop2 != null && pop2.isShowing()) {
			pop2.dismiss();
		} else {
			pop2 = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			pop2.setBackgroundDrawable(new BitmapDrawable());
			pop2.setOutsideTouchable(false);
			pop2.setAnimationStyle(android.R.style.Animation_Dialog);
			pop2.update();
			pop2.setTouchable(true);
			pop2.setFocusable(true);
			view.setFocusableInTouchMode(true);
			if (pop2 != null && !pop2.isShowing()) {
				// Shifted two button widths to the right so it sits over the third column.
				pop2.showAtLocation((View) findViewById(R.id.llBottom), 83, width1
						+ width2 * 2, height);
				LogTool.d("width1_+2width2", width1 + width2 * 2 + "");
			}
		}
	}

	/**
	 * 从栏目对应的按钮中取出数据
	 * 
	 * @param id
	 */
	public void getDetail(final int id) {
		// The view is shared by all three popups, so the previous column's buttons must be removed
		// before this column's are added.
		llMenu.removeAllViews();
		// 设置按钮布局
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		if (contents != null) {

			for (int i = 0; i < contents.size(); i++) {

				final ServicesContent sc = contents.get(i);

				if (sc.getColumnNo() == id) {

					View view_item = LayoutInflater.from(this).inflate(
							R.layout.menu_item, null);
					view_item.setLayoutParams(lp);
					Button button = (Button) view_item
							.findViewById(R.id.btnItem);
					button.setText(sc.getName());
					llMenu.addView(view_item);
					button.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// For the "地址链接" type the action is a relative path: it is given a "?"
							// or "&" separator and prefixed with UriHelper.BASE_IP, then token,
							// service id and menu item id are appended. For example, "/news/list"
							// becomes BASE_IP + "/news/list?tokenId=T&serviceId=S&menuItemId=M",
							// and "/a?x=1" gets "&tokenId=..." instead. Any other type only gets
							// the token through addTokenID.
							if (sc.getOperateType().equals("地址链接")) {
								String uri = sc.getAction();
								if (!sc.getAction().contains("?")) {
									uri = uri + "?";
								} else if (!uri.endsWith("?") && !uri.endsWith("&")) {
									uri = uri + "&";
								}
								String lll = UriHelper.BASE_IP + uri
										+ "tokenId="
										+ CcApplication.getInstance()
												.getTokenId() + "&serviceId="
										+ services.getServiceId()
										+ "&menuItemId=" + sc.getId();
								activityLoadURL(lll, sc.getName(), services);
							} else {
								activityLoadURL(addTokenID(sc.getAction()),
										sc.getName(), services);
							}
							setHeader(sc.getName());
							// id is the column number this menu was built for, so it picks which
							// of the three popups to close after the page has been opened.
							switch (id) {
							case 1:
								pop.dismiss();
								break;
							case 2:
								pop1.dismiss();
								break;
							case 3:

								pop2.dismiss();
								break;

							default:
								break;
							}

						}
					});
				}

			}

		}

	}

	/**
	 * Counts the entries whose column number equals id, using the same match that getDetail uses;
	 * a null list gives 0.
	 */
	private int getServicesCount(int id) {
		int count = 0;
		if (contents != null) {
			for (int i = 0; i < contents.size(); i++) {
				ServicesContent sc = contents.get(i);

				if (sc.getColumnNo() == id) {
					count++;
				}
			}

		}

		return count;
	}

	public void setButtonbackgroug() {
	}

	@Override
	public void onClick(View v) {
		// Only ivMore is registered with this listener; the column buttons and ivKeyBoard use
		// their own anonymous listeners.
		switch (v.getId()) {

		case R.id.ivMore:
			Bundle bundle = new Bundle();
			bundle.putInt("type", 0);
			bundle.putSerializable("service", services);
			bundle.putString("name", services.getName());
			// Opens the add-detail screen with type 0, the whole service and its name in the
			// bundle.
			ActivityUtil.next(this, ServiceAddDetailActivity.class, bundle, -1);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the URL for a column's root menu item with the same rules as the popup item handler
	 * in getDetail, using the root item's id as menuItemId, then opens it under the given button
	 * title.
	 */
	public void loadRootLink(RootMenuitems rootMenuitems, String name) {
		if (rootMenuitems.getOperateType().equals("地址链接")) {
			String uri = rootMenuitems.getAction();
			if (!rootMenuitems.getAction().contains("?")) {
				uri = uri + "?";
			} else if (!uri.endsWith("?") && !uri.endsWith("&")) {
				uri = uri + "&";
			}
			String lll = UriHelper.BASE_IP + uri + "tokenId="
					+ CcApplication.getInstance().getTokenId() + "&serviceId="
					+ services.getServiceId() + "&menuItemId="
					+ rootMenuitems.getId();
			activityLoadURL(lll, name, services);
		} else {
			String url = addTokenID(rootMenuitems.getAction());
			LogTool.d("最后加载的链接", rootMenuitems.getAction());
			activityLoadURL(url, name, services);
		}
	}

	public String addTokenID(String action) {
		String url = action;
		if (url.contains("?")) {
			url = url + "&tokenId=" + CcApplication.getInstance().getTokenId();
		} else {
			url = url + "?tokenId=" + CcApplication.getInstance().getTokenId();
		}
		return url;
	}

	/**
	 * The service is passed on under the same "serviceContent" key that this activity reads in
	 * onCreate, so the web screen receives it in the same way.
	 */
	public void activityLoadURL(String url, String name, Services services) {
		Intent t = new Intent(this, ServiceWebDetailActivity.class);
		t.putExtra("url", url);
		t.putExtra("name", name);
		t.putExtra("serviceContent", services);

		startActivity(t);
	}
}
