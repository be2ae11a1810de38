/*
 * Lists the user's own comments. Each row draws the comment message into a bitmap with
 * DrawTextUtil, sized from the screen width, instead of setting the message as text. The author
 * label is always the fixed text "我", and the comment's time appears beside it. setListData
 * replaces the list and triggers a rebind.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.DrawTextUtil;
import cn.sylalio.topnews9.model.MyComment;

import com.topnews9.R;

import java.util.List;

public class MyCommentAdapter extends BaseAdapter {

	private Context context;
	List<MyComment> listData;

	public MyCommentAdapter(Context context,
			List<MyComment> listData) {
		this.context = context;
		this.listData = listData;

	}

	@Override
	public int getCount() {
		// listData must not be null, because size() is called on it with no check.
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.item_comment, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.content = (ImageView) convertView
					.findViewById(R.id.comment_msg);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.comment_nickname);
			viewHolder.time = (TextView) convertView
					.findViewById(R.id.comment_time);
			viewHolder.head_icon = (ImageView) convertView
					.findViewById(R.id.headImageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The display width is read on every bind and passed to DrawTextUtil, so the drawn message
		// spans the full screen width in pixels.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);

		int width = wm.getDefaultDisplay().getWidth();
		// A new bitmap is drawn on each bind, recycled rows included, so nothing from an earlier
		// comment carries over.
		viewHolder.content.setImageBitmap(new DrawTextUtil(context,width,3).drawText(listData.get(position).comment.msg,16));
		viewHolder.username.setText("我");
		viewHolder.time.setText(listData.get(position).comment.time);
		return convertView;
	}

	public void setListData(List<MyComment> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		ImageView content;
		ImageView head_icon;
		TextView username;
		TextView time;
	}
}
