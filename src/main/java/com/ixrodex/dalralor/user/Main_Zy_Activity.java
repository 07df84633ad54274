/*
 * Shows a list of names fetched from the server and returns the one the user taps. zy() loads
 * every item's w_name into zylist and attaches ZyAdapter once the server replies "yes". A tap ends
 * the activity with result code 101 and the name under "zyname"; back() ends it with no data.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.shuo.BaseActivity;
import com.ixrodex.dalralor.vo.Zy;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Zy_Activity extends BaseActivity implements OnClickListener
{
	ArrayList<Zy> zylist = new ArrayList<Zy>();
	private ListView list;
	private ZyAdapter adapter;
	private String message;
	FinalHttp fh;
	private Zy zy;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zy1);
		fh = new FinalHttp();
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// Positions map straight to zylist because the adapter wraps that same list.
				Zy item = zylist.get(position);
				
				Intent it = new Intent();
				it.putExtra("zyname", item.getName());
				// The caller reads the chosen name from "zyname" under result code 101.
				setResult(101, it);
				finish();
				
			}
		});
		zy();

	}

	public void back(View v)
	{
		// Ending without setResult leaves the default canceled result, so the caller gets no name.
		finish();
	}

	@Override
	public void onClick(View v)
	{
	}

	// 获取网络信息，加载listview
	public void zy()
	{
		String loadingMessage = getResources().getString(R.string.nearby1);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingMessage);
		pd.show();
		// A GET in Chinese; the dialog stays up until the reply or the failure is handled.
		String str_http = getResources().getString(R.string.url)
				+ "Work_Select_Servlet?language=zh";
		fh.get(str_http, new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String t)
			{
				try
				{
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no"))
					{
						Toast.makeText(Main_Zy_Activity.this, "搜索失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes"))
					{
						// 获取JSONArray数组对象
						JSONArray marks = obj.getJSONArray("list");
						System.out.println(marks);
						System.out.println(marks);
						// Each entry yields one item holding only its w_name, added in server
						// order.
						for (int i = 0; i < marks.length(); i++)
						{
							JSONObject item = (JSONObject) marks.get(i);
							zy = new Zy();
							zy.setName(item.getString("w_name"));
							zylist.add(zy);
						}
						pd.dismiss();
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
					pd.dismiss();
				}
				// The adapter is attached only after a "yes" reply; a "no" or a parse error before
				// message is set leaves the list empty.
				if ("yes".equals(message))
				{
					adapter = new ZyAdapter(Main_Zy_Activity.this, zylist);
					list.setAdapter(adapter);
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				pd.dismiss();
				Toast.makeText(Main_Zy_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	class ZyAdapter extends BaseAdapter
	{
		private ArrayList<Zy> zy;
		private LayoutInflater inflater;
		private Context context;

		// 构造方法
		public ZyAdapter(Context context, ArrayList<Zy> zy)
		{
			this.context = context;
			this.zy = zy;
			inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return zy.size();
		}

		@Override
		public Object getItem(int position)
		{
			return zy.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;

			// A recycled row reuses the TextView kept in its tag; a new row is inflated and its
			// holder stored.
			if (convertView != null)
				holder = (ViewHolder) convertView.getTag();
			else {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zy1_item, null);

				holder.textv = (TextView) convertView.findViewById(R.id.textv);
				convertView.setTag(holder);
			}

			holder.textv.setText(zy.get(position).getName());
			return convertView;
		}
	}

	public static class ViewHolder
	{
		public TextView textv;
	}
}
