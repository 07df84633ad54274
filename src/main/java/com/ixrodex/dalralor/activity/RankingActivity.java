/*
 * Shows a ranking of users fetched page by page from the server and opens Nearby_PersonalActivity
 * for a tapped row. onCreate and the list's refresh callback call getRefreshAttentuser with offset
 * 0, which replaces listViewData and binds a new GuanZhuAdapter. The load-more callback raises the
 * offset by 20 and calls getMoreAttentuser, which appends to the same list object the adapter
 * already holds. The shared count field carries the offset between these calls, and the adapter
 * numbers each row by its list position.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.GuanZhu;
import com.ixrodex.dalralor.vo.User1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排名
 */
public class RankingActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Reads the list it was built with directly. Appending to listViewData and calling
	 * notifyDataSetChanged therefore updates the rows, but pointing listViewData at a new list
	 * needs a new adapter.
	 */
	GuanZhuAdapter adapter;
	/**
	 * Ranked rows in display order, where position i shows rank i + 1; it is replaced on refresh
	 * and extended in place on load-more.
	 */
	ArrayList<GuanZhu> listViewData = new ArrayList<GuanZhu>();
	private XListView listview;
	/**
	 * Status of the last response: "yes" means the list array is parsed, and "no" shows the
	 * failure toast.
	 */
	private String message;
	LinearLayout paiming;
	FinalHttp finalHttp;
	private User1 user1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ranking_activity);
		paiming = (LinearLayout)findViewById(R.id.paiming);
		finalHttp = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		// Offset 0 makes the first request fetch the top of the ranking.
		count = 0;
		getRefreshAttentuser(count);

		// 更换背景
		try {
			// Theme value "0" picks the bg drawable and any other value picks bg_home_page; any
			// exception while reading or comparing the cached value is swallowed, so the layout
			// keeps its own background.
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				paiming.setBackgroundResource(R.drawable.bg);
			} else {
				paiming.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {

		}
	}

	public void initView() {
		listview = (XListView) findViewById(R.id.list);
		listview.setXListViewListener(xListViewListener);
		// Turns on both list gestures, whose callbacks are routed to xListViewListener below.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);
		listview.setDivider(null);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position runs one ahead of listViewData, so entry position - 1 is the row
				// that was tapped.
				GuanZhu guanzhu = listViewData.get(position - 1);
				// Passes the row's display name and its username under the keys the target
				// activity receives, with request code 0.
				Intent intent = new Intent(RankingActivity.this, Nearby_PersonalActivity.class);
		    		intent.putExtra("username", guanzhu.getUser_nname());
		    		intent.putExtra("User_username",guanzhu.getUser_username());
		    		startActivityForResult(intent, 0);
			}
		});
		
	}
	
	/**
	 * Keeps count in step with the requests: refresh resets it to 0 and each load-more adds 20, so
	 * the third page is asked for with count=40.
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			// Stops the list's refresh and load-more states and stamps the refresh time before the
			// new request starts; rows are refilled later, when the response arrives.
			onLoad();
			// Re-enables loading more, so paging can continue from offset 0 after a refresh.
			listview.setPullLoadEnable(true);
			count = 0;
			getRefreshAttentuser(count);
		}
		
		@Override
		public void onLoadMore() {
			count = count + 20;
			getMoreAttentuser(count);
			// Stopped right after the asynchronous request is sent rather than when its response
			// arrives; the progress dialog covers the wait.
			listview.stopLoadMore();
		}
	};
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// Formats the current date and 24-hour time, separated by four spaces, as the last-refresh
		// label.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String	str	= formatter.format(curDate);
        listview.setRefreshTime(str);
	}
	
	/**
	 * Offset sent as the count query parameter; both fetch methods receive it as a parameter that
	 * shadows this field.
	 */
	private int count = 0;
	
	/**
	 * 刷新排名请求
	 * @param count
	 */
	private void  getRefreshAttentuser(int count ){
		// A new dialog for each request, dismissed on a "no" or "yes" answer, on a parse error or
		// on a network failure.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		
		// Refresh and load-more use the same endpoint and differ only in count, e.g. count=0 for
		// the first page.
		String str_http = getResources().getString(R.string.url)+"User_Ranking_Servlet?count="+count;
		Log.i("刷新排名str_http.....", str_http);
		finalHttp.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(RankingActivity.this, "排名查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if(message.equals("yes")) {
						// Rows are collected in a fresh list and listViewData is only swapped once
						// every row has parsed. A missing key throws JSONException, so a bad
						// response leaves the current ranking on screen.
						ArrayList<GuanZhu> listViewDataRefresh = new ArrayList<GuanZhu>();
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							GuanZhu guanzhu = new GuanZhu();
							// user_name becomes the shown name; user_username is the value later
							// passed as User_username on a tap.
							guanzhu.setUser_nname(o.getString("user_name"));
							guanzhu.setImage(o.getString("user_image"));
							guanzhu.setUser_username(o.getString("user_username"));
							guanzhu.setUser_sign(o.getString("user_sign"));
							listViewDataRefresh.add(guanzhu);
						}
						// A new adapter is required because the old one still holds the previous
						// list object.
						listViewData = listViewDataRefresh;
						adapter = new GuanZhuAdapter(RankingActivity.this, listViewData);
						listview.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						pd.dismiss();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(RankingActivity.this, "排名查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 加载数据以及更多排名
	 * @param count
	 */
	private void  getMoreAttentuser(int count ){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		
		String str_http = getResources().getString(R.string.url)+"User_Ranking_Servlet?count="+count;
		Log.i("加载数据以及更多排名str_http.....", str_http);
		finalHttp.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(RankingActivity.this, "排名查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if(message.equals("yes")) {
						// An empty list, e.g. after a failed first load, is filled in place and
						// bound to a new adapter, since no adapter may exist yet.
						if(listViewData.size() == 0){
							JSONArray marks = obj.getJSONArray("list");
						    for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								GuanZhu guanzhu = new GuanZhu();
								guanzhu.setUser_nname(o.getString("user_name"));
								guanzhu.setImage(o.getString("user_image"));
								guanzhu.setUser_username(o.getString("user_username"));
								guanzhu.setUser_sign(o.getString("user_sign"));
								listViewData.add(guanzhu);
						    }
							adapter = new GuanZhuAdapter(RankingActivity.this, listViewData);
							listview.setAdapter(adapter);	
						}else{
							ArrayList<GuanZhu> listViewDataMore = new ArrayList<GuanZhu>();
							JSONArray marks = obj.getJSONArray("list");
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								GuanZhu guanzhu = new GuanZhu();
								guanzhu.setUser_nname(o.getString("user_name"));
								guanzhu.setImage(o.getString("user_image"));
								guanzhu.setUser_username(o.getString("user_username"));
								guanzhu.setUser_sign(o.getString("user_sign"));
								listViewDataMore.add(guanzhu);
							}
							// An empty page marks the end of the ranking: a completion toast is
							// shown and the list is left as is, while count stays advanced by 20.
							if(listViewDataMore.size() == 0){
								Toast.makeText(RankingActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							}else{
								// Appends to the list the adapter already holds, so
								// notifyDataSetChanged is enough; for example, 20 rows plus 20
								// more show ranks 1 to 40.
								listViewData.addAll(listViewDataMore);
								adapter.notifyDataSetChanged();
							}	
						}						
						pd.dismiss();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(RankingActivity.this, "排名查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * 排名Adapter
	 */
	class GuanZhuAdapter extends BaseAdapter {
		/**
		 * The same object as listViewData at construction, so later appends are seen here but
		 * later reassignments are not.
		 */
		private List<GuanZhu> record;
		private Context context;
		private LayoutInflater inflater;

		/**
		 * 构造方法
		 * 
		 * @param context
		 * @param record
		 */
		public GuanZhuAdapter(Context context, List<GuanZhu> record) {
			this.context = context;
			this.record = record;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return this.record.size();
		}

		@Override
		public Object getItem(int position) {
			return this.record.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the row id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater.from(context).inflate(R.layout.guanzhu_activity, null);
			}
			// Each call inflates a fresh paiming_item row and fills a new holder, which is kept
			// only in the shared field below.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.paiming_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.city = (TextView) convertView.findViewById(R.id.city);
			holder.paimingNum = (RelativeLayout) convertView.findViewById(R.id.paimingNum);
			holder.tv_paiming = (TextView) convertView.findViewById(R.id.tv_paiming);
			holder.anhao = (TextView) convertView.findViewById(R.id.anhao);
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tv_view = (TextView) convertView.findViewById(R.id.tv_view);
			
			holder.name.setText(record.get(position).getUser_nname());//名称
			holder.city.setText(record.get(position).getUser_sign());//内容
			// The rank is the 1-based position, so position 0 shows "1".
			holder.tv_paiming.setText(position + 1 +"");//排名数字
			
			// Ranks above 99 hide the rank badge: position 98 shows rank 99, while position 99
			// (rank 100) hides it.
			if(position + 1 > 99){
				holder.paimingNum.setVisibility(View.GONE);
			}else{
				holder.paimingNum.setVisibility(View.VISIBLE);
			}
			
			//设置图片
			if (!record.get(position).getImage().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.avatar,getResources().getString(R.string.url) + "upload/" + record.get(position).getImage());
			}
			return convertView;
		}

		/**
		 * Shared by all rows and overwritten on every getView call, so it only refers to the row
		 * currently being bound.
		 */
		private ViewHolder holder;

		/**
		 * Views looked up in one ranking row.
		 */
		class ViewHolder {
			public TextView name;
			public TextView anhao;
			public TextView city;
			public ImageView avatar;
			public ImageView imagev;
			public TextView tv_view;
			public TextView tv_paiming;
			public RelativeLayout paimingNum;
		}

	}
	
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		
	}
}
