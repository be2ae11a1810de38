/*
 * Fills a pull-to-refresh grid of Channel tiles, sizing each row to a fixed fraction of the grid's
 * current height. getView inflates or reuses channel_item through a ViewHolder tag and applies a
 * preset background, icon and name for positions 0 to 3. It then loads the tile picture and shows
 * or hides the badge according to imageUri, and sets title, comment count and channel name from
 * the data. listData must not be null, since getCount reads its size directly.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.topnews9.model.Channel;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;

import java.util.List;

public class FragmentChannelAdapter extends BaseAdapter {
	private Context context;
	List<Channel> listData;
	PullToRefreshGridView mGv;

	public FragmentChannelAdapter(PullToRefreshGridView gv, Context context,
			List<Channel> listData) {
		this.mGv = gv;
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null list throws here; the list is taken as given and never replaced after
		// construction.
		return listData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.channel_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.channel_icon);
			viewHolder.pic = (ImageView) convertView.findViewById(R.id.channel_item_bg);
			viewHolder.channel_name = (TextView) convertView
					.findViewById(R.id.channel_name);
			viewHolder.commentCount = (TextView) convertView
					.findViewById(R.id.channel_item_commentCount);
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.channel_item_title);
			viewHolder.channelItemBadge = (ImageView) convertView
					.findViewById(R.id.channel_item_g);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Row height is the grid height divided by 4.26, truncated: a grid 852 px tall gives 200
		// px rows, about four per screen. Before the grid is laid out its height is 0, so rows get
		// height 0.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (mGv.getHeight() / 4.26));
		convertView.setLayoutParams(param);
		// Position defaults are applied first; channel_name is then overwritten from the data
		// further down.
		setDefaultItemBg(position, viewHolder.pic, viewHolder.icon,
				viewHolder.channel_name);
		// Only an imageUri longer than 30 characters is loaded as a picture and shows the badge. A
		// shorter one clears the picture and hides the badge instead. imageUri must not be null.
		if (listData.get(position).imageUri.length() > 30) {
			viewHolder.channelItemBadge.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					listData.get(position).imageUri, viewHolder.pic);
		} else {
			viewHolder.pic.setImageDrawable(null);
			viewHolder.channelItemBadge.setVisibility(View.GONE);
		}
		// Each row's text comes from the Channel at the same position.
		viewHolder.title.setText(listData.get(position).title);
		viewHolder.commentCount.setText(listData.get(position).commentCount);
		viewHolder.channel_name.setText(listData.get(position).channelName);
		return convertView;
	}

	/**
	 * Only positions 0 to 3 get a preset background, icon and name; any other position leaves the
	 * views as they were, including on a recycled row.
	 */
	public void setDefaultItemBg(int position, ImageView bg, ImageView icon,
			TextView channel_name) {
		switch (position) {
		case 0:
			bg.setBackgroundResource(R.drawable.channel_item_hotpoint);
			icon.setBackgroundResource(R.drawable.hot_point_icon);
			channel_name.setText("热点频道");
			break;
		case 1:
			bg.setBackgroundResource(R.drawable.channel_item_profitpoint);
			icon.setBackgroundResource(R.drawable.profit_point_icon);
			channel_name.setText("财点频道");
			break;
		case 2:
			bg.setBackgroundResource(R.drawable.channel_item_generalpoint);
			icon.setBackgroundResource(R.drawable.general_point_icon);
			channel_name.setText("识点频道");
			break;
		case 3:
			bg.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.interest_point_icon);
			channel_name.setText("趣点频道");
			break;
		}
	}

	/**
	 * Caches the children of one channel_item row; channelItemBadge is shown or hidden together
	 * with the picture load.
	 */
	static class ViewHolder {
		ImageView pic;
		ImageView channelItemBadge;
		TextView title;
		TextView commentCount;
		TextView channel_name;
		ImageView icon;
	}
}
