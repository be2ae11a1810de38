/*
 * Feeds HorizonArchives items to a list using two row layouts: a single-picture layout when an
 * item has fewer than four image URIs, and a four-picture layout otherwise. When the list is null
 * or empty, the adapter reports one row and returns a bare TextView for it, so the list shows a
 * blank row rather than nothing. setListData swaps in a new list and notifies the view to rebind.
 * Binding any real row clears the static HorizonChannelActivity.isNull flag when the host is that
 * activity.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.topnews9.model.HorizonArchives;
import cn.sylalio.topnews9.ui.HorizonChannelActivity;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;

import java.util.List;

public class HorizonChannelAdapter extends BaseAdapter {

	private Context context;
	/**
	 * May be null; getCount, getItemViewType and getView all check for null or empty before
	 * touching it.
	 */
	List<HorizonArchives> listData;

	@Override
	public int getCount() {

		 // Reports one row for a null or empty list so the placeholder TextView gets drawn.
		 if (listData == null || listData.size()==0) {
		 return 1;
		 } else {
		 return listData.size();
		 }
	}

	public HorizonChannelAdapter(Context context,
			List<HorizonArchives> listData) {

		this.context = context;
		this.listData = listData;
		// Fetched once here, whereas the other adapters look up the inflater on every getView
		// call.
		inflater = (LayoutInflater) context
			.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Because getViewTypeCount returns 2, the list keeps a separate recycle pool per type, so a
	 * reused convertView always matches the layout for its row's type.
	 */
	private static final int TYPE_MAX_COUNT = 2; // item种类的数目
	private static final int TYPE_ONE_ITEM = 0; // 布局文件中选用第1个布局文件
	private static final int TYPE_MORE_ITEM = 1; // 布局文件中选用第2个布局文件
	private LayoutInflater inflater;

	@Override
	public int getItemViewType(int position) {
		if (listData == null || listData.size()==0) {
			 return TYPE_MORE_ITEM;
			 } else {
				 // For example, 3 URIs give TYPE_ONE_ITEM and 5 give TYPE_MORE_ITEM. imageUri must
				 // not be null for any item.
				 return listData.get(position).imageUri.size()>=4?TYPE_MORE_ITEM:TYPE_ONE_ITEM;
			 }
		
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_MAX_COUNT;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
	
		if (listData == null || listData.size()==0) {
			return new TextView(context);
		}
		

		// Computed once and used both to pick the layout to inflate and to decide how many
		// pictures to bind.
		int type = getItemViewType(position);
	
		final ViewHolder viewHolder;
		// The empty list's placeholder TextView has no holder, so a row is inflated in its place.
		if (convertView == null || convertView.getTag() == null) {
			viewHolder = new ViewHolder();

			switch (type) {
			case TYPE_ONE_ITEM:
				convertView = inflater.inflate(R.layout.item_horizon_channel,parent,false);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.item_horizon_channel_title);
				viewHolder.pic_count = (TextView) convertView
						.findViewById(R.id.item_horizon_one_pic_count);
				viewHolder.comment_count = (TextView) convertView
						.findViewById(R.id.item_horizon_comment_count);
				viewHolder.pic1 = (ImageView) convertView
						.findViewById(R.id.item_horizon_one_pic);
				break;
			case TYPE_MORE_ITEM:
				convertView = inflater.inflate(
						R.layout.item_horizon_channel_more_pic, parent, false);
				viewHolder.title = (TextView) convertView
						.findViewById(R.id.item_horizon_channel_title);
				viewHolder.pic_count = (TextView) convertView
						.findViewById(R.id.item_horizon_more_pic_count);
				viewHolder.comment_count = (TextView) convertView
						.findViewById(R.id.item_horizon_comment_count);
				viewHolder.pic1 = (ImageView) convertView
						.findViewById(R.id.item_horizon_1_pic);
				viewHolder.pic2 = (ImageView) convertView
						.findViewById(R.id.item_horizon_2_pic);
				viewHolder.pic3 = (ImageView) convertView
						.findViewById(R.id.item_horizon_3_pic);
				viewHolder.pic4 = (ImageView) convertView
						.findViewById(R.id.item_horizon_4_pic);
				break;
			}

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(listData.get(position).title);
		viewHolder.comment_count.setText(listData.get(position).commentCount);
		// Shows the total number of URIs, e.g. 7, even though at most four pictures are drawn.
		viewHolder.pic_count
				.setText(listData.get(position).imageUri.size() + "");
		switch (type) {
		case TYPE_ONE_ITEM:
			// The single-picture row requires at least one URI; an empty imageUri list makes
			// get(0) throw.
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri.get(0),
					viewHolder.pic1);
			break;
		case TYPE_MORE_ITEM:
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri.get(0),
					viewHolder.pic1);
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri.get(1),
					viewHolder.pic2);
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri.get(2),
					viewHolder.pic3);
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri.get(3),
					viewHolder.pic4);
			break;
		}
		// Runs only after a real row is bound, because the empty-list path returns earlier.
		if(context instanceof HorizonChannelActivity){
			HorizonChannelActivity.isNull=false;
		}
		
		return convertView;
	
	}

	/**
	 * Passing null or an empty list switches the adapter back to the single placeholder row.
	 */
	public void setListData(List<HorizonArchives> listData) {
		this.listData = listData;
		
		this.notifyDataSetChanged();
	}

	/**
	 * pic2 to pic4 are only filled for the four-picture layout and stay null in single-picture
	 * holders.
	 */
	static class ViewHolder {
		ImageView pic1;
		ImageView pic2;
		ImageView pic3;
		ImageView pic4;
		TextView comment_count;
		TextView title;
		TextView pic_count;
	}
}
