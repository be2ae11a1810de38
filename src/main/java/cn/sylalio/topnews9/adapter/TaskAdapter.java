/*
 * Lists tasks, each showing the article title, click progress, prize points, a get button and a
 * read button. The get button's label and clickability come from three string state flags. When a
 * task can be accepted, tapping the button posts an apply request with FinalHttp. On success, that
 * task's state_have becomes "1" and the list rebinds. The read button passes the task's article
 * through MemoryCacheClientSingle and then starts NewsDetailActivity.
 */
package cn.sylalio.topnews9.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.sylalio.bearFramework.util.MemoryCacheClientSingle;
import cn.sylalio.topnews9.BaseApplication;
import cn.sylalio.topnews9.model.TaskContent;
import cn.sylalio.topnews9.ui.NewsDetailActivity;

import com.topnews9.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import x.y.afinal.FinalHttp;
import x.y.afinal.http.AjaxCallBack;
import x.y.afinal.http.AjaxParams;

public class TaskAdapter extends BaseAdapter {

	private Context context;
	List<TaskContent> listData;

	public TaskAdapter(Context context,
			List<TaskContent> listData) {
		this.context = context;
		this.listData = listData;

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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.task_lv_item, parent,
					false);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView
					.findViewById(R.id.task_item_title);
			viewHolder.click_number = (TextView) convertView
					.findViewById(R.id.task_item_click_number);
			viewHolder.jifen_yet = (TextView) convertView
					.findViewById(R.id.task_item_jifen_yet);
			viewHolder.btn_get = (Button) convertView
					.findViewById(R.id.task_item_get_btn);
			viewHolder.btn_read = (Button) convertView
					.findViewById(R.id.task_item_read_btn);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(listData.get(position).article.title);
		// For example, progressCur 3 and progressMax 10 show as "点击数：3/10".
		viewHolder.click_number.setText("点击数："
				+ listData.get(position).progressCur + "/"
				+ listData.get(position).progressMax);
		// For example, a prize of 5 shows as "+5积分".
		viewHolder.jifen_yet.setText("+" + listData.get(position).prize + "积分");
		System.out.println(listData.get(position).getState_had());
		System.out.println(listData.get(position).getState_istf());
		System.out.println(listData.get(position).getState_have());
		// Precedence is: an istf of "0" (expired) wins over everything. Next, a had of "0" shows
		// completed. Next, a have of "0" offers accept. Anything else shows accepted. For example,
		// had "1", istf "1", have "0" gives a clickable accept button.
		if("0".equals(listData.get(position).getState_had())){
			viewHolder.btn_get.setText("已完成");
			viewHolder.btn_get.setClickable(false);
			if("0".equals(listData.get(position).getState_istf())){
				viewHolder.btn_get.setText("已过期");
				viewHolder.btn_get.setClickable(false);
			}
		}else{
			if("0".equals(listData.get(position).getState_istf())){
				viewHolder.btn_get.setText("已过期");
				viewHolder.btn_get.setClickable(false);
			}else if("0".equals(listData.get(position).getState_have())){
				viewHolder.btn_get.setText("接受");
				// setOnClickListener also makes the button clickable again, which undoes a
				// setClickable(false) left over from a recycled row.
				viewHolder.btn_get.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// position is captured, but listData is read when the click happens, so a
						// list swapped in since then is the one used.
						applyTask(listData.get(position).id,(Button)v);
					}
				});
			}else{
				viewHolder.btn_get.setText("已接受");
				viewHolder.btn_get.setClickable(false);
			}
		}
		// The read button is wired on every row whatever the task's state.
		viewHolder.btn_read.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The article is pushed before the activity starts, so it is already in the cache
				// when NewsDetailActivity opens.
				MemoryCacheClientSingle.getInstance().push(listData.get(position).article);
				Intent intent=new Intent(context,NewsDetailActivity.class);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	public void setListData(List<TaskContent> listData) {
		this.listData = listData;
		this.notifyDataSetChanged();
	}

	static class ViewHolder {
		Button btn_get;
		Button btn_read;
		TextView title;
		TextView click_number;
		TextView jifen_yet;
	}
	/**
	 * 接受任务
	 */
	private void applyTask(String taskId,final Button btn){
		// Sends BaseApplication.key and the task id as POST parameters.
		FinalHttp http = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("key", BaseApplication.key);
		params.put("taskId", taskId);
		http.post("http://www.newsportal.example/index.php?m=app&c=user&a=applyTask", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						try {
							// Any "success" value other than "0" counts as accepted. A body that
							// is not JSON, or has no success field, throws JSONException; it is
							// printed and the button stays unchanged.
							t=new JSONObject(t).getString("success");
							if(!"0".equals(t)){
								btn.setText("已接受");
								btn.setClickable(false);
								// Every task with a matching id is marked, so the rebind started
								// by notifyDataSetChanged shows the accepted label instead of
								// reverting to accept.
								for (TaskContent task : listData) {
									if (taskId.equals(task.id)) {
										task.setState_have("1");
									}
								}
								notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	
	}
}
