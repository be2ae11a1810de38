/*
 * Binds Archives to the same two row layouts as the other archives adapter, choosing per item by
 * whether imageUri is empty, but with plainer empty handling. A null or empty list yields zero
 * rows, and every row is bound without placeholder views or a title check. getView inflates or
 * reuses a row through a ViewHolder tag, fills title, time and type, comment count, then either
 * the description or an ImageLoader image, and clears the static isNull flag of a TopNews9Brother
 * or TopHot9Activity context. setListData replaces the list and triggers a redraw.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.topnews9.model.Archives;
import cn.sylalio.topnews9.ui.TopHot9Activity;
import cn.sylalio.topnews9.ui.TopNews9Brother;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;

import java.util.List;

public class ArchivesForSearchAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_PIC_ITEM = 1;
	private static final int TYPE_MAX_COUNT = TYPE_PIC_ITEM + 1;

	List<Archives> listData;
	private LayoutInflater inflater;
	private Context context;

	public ArchivesForSearchAdapter(Context context, List<Archives> listData) {
		this.context = context;
		this.listData = listData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Both a null and an empty list give zero rows, so the list never asks getView for a row
		// while there is no data.
		return listData == null ? 0 : listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// A non-empty imageUri selects TYPE_PIC_ITEM and an empty one TYPE_ITEM; the fallback type
		// for no data is only reached if called with an empty list.
		return listData != null && listData.size() != 0 ? TextUtils
				.isEmpty(listData.get(position).imageUri) ? TYPE_ITEM
				: TYPE_PIC_ITEM : TYPE_PIC_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// With no data the given convertView is returned unchanged, which can be null; since
		// getCount is then zero, normal list calls do not reach this case.
		if (listData != null && listData.size() != 0) {
			final int type = getItemViewType(position);
			ViewHolder viewHolder = null;
			// This adapter never returns a bare placeholder, so every recycled convertView carries
			// a ViewHolder tag of the matching type.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				switch (type) {
				case TYPE_ITEM:
					convertView = inflater.inflate(R.layout.item_topnews9brother_pic,
							parent, false);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.item_channel_title);
					viewHolder.des = (TextView) convertView
							.findViewById(R.id.item_channel__des);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.item_channel__time);
					viewHolder.number = (TextView) convertView
							.findViewById(R.id.item_channel__commentnumber);
					break;
				case TYPE_PIC_ITEM:
					convertView = inflater.inflate(R.layout.item_topnews9brother_adapter,
							parent, false);
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.item_channel_title);
					viewHolder.time = (TextView) convertView
							.findViewById(R.id.item_channel__time);
					viewHolder.number = (TextView) convertView
							.findViewById(R.id.item_channel__commentnumber);
					viewHolder.pic = (ImageView) convertView
							.findViewById(R.id.item_channel__pic);
					break;
				}
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" makes a null title display as the text "null" rather than
			// failing.
			viewHolder.title.setText(listData.get(position).title + "");
			// Time and type share one line, separated by four spaces: time "10:00" and type "news"
			// give "10:00    news".
			viewHolder.time.setText(listData.get(position).time + "    "
					+ listData.get(position).type);
			viewHolder.number.setText(listData.get(position).commentCount + "");

			switch (type) {
			case TYPE_ITEM:
				if (TextUtils.isEmpty(listData.get(position).desc)) {
					// An empty desc is stored back as "", and the des view is cleared.
					listData.get(position).desc = "";
					viewHolder.des.setText("");
				} else {
					viewHolder.des.setText(listData.get(position).desc);
				}
				break;
			case TYPE_PIC_ITEM:
				if (TextUtils.isEmpty(listData.get(position).imageUri)) {
					listData.get(position).imageUri = "";
				} else {
					// ImageLoader fetches the image and sets it into the holder's pic view
					// asynchronously.
					ImageLoader.getInstance().displayImage(
							listData.get(position).imageUri, viewHolder.pic);
				}
				break;
			}
			// Clearing the hosting screen's static isNull flag records that at least one real row
			// has been drawn.
			if (context instanceof TopNews9Brother) {
				TopNews9Brother.isNull = false;
			}
			if (context instanceof TopHot9Activity) {
				TopHot9Activity.isNull = false;
			}
		}
		return convertView;
	}

	/**
	 * Swaps in the new list as given and asks attached views to redraw.
	 */
	public void setListData(List<Archives> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}

	/**
	 * Caches the children of one inflated row; des is looked up only for TYPE_ITEM rows and pic
	 * only for TYPE_PIC_ITEM rows.
	 */
	static class ViewHolder {
		TextView title;
		TextView number;
		TextView des;
		TextView time;
		ImageView pic;
	}
}
