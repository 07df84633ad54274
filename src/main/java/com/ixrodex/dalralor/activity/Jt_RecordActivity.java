/*
 * Lists the current user's call records and deletes one on a confirmed long press. onCreate loads
 * the user and the HTTP client, and initView sets the long-press listener and then calls record.
 * record fills listViewData from Entertain_ChatRecord_Select_Servlet and binds RecordAdapter to
 * it. Long-pressing a row opens showNoticeDialog, whose confirm button calls recorddelete; that
 * removes the same index from listViewData and refreshes the adapter. Because the list and the
 * adapter are shared, a delete works only after a load has set the adapter.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Record;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jt_RecordActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * This field holds the latest status and is read again after the parsing block to decide
	 * whether to build the adapter.
	 */
	private String message;
	FinalHttp fh;
	private ListView listView;
	RecordAdapter adapter;
	private User1 user1;
	private TextView textview;
	Record record;
	/**
	 * The adapter keeps a reference to this same list, so removing an entry here and notifying the
	 * adapter updates the rows.
	 */
	ArrayList<Record> listViewData = new ArrayList<Record>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title bar is turned off before setContentView, which is the order Android requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jtrecord);
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		fh = new FinalHttp();
		initView();
	}

	@Override
	public void back(View v) {
		finish();
	}
	
	/** 初始化 */
	public void initView() {
	listView=(ListView) findViewById(R.id.listView);
	textview=(TextView) findViewById(R.id.textview);
	
	listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,final int position, long rowId) {
			 
			// position indexes listViewData directly because each adapter row matches one list
			// entry.
			Record item = listViewData.get(position);
			String id = item.getId()+"";
			
			showNoticeDialog(position,id);
			// Returning false marks the long press as not consumed.
			return false;
		}
	});
		// The load starts only after the listener is set, so rows are long-pressable as soon as
		// they appear.
		record();
	
	}
	
	
	@Override
	public void onClick(View v) {


	}


	

	public void record(){
		final ProgressDialog pd = new ProgressDialog(Jt_RecordActivity.this);
		pd.setMessage("正在查询...");
		pd.show();
	
		// For user u1 the URL ends "Entertain_ChatRecord_Select_Servlet?username=u1".
		String	str_http = getResources().getString(R.string.url)+"Entertain_ChatRecord_Select_Servlet?username="+user1.username;
		Log.i("接通记录str_http.....", str_http+"");
		fh.get(str_http,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					if(message.equals("no")){
			     	   Toast.makeText(Jt_RecordActivity.this, "查询失败", Toast.LENGTH_LONG).show();
					   pd.dismiss();
			       }else if(message.equals("yes")){
			    	   JSONArray marks = obj.getJSONArray("list");
			    	   // An empty list hides the ListView and shows the textview placeholder. The
			    	   // adapter is still set afterwards because the status is "yes".
			    	   if(marks.length()>0){
			    		   for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							Record record = new Record();
							record.setId(o.getInt("id"));
							record.setName(o.getString("name"));
							record.setC_key(o.getString("c_key"));
							record.setImage(o.getString("image"));
							record.setCity(o.getString("city"));
							record.setSex(o.getString("sex"));
							record.setC_time(o.getString("c_time"));
							
							// Nothing clears listViewData, so each call to record appends to the
							// rows already held.
							listViewData.add(record);
			    		   }
			    	   }else{
							listView.setVisibility(View.GONE);
							textview.setVisibility(View.VISIBLE);
							pd.dismiss();
			    	   }
			    	
						pd.dismiss();
			       }
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				
				// This runs after the try block. If a later item lacks a field after message
				// became "yes", the records parsed up to that point are still shown.
				if("yes".equals(message)){
					adapter = new RecordAdapter(Jt_RecordActivity.this, listViewData);
					listView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Jt_RecordActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	/**
	 * Serves rows from the given list. getItemId returns the position itself, not the record id.
	 */
	class RecordAdapter extends BaseAdapter {
		private List<Record> record;
		private Context context;
		private LayoutInflater inflater;
		private ViewHolder holder;

		public RecordAdapter(Context context, List<Record> record) {
			this.context = context;
			this.record = record;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return record.size();
		}

		@Override
		public Object getItem(int position) {
			return record.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.friends_activity, null);
			}
		
		 holder=new ViewHolder();
		// Each call inflates a new record_item row and returns it, so rows are not recycled.
		View	convertView2 = inflater.inflate(R.layout.record_item, null);
		 holder.name=(TextView) convertView2.findViewById(R.id.name);
		 holder.imagev=(ImageView) convertView2.findViewById(R.id.imagev);
		 holder.city=(TextView) convertView2.findViewById(R.id.city);
		 holder.anhao=(TextView) convertView2.findViewById(R.id.anhao);
		 holder.avatar=(ImageView) convertView2.findViewById(R.id.avatar);
		holder.tv_view=(TextView) convertView2.findViewById(R.id.tv_view);
		
		holder.name.setText(record.get(position).getName());
		String sex = record.get(position).getSex();
		// Only these two values set the sex icon. Any other value leaves imagev without an image.
		if(sex.equals("男")){
			holder.imagev.setImageResource(R.drawable.nan1);
		}else if(sex.equals("女")){
			holder.imagev.setImageResource(R.drawable.nv1);
		}

		holder.city.setText(record.get(position).getCity());
		holder.anhao.setText(record.get(position).getC_key());
		holder.tv_view.setText(record.get(position).getC_time());
		
		// A single space marks a record with no avatar, and then nanb is used as the background.
		if(!record.get(position).getImage().equals(" ")){
			FinalBitmap fb=FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);
			// For image "p.jpg" the avatar loads from base + "upload/p.jpg", with nanb shown while
			// loading.
			fb.display(holder.avatar, getResources().getString(R.string.url)+"upload/"+record.get(position).getImage());
		}else{
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}

		return convertView2;
		}

}
	/**
	 * Holds the views of one row, found again in every getView call.
	 */
	class ViewHolder {
        public TextView name,city,anhao,tv_view;
        public ImageView imagev,avatar;
    }
	
	  /**
	   * Confirm closes the dialog and passes the same position and id to recorddelete. Cancel only
	   * closes the dialog.
	   */
	  private void showNoticeDialog(final int position,final String id) {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确认删除吗？")
			.setPositiveButton("确认", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,int which) {
							dialog.dismiss();
							 recorddelete(position,id);
						}
					}
			)
			.setNegativeButton("取消", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}
				)
			.show();
		}
	
	/**
	 * The server deletes by id, and the local list removes by position. This assumes the list has
	 * not changed since the long press.
	 */
	public void recorddelete(final int position,String id){
		final ProgressDialog pd = new ProgressDialog(Jt_RecordActivity.this);
		pd.setMessage("正在查询...");
		pd.show();
		
		// For id 7 the URL ends "Entertain_ChatRecord_Delete_Servlet?id=7".
		String	str_http = getResources().getString(R.string.url)+"Entertain_ChatRecord_Delete_Servlet?id="+id;
		
		fh.get(str_http,new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					if(message.equals("no")){
			     	   Toast.makeText(Jt_RecordActivity.this, "删除失败", Toast.LENGTH_LONG).show();
					   pd.dismiss();
			       }else if(message.equals("yes")){
			    	   Toast.makeText(Jt_RecordActivity.this, "删除成功", Toast.LENGTH_LONG).show();
			    	   // Removing the entry here and calling notifyDataSetChanged drops the row
			    	   // without reloading. adapter is set, since rows only exist after a
			    	   // successful load.
			    	   listViewData.remove(position);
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
				Toast.makeText(Jt_RecordActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
			
		});
	
}
	

}
