/*
 * Lets the user pick tags from two grids that share one limit, then returns the chosen names as a
 * single comma-separated string. onCreate wires both grids and calls zy(), which fetches the tag
 * list once and splits its items by ct_cid into zylist and zylist1, each with its own adapter.
 * Each grid keeps a parallel pair of state: a boolean array, a running count and a joined name
 * string. back() merges the two strings and ends the activity with result code 102.
 */
package com.ixrodex.dalralor.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.MyGridView;
import com.ixrodex.dalralor.shuo.BaseActivity;
import com.ixrodex.dalralor.vo.Zy;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Main_Bq_Activity extends BaseActivity implements OnClickListener {
	ArrayList<Zy> zylist = new ArrayList<Zy>();
	private ZyAdapter adapter;
	private MyGridView gv_allwanfa;
	private String message;
	FinalHttp fh;
	private Zy zy;
	/**
	 * Selection flags indexed like zylist; created in zy() only after a "yes" reply, so clicks
	 * before the grid has items never reach it.
	 */
	private boolean[] isChice;
	private String select = "";
	/**
	 * Number of true entries in isChice; added to sCount1 to enforce the shared limit.
	 */
	private int sCount = 0;
	private ZyAdapter1 adapter1;
	private MyGridView gv_allwanfa1;
	ArrayList<Zy> zylist1 = new ArrayList<Zy>();
	private Zy zy1;
	private boolean[] isChice1;
	private String select1 = "";
	private int sCount1 = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zy);
		fh = new FinalHttp();
		gv_allwanfa = (MyGridView) findViewById(R.id.gv_allwanfa);
		// A transparent selector stops the grid drawing its own highlight, so the item background
		// alone shows selection.
		gv_allwanfa.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消gridview子选中变橙色
		gv_allwanfa.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Deselecting is always allowed; only a new selection is checked against the
				// limit.
				if (isChice[position]) {
					sCount--;
				} else {
					// Both grids share a cap of six; e.g. sCount 4 and sCount1 2 gives 4 + 1 + 2 =
					// 7 > 6, so the click is refused and no state changes.
					if (sCount + 1 + sCount1 > 6) {
						Toast.makeText(Main_Bq_Activity.this, "最多只能选择六个标签哦",
								Toast.LENGTH_LONG).show();
						return;
					}
					sCount++;
				}
				Log.i("sCount....", sCount + "");
				// The adapter toggles its own copy of the flag and returns the new value; storing
				// it here keeps both arrays in step.
				isChice[position] = adapter.chiceState(position);
				adapter.notifyDataSetChanged();

				// 根据下标取到选择的项的name
				select = "";
				// select is rebuilt from scratch in list order, not click order; clicking C then A
				// in A, B, C gives "A,C".
				for (int i = 0; i < zylist.size(); i++) {
					if (isChice[i] == true) {

						if ("".equals(select)) {
							select = zylist.get(i).getName();
						} else {
							select = select + "," + zylist.get(i).getName();
						}
					}
				}

				Log.i("兴趣爱好....", "性格特点：" + select + "+外形描述：" + select1);
			}
		});

		gv_allwanfa1 = (MyGridView) findViewById(R.id.gv_allwanfa1);
		gv_allwanfa1.setSelector(new ColorDrawable(Color.TRANSPARENT));// 取消gridview子选中变橙色
		gv_allwanfa1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (isChice1[position]) {
					sCount1--;
				} else {
					// Same shared cap as the first grid, counted from this grid's side.
					if (sCount1 + 1 + sCount > 6) {
						Toast.makeText(Main_Bq_Activity.this, "最多只能选择六个标签哦",
								Toast.LENGTH_LONG).show();
						return;
					}
					sCount1++;
				}
				Log.i("sCount1....", sCount1 + "");
				// Mirrors the first grid: the adapter1 flag and isChice1 are kept equal.
				isChice1[position] = adapter1.chiceState(position);
				adapter1.notifyDataSetChanged();

				// 根据下标取到选择的项的name
				select1 = "";
				for (int i = 0; i < zylist1.size(); i++) {
					if (isChice1[i] == true) {

						if ("".equals(select1)) {
							select1 = zylist1.get(i).getName();
						} else {
							select1 = select1 + "," + zylist1.get(i).getName();
						}
					}
				}

				Log.i("兴趣爱好....", "性格特点：" + select + "+外形描述：" + select1);
			}
		});
		zy();
	}

	public void back(View v) {
		Intent intent = new Intent();
		String str = "";
		// Joins the two groups with a comma only when both are non-empty, so no stray comma
		// appears; with nothing chosen, str stays "".
		if (!"".equals(select) && !"".equals(select1)) {// 两组标签都有选中
			str = select + "," + select1;
		} else {
			if ("".equals(select) == true) {
				str = select1;
			} else if ("".equals(select1) == true) {
				str = select;
			}
		}
		Log.i("选择好了str....", str + "");

		intent.putExtra("bqname", str);
		// The caller receives the merged names under "bqname" with result code 102.
		setResult(102, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	// 获取网络信息，加载gridview
	public void zy() {
		String loadingMessage = getResources().getString(R.string.nearby1);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingMessage);
		pd.show();
		// Fetches the tag list in Chinese; the dialog stays up until the reply or the failure is
		// handled.
		String str_http = getResources().getString(R.string.url)
				+ "Class_Select_Servlet?language=zh";
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// Only "no" and "yes" are handled; with any other value nothing is loaded.
					if (message.equals("no")) {
						Toast.makeText(Main_Bq_Activity.this, "搜索失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (message.equals("yes")) {
						// 获取JSONArray数组对象
						JSONArray marks = obj.getJSONArray("listtwo");
						System.out.println(marks);
						System.out.println(marks);
						for (int i = 0; i < marks.length(); i++) {
							JSONObject item = (JSONObject) marks.get(i);
							zy = new Zy();
							zy1 = new Zy();
							// Items whose ct_cid is "1" go to the first grid and "2" to the
							// second; all others are dropped.
							if (item.getString("ct_cid").equals("1")) {
								zy.setName(item.getString("ct_name"));
								zylist.add(zy);
							} else if (item.getString("ct_cid").equals("2")) {
								zy1.setName(item.getString("ct_name"));
								zylist1.add(zy1);
							}
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// message is set before the list is parsed, so a parse error after that point
				// still reaches this block and shows whatever items were already added.
				if ("yes".equals(message)) {
					// The flag arrays are sized from the lists only now, after parsing, so their
					// indices match the adapter positions.
					isChice = new boolean[zylist.size()];
					for (int i = 0; i < zylist.size(); i++) {
						isChice[i] = false;
					}
					adapter = new ZyAdapter(Main_Bq_Activity.this, zylist);
					gv_allwanfa.setAdapter(adapter);
					isChice1 = new boolean[zylist1.size()];
					for (int i = 0; i < zylist1.size(); i++) {
						isChice1[i] = false;
					}
					adapter1 = new ZyAdapter1(Main_Bq_Activity.this, zylist1);
					gv_allwanfa1.setAdapter(adapter1);
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Main_Bq_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Adapter for the first grid; it keeps its own selection flags, which chiceState flips and
	 * which getView uses to choose each background.
	 */
	class ZyAdapter extends BaseAdapter {
		private ArrayList<Zy> zy;
		private LayoutInflater inflater;
		private Context context;
		private boolean[] isChice;

		// 构造方法
		public ZyAdapter(Context context, ArrayList<Zy> zy) {
			this.context = context;
			this.zy = zy;
			inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			// New arrays start all false, so a fresh adapter shows nothing as selected.
			isChice = new boolean[zy.size()];
			for (int i = 0; i < zy.size(); i++) {
				isChice[i] = false;
			}
		}

		@Override
		public int getCount() {
			return zy.size();
		}

		@Override
		public Object getItem(int position) {
			return zy.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled view already holds its TextView in the tag, so findViewById runs only
			// when a view is first inflated.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zy_item, null);
				holder.textv = (TextView) convertView.findViewById(R.id.bt_popwanfa);
				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();
			}
			holder.textv.setText(zy.get(position).getName());
            // The background is set on every bind because a recycled view may still show another
            // item's state.
            holder.textv.setBackgroundDrawable(itemBackground(position));
			return convertView;
		}

		/**
		 * Returns the blue-variant drawable for a selected position and the plain one otherwise.
		 */
		private Drawable itemBackground(int post) {
			Drawable dw = context.getResources().getDrawable(R.drawable.ico_3_3);
			if (isChice[post]) {
				dw = context.getResources().getDrawable(R.drawable.ico_3_3_bule);

			}
			return dw;
		}

		// 改变选择状态
		public boolean chiceState(int post) {
			// Flips the flag, redraws the grid, and returns the new state for the activity to
			// copy.
			isChice[post] = !isChice[post];
			notifyDataSetChanged();// 提示控件内容进行了改变
			return isChice[post];

		}

	}

	/**
	 * Same as ZyAdapter but bound to zylist1 for the second grid.
	 */
	class ZyAdapter1 extends BaseAdapter {
		private ArrayList<Zy> zy1;
		private LayoutInflater inflater;
		private Context context;
		private boolean[] isChice;

		// 构造方法
		public ZyAdapter1(Context context, ArrayList<Zy> zy1) {
			this.context = context;
			this.zy1 = zy1;
			inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			isChice = new boolean[zy1.size()];
			for (int i = 0; i < zy1.size(); i++) {
				isChice[i] = false;
			}
		}

		@Override
		public int getCount() {
			return zy1.size();
		}

		@Override
		public Object getItem(int position) {
			return zy1.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zy_item, null);
				holder.textv = (TextView) convertView.findViewById(R.id.bt_popwanfa);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.textv.setText(zy1.get(position).getName());
            holder.textv.setBackgroundDrawable(itemBackground(position));
			return convertView;
		}

		private Drawable itemBackground(int post) {
			Drawable dw = context.getResources().getDrawable(R.drawable.ico_3_3);
			if (isChice[post]) {
				dw = context.getResources().getDrawable(R.drawable.ico_3_3_bule);

			}
			return dw;
		}

		// 改变选择状态
		public boolean chiceState(int post) {
			isChice[post] = !isChice[post];
			notifyDataSetChanged();// 提示控件内容进行了改变
			return isChice[post];

		}

	}

	/**
	 * Both adapters use this holder.
	 */
	public static class ViewHolder {
		public TextView textv;
		public TextView tv1;
	}

	public static class ViewHolder1 {
		public TextView textv;
		public TextView tv1;
	}
}
