/*
 * Drives a drag-sortable grid of followed services whose final element is a placeholder "add"
 * entry appended by the constructor. getView styles whatever sits in the last position as the add
 * tile. Every other tile gets its logo, a delete badge toggled by setIsShowDelete, and a type
 * marker. The drag grid calls reorderItems to move items and setHideItem to hide the cell being
 * dragged. The delete badge posts to user/cancelFocusServices and removes the item only after the
 * server reports success. The constructor keeps the caller's list itself, so the caller sees the
 * placeholder and every later removal or reorder.
 */
package com.lanrelio.communitycloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lanrelio.communitycloud.R;
import com.lanrelio.communitycloud.http.AsyncHttpResponseHandler;
import com.lanrelio.communitycloud.http.HttpUtil;
import com.lanrelio.communitycloud.http.JsonHelper;
import com.lanrelio.communitycloud.http.RequestParams;
import com.lanrelio.communitycloud.type.IType;
import com.lanrelio.communitycloud.type.Services;
import com.lanrelio.communitycloud.ui.CcApplication;
import com.lanrelio.communitycloud.ui.LoadingDialog;
import com.lanrelio.communitycloud.ui.UriHelper;
import com.lanrelio.communitycloud.utils.LogTool;
import com.lanrelio.communitycloud.utils.NetworkUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;

public class GvServicesAdapter extends BaseAdapter implements DragGridBaseAdapter {

	/**
	 * getView and reorderItems treat the last element as the add tile, so any code adding real
	 * services must insert before it.
	 */
	private List<Services> services;
	private LayoutInflater mInflater;
	private boolean isShowDelete;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	private String baseUrl = UriHelper.BASE_IP_IMAGE;
	private DisplayImageOptions options;

	/**
	 * The holder of the cell bound most recently; getView reassigns it on every call.
	 */
	private Holder holder;

	private Context context;

	public GvServicesAdapter(List<Services> services, DisplayImageOptions options, Context context) {
		this.services = services;
		this.options = options;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		// Appending here makes the placeholder the last element from the start.
		addServices();
	}

	@Override
	public int getCount() {
		return services.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.services_item, null);
			holder = new Holder();

			holder.ivServices = (ImageView) convertView.findViewById(R.id.ivServices);
			holder.tvServices = (TextView) convertView.findViewById(R.id.tvServices);
			holder.deleteView = (ImageView) convertView.findViewById(R.id.delete_markView);
			holder.ivType = (ImageView) convertView.findViewById(R.id.ivBiaoJi);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// the last item is the "add service" entry
		if (position == services.size() - 1) {
			holder.ivType.setVisibility(View.GONE);
			holder.tvServices.setTextColor(Color.parseColor("#999999"));
			holder.ivServices.setImageResource(R.drawable.addservices);
			holder.deleteView.setVisibility(View.GONE);
		} else {
			holder.tvServices.setTextColor(Color.parseColor("#000000"));
			// With no logo path, any pending load for the recycled view is cancelled and the image
			// cleared, so an earlier tile's logo cannot appear here.
			if (services.get(position).getLogoPath() != null) {
				ImageLoader.getInstance().displayImage(baseUrl + services.get(position).getLogoPath(), holder.ivServices, options, animateFirstListener);
			} else {
				ImageLoader.getInstance().cancelDisplayTask(holder.ivServices);
				holder.ivServices.setImageDrawable(null);
			}

			holder.deleteView.setVisibility(isShowDelete ? View.VISIBLE : View.GONE);

			// Two fixed type labels each get their own marker drawable; a null or any other type
			// hides the marker.
			String type = services.get(position).getType();
			if (type != null && type.equals("平台自有")) {
				holder.ivType.setVisibility(View.VISIBLE);
				holder.ivType.setImageResource(R.drawable.v);
			} else if (type != null && type.equals("政府")) {
				holder.ivType.setVisibility(View.VISIBLE);
				holder.ivType.setImageResource(R.drawable.g);
			} else {
				holder.ivType.setVisibility(View.GONE);
			}

		}

		holder.tvServices.setText(services.get(position).getName());

		// The listener is bound at every position, but the badge is hidden on the last tile, so
		// the add tile cannot be deleted through it.
		holder.deleteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteFocusServiceTask(position);
			}
		});

		// INVISIBLE keeps the dragged cell's slot in the grid while the floating copy moves; every
		// other cell is reset to VISIBLE because views are recycled.
		if (mHidePosition == position) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	public void addServices() {
		Services service = new Services();
		service.setName("添加服务");
		service.setLogoPath("");
		services.add(service);
	}

	public void addNullService() {
		Services service = new Services();
		service.setName("");
		service.setLogoPath("");
		services.add(service);
	}

	class Holder {
		ImageView ivServices;
		TextView tvServices;
		ImageView deleteView;
		ImageView ivType;
	}

	/**
	 * Removes only locally, with no network call, and refreshes the grid.
	 */
	public void deleteService(int pos) {
		services.remove(pos);
		this.notifyDataSetChanged();
	}

	public void setIsShowDelete(boolean isShowDelete) {
		this.isShowDelete = isShowDelete;
		this.notifyDataSetChanged();
	}

	/**
	 * Does nothing when there is no network. The loading dialog stays up until either callback
	 * hides it.
	 */
	private void deleteFocusServiceTask(final int position) {
		if (NetworkUtils.checkNetWork()) {
			RequestParams params = new RequestParams();
			params.put("tokenId", CcApplication.getInstance().getTokenId());
			params.put("communityId", CcApplication.getInstance().getCurrentComm().getCountyCode());
			params.put("serviceIds", services.get(position).getServiceId());
			LoadingDialog.show(context, "请稍后");
			HttpUtil.post(UriHelper.getUrl("user/cancelFocusServices"), params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					LoadingDialog.hide();
					LogTool.d("删除个人关注服务结果", new String(responseBody));
					IType itype = JsonHelper.baseData(new String(responseBody));
					// Only a parsed response reporting success removes the item and refreshes the
					// grid; an unsuccessful response or an HTTP failure only hides the dialog.
					if (itype.success) {
						CcApplication.getInstance().setServiceCode(200);
						services.remove(position);
						notifyDataSetChanged();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					LoadingDialog.hide();
				}
			});
		}
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		Services temp = services.get(oldPosition);
		if (oldPosition!=(services.size()-1)&&newPosition!=(services.size()-1)) {
			if (oldPosition < newPosition) {
				for (int i = oldPosition; i < newPosition; i++) {
					Collections.swap(services, i, i + 1);
				}
			} else if (oldPosition > newPosition) {
				for (int i = oldPosition; i > newPosition; i--) {
					Collections.swap(services, i, i - 1);
				}
			}
			// After the swaps, temp already sits at newPosition, so this set leaves the list
			// unchanged; when old equals new, it writes the same element back.
			services.set(newPosition, temp);
		}
	}

	@Override
	public void setHideItem(int hidePosition) {
		this.mHidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * -1 matches no position, so no cell is hidden until setHideItem is called.
	 */
	private int mHidePosition = -1;

	/**
	 * Fades each image URI in only on its first successful load; the static list is shared by all
	 * instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
