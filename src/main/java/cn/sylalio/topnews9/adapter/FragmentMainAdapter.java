/*
 * Binds a list of Channel records to the tiles of a pull-to-refresh grid. getView inflates a tile
 * once and reuses it through a ViewHolder kept in the view's tag. It sizes each tile from the
 * grid's current height, then calls setDefaultItemBg with the channel's numeric index to apply
 * that channel's background, icon and label. Only after that does it lay a remote image and the
 * title text over those defaults. The list is held by reference, so the count always follows its
 * current size.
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

public class FragmentMainAdapter extends BaseAdapter {
	private Context context;
	List<Channel> listData;
	/**
	 * Kept only so getView can read the grid's height when sizing each tile.
	 */
	PullToRefreshGridView mGv;



	

	/**
	 * listData must not be null, because getCount calls size() on it directly.
	 */
	public FragmentMainAdapter( PullToRefreshGridView gv,Context context,List<Channel> listData) {
		this.context=context;
		this.listData=listData;
		mGv=gv;
	}

	@Override
	public int getCount() {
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
		final ViewHolder viewHolder;
		// A null convertView means no recycled tile is available, so a new one is inflated and its
		// child views are looked up once into the holder.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.channel_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon=(ImageView)convertView.findViewById(R.id.channel_icon);
			viewHolder.pic = (ImageView) convertView
					.findViewById(R.id.channel_item_bg);
			
			viewHolder.channel_name=(TextView)convertView.findViewById(R.id.channel_name);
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
		
		// Tile height is the grid's height divided by 4.26, truncated to an int. For example, an
		// 852 px grid gives 200 px tiles, so a little over four rows fill it. A grid that has not
		// been measured yet reports 0 and yields zero-height tiles.
		AbsListView.LayoutParams param= new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				(int) (mGv.getHeight() / 4.26));
		convertView.setLayoutParams(param);
		// index is a String parsed here, so a non-numeric value throws NumberFormatException. An
		// index with no matching case leaves whatever background, icon and label a recycled tile
		// already had.
		setDefaultItemBg(Integer.parseInt(listData.get(position).index), viewHolder.pic,viewHolder.icon,viewHolder.channel_name);
		// Clears any bitmap left on a recycled tile so an earlier channel's picture does not show
		// while the new one loads. The background set just above shows through meanwhile.
		viewHolder.pic.setImageBitmap(null);
		if (listData.get(position).imageUri != null&& ! "".equals(listData.get(position).imageUri)) {
			// URIs longer than 30 characters are loaded through ImageLoader. Shorter non-empty
			// values swap in the generic tile background. A null or empty URI keeps the channel
			// default.
			if (listData.get(position).imageUri.length()>30) {
				ImageLoader.getInstance().displayImage(listData.get(position).imageUri,
						viewHolder.pic);
			} else {
				viewHolder.pic.setBackgroundResource(R.drawable.channel_item_bg);
			}
		}
		
		viewHolder.title.setText(listData.get(position).title);
		viewHolder.commentCount.setText(listData.get(position).commentCount);
		viewHolder.channel_name.setText( listData.get(position).channelName);
		// The comment count is filled in but always hidden, so the view never shows it.
		viewHolder.commentCount.setVisibility(View.GONE);
		return convertView;
	}



	/**
	 * 
	 * 设置默认图标
	 */

	public void setDefaultItemBg(int which, ImageView imageView,ImageView icon,TextView text) {

		// Maps a channel index to a background drawable, an icon and a label. Several indexes
		// share the same background drawable. Index 3 and anything above 11 match no case and
		// change nothing.
		switch (which) {
		case 0:
			imageView
					.setBackgroundResource(R.drawable.channel_item_hotpoint);
			icon.setBackgroundResource(R.drawable.jiuge_newstop);
			text.setText("九哥头条");
			break;
		case 1:
			imageView
					.setBackgroundResource(R.drawable.channel_item_profitpoint);
			icon.setBackgroundResource(R.drawable.shijie_icon);
			text.setText("视界频道");
			break;

		case 2:
			imageView
					.setBackgroundResource(R.drawable.channel_item_generalpoint);
			icon.setBackgroundResource(R.drawable.zuihuotoutiao_icon);
			text.setText("最火头条");
			break;
		case 4:
			text.setText("九哥  问");
			imageView
					.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.jiugewen_icon);
			break;
		case 5:
			text.setText("九哥  嗑");
			imageView
					.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.jiugeke_icon);
			break;
		// 自媒体
		case 6:
			text.setText("自媒体头条");
			imageView
					.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.zimeititoutiao_icon);
			break;
		// 媒体头条
		case 7:
			text.setText("媒体头条");
			imageView
					.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.meititoutiao_icon);
			break;
		// 热点频道
		case 8:
			imageView
					.setBackgroundResource(R.drawable.channel_item_hotpoint);
			icon.setBackgroundResource(R.drawable.hot_point_icon);
			text.setText("热点频道");
			break;
		case 9:
			imageView
					.setBackgroundResource(R.drawable.channel_item_profitpoint);
			icon.setBackgroundResource(R.drawable.profit_point_icon);
			text.setText("财点频道");
			break;

		case 10:
			imageView
					.setBackgroundResource(R.drawable.channel_item_generalpoint);
			icon.setBackgroundResource(R.drawable.general_point_icon);
			text.setText("识点频道");
			break;
		case 11:
			imageView
					.setBackgroundResource(R.drawable.channel_item_interestpoint);
			icon.setBackgroundResource(R.drawable.interest_point_icon);
			text.setText("趣点频道");
			break;

		}
	}

	/**
	 * Caches the child views of one inflated tile so reuse skips findViewById.
	 */
	static class ViewHolder {
		ImageView pic;
		ImageView icon;
		ImageView channelItemBadge;
		TextView commentCount;
		TextView title;
		TextView channel_name;
	}



}
