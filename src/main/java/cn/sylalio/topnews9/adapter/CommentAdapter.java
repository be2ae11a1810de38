/*
 * Binds Comment items to rows of item_comment, drawing each message as a bitmap as wide as the
 * screen rather than as plain text. getView inflates or reuses a row through a ViewHolder tag. It
 * renders msg with DrawTextUtil, first passing any message that contains "USERTAG" through
 * userTagStyle, loads the avatar with ImageLoader or falls back to a default drawable, then sets
 * nickname and time. A null or empty list reports one row, shown as a bare TextView.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.DrawTextUtil;
import cn.sylalio.topnews9.model.Comment;
import cn.sylalio.topnews9.view.CircularImage;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.topnews9.R;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	List<Comment> listData;
	private Context context;

	public CommentAdapter(Context context, List<Comment> listData) {
		this.context = context;
		this.listData = listData;
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, which getView answers with a placeholder
		// TextView.
		return listData == null || listData.size() == 0 ? 1 : listData.size();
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
		if (listData == null || listData.size() == 0) {
			return new TextView(context);
		}
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_comment, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.content = (ImageView) convertView
					.findViewById(R.id.comment_msg);
			viewHolder.username = (TextView) convertView
					.findViewById(R.id.comment_nickname);
			viewHolder.time = (TextView) convertView.findViewById(R.id.comment_time);
			viewHolder.head_icon = (CircularImage) convertView
					.findViewById(R.id.headImageView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// The display width in pixels sets the width of the bitmap the message is drawn into, so
		// the text spans the screen.
		int width = wm.getDefaultDisplay().getWidth();
		
		// msg must not be null, since contains is called on it before drawing.
		String content =listData.get(position).msg;
		viewHolder.content.setImageBitmap(new DrawTextUtil(context, width, 3)
				.drawText(content.contains("USERTAG")?userTagStyle(content):content, 16));
		
		// The avatar is only loaded when pic is non-empty; otherwise the default head is shown.
		if (!TextUtils.isEmpty(listData.get(position).pic)) {
			// ImageLoader loads the avatar into the circular view asynchronously.
			ImageLoader.getInstance().displayImage(listData.get(position).pic, viewHolder.head_icon);
		} else {
			viewHolder.head_icon.setImageResource(R.drawable.default_head);
		}
		viewHolder.username.setText(listData.get(position).nickname);
		viewHolder.time.setText(listData.get(position).time);
		return convertView;
	}

	public void setListData(List<Comment> listData) {
		this.listData = listData;
		notifyDataSetChanged();
	}
	
	/**
	 * Maps an exact user-tag markup string to a fixed label, matched with String equality, so
	 * content must not be null. Content that contains USERTAG but matches no case, for example an
	 * unlisted tag number or extra surrounding text, gets the bare label prefix with no tag name.
	 */
	private String userTagStyle(String content){
		
		switch (content) {
		case "<USERTAG 2>惊呆了</USERTAG>":
			return "贴上了标签--惊呆了";
		case "<USERTAG 10>笑抽了</USERTAG>":
			return "贴上了标签--笑抽了";
		case "<USERTAG 11>泪奔了</USERTAG>":
			return "贴上了标签--泪奔了";
		case "<USERTAG 12>气炸了</USERTAG>":
			return "贴上了标签--气炸了";
		case "<USERTAG 13>有新意</USERTAG>":
			return "贴上了标签--有新意";
		case "<USERTAG 14>有料</USERTAG>":
			return "贴上了标签--有料";
		case "<USERTAG 15>劲爆</USERTAG>":
			return "贴上了标签--劲爆";
		case "<USERTAG 16>荒谬</USERTAG>":
			return "贴上了标签--荒谬";
		case "<USERTAG 17>无聊</USERTAG>":
			return "贴上了标签--无聊";
		case "<USERTAG 18>作者外行</USERTAG>":
			return "贴上了标签--作者外行";
		case "<USERTAG 19>鉴定为枪稿</USERTAG>":
			return "贴上了标签--鉴定为枪稿";
		default:
			break;
		}
		
		return "贴上了标签--";

	}

	/**
	 * Caches the children of one item_comment row; content is an ImageView because the message is
	 * shown as a drawn bitmap.
	 */
	static class ViewHolder {
		TextView username;
		TextView time;
		ImageView content;
		CircularImage head_icon;
	}
}
