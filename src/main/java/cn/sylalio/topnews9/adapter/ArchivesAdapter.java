/*
 * Binds a list of Archives to list rows in two layouts, chosen per item by whether its imageUri is
 * empty. getItemViewType picks the layout, and getView inflates or reuses a row through a
 * ViewHolder kept as the view's tag. getView then fills the title, the time and type, the comment
 * count, and either description text or an image loaded through ImageLoader. A null or empty list
 * still reports one row, drawn as a bare TextView placeholder, and each filled row clears the
 * static isNull flag of a TopNews9Brother or TopHot9Activity context.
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

public class ArchivesAdapter extends BaseAdapter {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_PIC_ITEM = 1;
	private static final int TYPE_MAX_COUNT = TYPE_PIC_ITEM + 1;

	List<Archives> listData;
	private LayoutInflater inflater;
	private Context context;

	public ArchivesAdapter(Context context, List<Archives> listData) {
		this.context = context;
		this.listData = listData;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// One row is reported for a null or empty list, so the list never shows as empty; getView
		// answers that row with a placeholder TextView.
		return listData == null || listData.isEmpty() ? 1 : listData.size();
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
		// A non-empty imageUri selects TYPE_PIC_ITEM and an empty one TYPE_ITEM; with no data the
		// lone placeholder position reports TYPE_PIC_ITEM without reading any element.
		return listData != null && listData.size() != 0 ? TextUtils
				.isEmpty(listData.get(position).imageUri) ? TYPE_ITEM
				: TYPE_PIC_ITEM : TYPE_PIC_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		// Both type constants must fall below this count, so the list keeps one recycle pool per
		// type and a reused row always has the layout of its type.
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (listData == null || listData.size() == 0) {
			return new TextView(context);
		}
		final int type = getItemViewType(position);
		// A bare TextView can only come from this method's placeholder returns; it holds no row, so
		// a real row is inflated in its place.
		if (convertView instanceof TextView) {
			convertView = null;
		}
		ViewHolder viewHolder = null;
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
			// The holder travels with the view as its tag, so a recycled row skips the
			// findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String title = "";
		// A lookup that throws, such as a position outside the current list, yields a placeholder
		// view instead of an exception.
		try {
			title = listData.get(position).title;
		} catch (Exception e) {

			return new TextView(context);
		}
		
		// A row with an empty title is shown as a bare TextView, and such views are discarded when
		// they come back as convertView.
		if (TextUtils.isEmpty(title)) {
			return new TextView(context);
		}
		viewHolder.title.setText(title + "");
		
		// Time and type share one line, separated by four spaces: time "10:00" and type "news"
		// give "10:00    news".
		viewHolder.time.setText(listData.get(position).time + "    "
				+ listData.get(position).type);
		// Concatenating with "" turns the count into text, whatever its type.
		viewHolder.number.setText(listData.get(position).commentCount + "");

		switch (type) {
		case TYPE_ITEM:
			// An empty desc is stored back as "", and the des view is cleared.
			if (TextUtils.isEmpty(listData.get(position).desc)) {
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
		// Clearing the hosting screen's static isNull flag records that at least one real row has
		// been drawn.
		if (context instanceof TopNews9Brother) {
			TopNews9Brother.isNull = false;
		}
		if (context instanceof TopHot9Activity) {
			TopHot9Activity.isNull = false;
		}
		return convertView;
	}

	/**
	 * Swaps in the new list as given and asks attached views to redraw; a null or empty list falls
	 * back to the single placeholder row.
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
