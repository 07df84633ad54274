/*
 * Lists entries fetched page by page from the server and lets the user pick one by tapping its
 * arrow. onCreate and the refresh callback call search with offset 0, which replaces aList and
 * binds a new SearchsAdapter. The load-more callback raises the offset by 20 and calls searchg,
 * which appends to the list the adapter holds. Picking a row stores its text in the static
 * SEARCHS, sets the static SEARCH to 2 and closes the screen; onCreate resets SEARCH to 1.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Search;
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
 * 搜索页
 */
public class SearchActivity extends BaseActivity {
	SearchsAdapter adapter;
	private XListView list;
	/**
	 * Rows in display order: search replaces the list, while searchg fills or extends it in place.
	 */
	ArrayList<Search> aList = new ArrayList<Search>();
	String message;
	/**
	 * Scratch object for the row being parsed; after a load it refers to the last row read.
	 */
	Search search;
	LinearLayout search_bg;
	private User1 user1;
	FinalHttp finalHttp;
	/**
	 * Is 1 while the screen opens and becomes 2 when a row's arrow is tapped; being static, the
	 * value outlives this activity.
	 */
	public static int SEARCH = 1;
	/**
	 * Text of the picked row, written together with SEARCH = 2.
	 */
	public static String SEARCHS;
	private int count = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Placed before super.onCreate and setContentView, since window features must be requested
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		search_bg = (LinearLayout) findViewById(R.id.search_bg);
		//背景
		try {
			// Theme value "0" picks bg and any other value picks bg_home_page; exceptions are
			// swallowed, so the layout keeps its background.
			if (DemoApplication.acache.getAsString("THEM_BG").equals("0")) {
				search_bg.setBackgroundResource(R.drawable.bg);
			} else {
				search_bg.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
	
		}
		finalHttp = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		count = 0;
		search(count);
		// Marks that nothing has been picked yet on this visit; the arrow click later sets 2.
		SEARCH = 1;
	}
	
	public void initView() {
		list = (XListView) findViewById(R.id.list);
		list.setXListViewListener(xListViewListener);
		list.setPullRefreshEnable(true);
		list.setPullLoadEnable(true);
		list.setDivider(null);
	}
	
	/**
	 * Refresh resets count to 0 and calls search; load-more adds 20 and calls searchg, so the
	 * second page is asked for with count=20.
	 */
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {
		@Override
		public void onRefresh() {
			onLoad();
			list.setPullLoadEnable(true);
			count = 0;
			search(count);
		}
		@Override
		public void onLoadMore() {
			
			count = count + 20;
			searchg(count);
			// Stopped as soon as the request is sent; the progress dialog covers the wait for the
			// response.
			list.stopLoadMore();
		}
	};
	
	private void onLoad() {
		list.stopRefresh();
		list.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String	str	= formatter.format(curDate);
        list.setRefreshTime(str);
	}

	/**
	 * 搜索
	 * @param count 
	 */
	public void  search(int count ){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String urlString = getResources().getString(R.string.url);
		// Same endpoint as searchg; only count differs.
		String url =urlString+"Entertain_Servlet_Iswait_Servlet?count="+count;
		          
		finalHttp.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(SearchActivity.this, "查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if(message.equals("yes")) {	
						// Rows are parsed into a new list that is swapped in after all of them
						// succeed, so a bad row keeps the current rows. A new adapter is needed
						// because the old one holds the old list.
						ArrayList<Search > listViewDataRefresh = new ArrayList<Search>();
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							search = new Search();
							search.setUser_name(o.getString("user_name"));
							search.setUser_image(o.getString("user_image"));
							search.setText(o.getString("text"));
							listViewDataRefresh.add(search);
					    }
						aList = listViewDataRefresh;
						adapter = new SearchsAdapter(SearchActivity.this, aList);
						list.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						pd.dismiss();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		});
		
	 }
	public void  searchg(int count ){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		String urlString = getResources().getString(R.string.url);
		String url =urlString+"Entertain_Servlet_Iswait_Servlet?count="+count;
		finalHttp.get(url, new AjaxCallBack<String>() {
			
			@Override
			public void onSuccess(String t) {
				
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(SearchActivity.this, "查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if(message.equals("yes")) {	
						// An empty list, e.g. when the first load failed, is filled in place and
						// bound to a new adapter, because no adapter may exist yet.
						if(aList.size() == 0){
							JSONArray marks = obj.getJSONArray("list");
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								search = new Search();
								search.setUser_name(o.getString("user_name"));
								search.setUser_image(o.getString("user_image"));
								search.setText(o.getString("text"));
								aList.add(search);
						    }
							adapter = new SearchsAdapter(SearchActivity.this, aList);
							list.setAdapter(adapter);	
						}else{
							ArrayList<Search> listViewDataMore = new ArrayList<Search>();
							JSONArray marks = obj.getJSONArray("list");
							for (int i = 0; i < marks.length(); i++) {
								JSONObject o = (JSONObject) marks.get(i);
								search = new Search();
								search.setUser_name(o.getString("user_name"));
								search.setUser_image(o.getString("user_image"));
								search.setText(o.getString("text"));
								listViewDataMore.add(search);
						    }
							// No rows on this page means the end: a completion toast is shown and
							// the list stays unchanged.
							if(listViewDataMore.size() == 0){
								Toast.makeText(SearchActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							}else{
								// Appends to the list the adapter holds, so notifyDataSetChanged
								// shows the new rows.
								aList.addAll(listViewDataMore);
								adapter.notifyDataSetChanged();
							}	
						}						
						pd.dismiss();
					} 
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
  /**
   * 搜索
   * 
   */
	class SearchsAdapter extends BaseAdapter {
		private ViewHolder holder;
		/**
		 * The row list; inside this adapter the name search means this list, not the activity's
		 * search field.
		 */
		private List<Search> search;
		private Context context;
		private LayoutInflater inflater;
		
		public SearchsAdapter(Context context, List<Search> group) {
			this.context = context;
			search = group;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public int getCount() {
			return search.size();
		}
		@Override
		public Object getItem(int position) {
			return search.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater.from(context).inflate(R.layout.search, null);
			}
			// Each call inflates a new search_item row and binds it through a fresh holder.
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.search_item, null);
			holder.imageView = (CircularImage) convertView.findViewById(R.id.avatar);
			holder.textView = (TextView) convertView.findViewById(R.id.name);
			holder.textView1 = (TextView) convertView.findViewById(R.id.city);
			holder.jietou = (RelativeLayout) convertView.findViewById(R.id.jietou);
			
			holder.textView.setText(search.get(position).getUser_name());
			holder.textView1.setText(search.get(position).getText());
			
			// A single space means no picture, and nanb becomes the avatar's background. Otherwise
			// the file under upload/ is loaded, with nanb shown while it loads.
			if (!search.get(position).getUser_image().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(holder.imageView,getResources().getString(R.string.url) + "upload/" + search.get(position).getUser_image());
			}else{
				holder.imageView.setBackgroundResource(R.drawable.nanb);
				
			}
			//箭头点击事件
			holder.jietou.setOnClickListener(new View.OnClickListener() {
				
				// position is final, so each arrow's listener reads the row it was bound to, and
				// the text is taken from the list at click time.
				@Override
				public void onClick(View v) {
					//记下所选内容并关闭页面
					SEARCH = 2;
					SEARCHS= search.get(position).getText();
					// Closes the screen with the pick left in the static fields.
					SearchActivity.this.finish();
				}
			});
			return convertView;
		}

		/**
		 * Views looked up in one search row; jietou is the tappable arrow area.
		 */
		private class ViewHolder {
			CircularImage imageView;
			TextView textView;
			TextView textView1;
			RelativeLayout jietou;
		}
	}
}
