/*
 * Lets the user pick up to six tags from two groups sent by the server, then saves them together
 * with the other profile fields passed in the starting Intent. onCreate reads those fields through
 * getIntentSt, wires both grids, then calls zy(), which downloads the tag list, splits it by
 * ct_cid into zylist ("1") and zylist1 ("2"), and builds one adapter per grid. Each grid click
 * toggles that adapter's flag, copies it into the activity's isChice or isChice1 array, and
 * rebuilds select or select1 as a comma-joined name list. Tapping tv_queren joins both lists into
 * the static str, and label() sends every field to the update servlet, opening
 * Personal_dataActivity on "yes".
 */
package dalralor.setting;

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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.MyGridView;
import com.ixrodex.dalralor.activity.Personal_dataActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.shuo.BaseActivity;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Zy;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 兴趣爱好
 */
public class AiyoBq_Activity extends BaseActivity implements View.OnClickListener {
	TextView tv_queren;
	private User1 user1;
	private MyGridView gv_allwanfa;
	private MyGridView gv_allwanfa1;
	// 标签
	private ZyAdapter adapter;
	private ZyAdapter1 adapter1;

	/**
	 * Scratch holders created anew for every row of the tag download; only the one matching the
	 * row's ct_cid is added to a list.
	 */
	private Zy zyold;
	private Zy zy1;
	FinalHttp fh;
	private String message;
	/**
	 * Tags with ct_cid "1", filled by zy(); its indices line up with isChice and with ZyAdapter's
	 * own flag array.
	 */
	ArrayList<Zy> zylist = new ArrayList<Zy>();
	/**
	 * Comma-joined names of the chosen zylist tags, rebuilt in full after every click; empty when
	 * none is chosen.
	 */
	private String select = "";
	/**
	 * Number of chosen zylist tags; together with sCount1 it is capped at six.
	 */
	private int sCount = 0;
	/**
	 * Selection flags for zylist, allocated in zy() once the download answers "yes" and sized to
	 * the filled list.
	 */
	private boolean[] isChice;
	/**
	 * Status word of the tag download, read again after the try block to decide whether to build
	 * the adapters.
	 */
	private String messageold;
	// 外形描述标签
	ArrayList<Zy> zylist1 = new ArrayList<Zy>();
	private String select1 = "";
	private int sCount1 = 0;
	private boolean[] isChice1;
	private String gxqm;
	private String nianling;
	/**
	 * Short language code chosen from the yz extra; being static, it keeps its last value across
	 * instances and stays unchanged when yz matches no listed name.
	 */
	public static String muyu;
	private String nacheng;
	private String adiqu;
	private String zy;
	private String shijian;
	private String biaoqian;
	private String yz;
	/**
	 * Combined tag string built on confirm; being static, it outlives this activity.
	 */
	public static String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zy);
		// getIntentSt must run before any request, since label() sends the fields it fills.
		getIntentSt();
		fh = new FinalHttp();
		tv_queren = (TextView) findViewById(R.id.tv_queren);
		tv_queren.setOnClickListener(this);
		// Supplies the userid and user_open values that label() sends.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// 兴趣爱好性格
		gv_allwanfa = (MyGridView) findViewById(R.id.gv_allwanfa);
		gv_allwanfa.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_allwanfa.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				// Deselecting always succeeds; selecting is refused when it would push both
				// groups' total past six, e.g. with 4 chosen here and 2 in the other grid, a
				// seventh tap only shows the toast and leaves every flag unchanged.
				if (isChice[position] == true) {
					sCount--;
				} else {
					if (sCount + 1 + sCount1 > 6) {
						Toast.makeText(AiyoBq_Activity.this, "最多只能选择六个标签哦",
								Toast.LENGTH_LONG).show();
						return;
					} else
						sCount++;
				}
				Log.i("sCount....", sCount + "");
				// The adapter flips its own flag and returns the new value, keeping this copy,
				// which drives the loop below, in step with the colors drawn.
				isChice[position] = adapter.chiceState(position);
				adapter.notifyDataSetChanged();
				// 性格特点
				select = "";
				// Walks in list order, so select lists names by grid position rather than click
				// order; picking item 3 and then item 0 gives "name0,name3".
				for (int i = 0; i < zylist.size(); i++) {
					if (isChice[i]) {
						if ("".equals(select)) {
							select = zylist.get(i).getName();
						} else {
							select = select + "," + zylist.get(i).getName();
						}
					}
				}
				Log.i("兴趣爱好....", "性格特点：" + select + "+" + "外形描述：" + select1);
			}
		});
		gv_allwanfa1 = (MyGridView) findViewById(R.id.gv_allwanfa1);
		gv_allwanfa1.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gv_allwanfa1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if (isChice1[position] == true) {
					sCount1--;
				} else {
					// Same six-tag cap as the first grid, counted over both groups.
					if (sCount1 + 1 + sCount > 6) {
						Toast.makeText(AiyoBq_Activity.this, "最多只能选择六个标签哦",
								Toast.LENGTH_LONG).show();
						return;
					} else
						sCount1++;
				}
				Log.i("sCount1....", sCount1 + "");
				isChice1[position] = adapter1.chiceState(position);
				adapter1.notifyDataSetChanged();
				// 外形描述
				select1 = "";
				for (int i = 0; i < zylist1.size(); i++) {
					if (isChice1[i]) {
						if ("".equals(select1)) {
							select1 = zylist1.get(i).getName();
						} else {
							select1 = select1 + "," + zylist1.get(i).getName();
						}
					}
				}
				Log.i("兴趣爱好....", "性格特点：" + select + "+" + "外形描述：" + select1);
			}
		});
		zy();

	}

	/**
	 * Copies the profile fields from the Intent, replacing an empty value with a single space,
	 * which becomes %20 in the request URL.
	 */
	public void getIntentSt() {
		Intent intent = getIntent();
		gxqm = intent.getStringExtra("gxqm");
		if (gxqm.equals("")) {
			gxqm = " ";
		} else {
			gxqm = intent.getStringExtra("gxqm");
		}
		Log.e("", "1111111gxqm111111111" + gxqm);
		nianling = intent.getStringExtra("nianling");
		if (nianling.equals("")) {
			nianling = " ";
		} else {
			nianling = intent.getStringExtra("nianling");
		}
		Log.e("", "nianling" + nianling);
		nacheng = intent.getStringExtra("nacheng");
		if (nacheng.equals("")) {
			nacheng = " ";
		} else {
			nacheng = intent.getStringExtra("nacheng");
		}
		Log.e("", "nacheng" + nacheng);

		yz = intent.getStringExtra("yz");
		if (yz.equals("")) {
			yz = " ";
		} else {
			yz = intent.getStringExtra("yz");
			// Maps the language name to a short code in muyu; 中文 and 白话文 both give "zh". Only muyu
			// changes here, while yz keeps the name that label() sends.
			if (yz.equals("中文")) {
				muyu = "zh";

			} else if (yz.equals("英语")) {
				muyu = "en";

			} else if (yz.equals("日语")) {
				muyu = "jp";

			} else if (yz.equals("韩语")) {
				muyu = "kor";

			} else if (yz.equals("西班牙语")) {
				muyu = "spa";

			} else if (yz.equals("法语")) {
				muyu = "fra";

			} else if (yz.equals("泰语")) {
				muyu = "th";

			} else if (yz.equals("阿拉伯语")) {
				muyu = "ara";

			} else if (yz.equals("俄罗斯语")) {
				muyu = "ru";

			} else if (yz.equals("葡萄牙语")) {
				muyu = "pt";

			} else if (yz.equals("粤语")) {
				muyu = "yue";

			} else if (yz.equals("德语")) {
				muyu = "de";

			} else if (yz.equals("意大利语")) {
				muyu = "it";

			} else if (yz.equals("荷兰语")) {
				muyu = "nl";

			} else if (yz.equals("希腊语")) {
				muyu = "el";

			} else if (yz.equals("文言文")) {
				muyu = "wyw";

			} else if (yz.equals("白话文")) {
				muyu = "zh";

			}
		}
		Log.e("", "yz" + muyu);

		adiqu = intent.getStringExtra("adiqu");
		if (adiqu.equals("")) {
			adiqu = " ";
		} else {
			adiqu = intent.getStringExtra("adiqu");
		}
		Log.e("", "adiqu" + adiqu);

		zy = intent.getStringExtra("zy");
		if (zy.equals("")) {
			zy = " ";
		} else {
			zy = intent.getStringExtra("zy");
		}
		Log.e("", "zy" + zy);
		// Unlike the fields above, shijian gets no empty-string replacement.
		shijian = intent.getStringExtra("shijian");
		Log.e("", "shijian" + shijian);

	}

	/** 返回上一页 */
	public void back(View v) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_queren:

			// Joins the two groups without a stray comma: "" and "a" give "a", "a,b" and "c" give
			// "a,b,c", and both empty give "".
			str = "";
			if ("".equals(select)) {
				str = select1;
			} else {
				if ("".equals(select1)) {
					str = select;

				} else {
					str = select + "," + select1;
				}
			}
			Log.e("选择好了str....", str + "");
			label(str);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取标签列表
	 */

	public void zy() {
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		// Always asks for the language=zh list, whatever muyu holds.
		String str_http = getResources().getString(R.string.url)
				+ "Class_Select_Servlet?language=zh";
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					// 获取接口信息
					messageold = obj.getString("message");
					if (messageold.equals("no")) {
						Toast.makeText(AiyoBq_Activity.this, "搜索失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					} else if (messageold.equals("yes")) {
						// Rows whose ct_cid is neither "1" nor "2" are skipped.
						JSONArray marks = obj.getJSONArray("listtwo");
						System.out.println(marks);
						System.out.println(marks);
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							zyold = new Zy();
							zy1 = new Zy();
							if (o.getString("ct_cid").equals("1")) {
								zyold.setName(o.getString("ct_name"));
								zylist.add(zyold);
							}

							else if (o.getString("ct_cid").equals("2")) {
								zy1.setName(o.getString("ct_name"));
								zylist1.add(zy1);
							}
						}
						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}

				// Adapters are built only after every row is parsed, so the flag arrays match the
				// final list sizes.
				if ("yes".equals(messageold)) {

					// 性格特点
					isChice = new boolean[zylist.size()];
					for (int i = 0; i < zylist.size(); i++) {
						isChice[i] = false;
					}
					adapter = new ZyAdapter(AiyoBq_Activity.this, zylist);
					gv_allwanfa.setAdapter(adapter);
					// 外形描述
					isChice1 = new boolean[zylist1.size()];
					for (int i = 0; i < zylist1.size(); i++) {
						isChice1[i] = false;
					}
					adapter1 = new ZyAdapter1(AiyoBq_Activity.this, zylist1);
					gv_allwanfa1.setAdapter(adapter1);
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(AiyoBq_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 修改标签接口
	 */

	public void label(String s) {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在修改...");
		pd.show();
		// Each value passes through encodeParam; userid and user_open come from user1, s is the
		// joined tag string, and the rest come from getIntentSt.
		String str_http = getResources().getString(R.string.url)
				+ "User_UpdateData_Servlet?" + "id=" + encodeParam(user1.userid)
				+ "&user_name=" + encodeParam(nacheng) + "&user_openname="
				+ encodeParam(user1.user_open) + "&user_date=" + encodeParam(shijian)
				+ "&user_label=" + encodeParam(s) + "&user_sign="
				+ encodeParam(gxqm) + "&user_language=" + encodeParam(yz) + "&area="
				+ encodeParam(adiqu) + "&work=" + encodeParam(zy);

		// encodeParam already turns spaces into %20, so this replacement only affects spaces in
		// the base URL resource.
		String url = str_http.replaceAll(" ", "%20");

		Log.e("", "str_http" + str_http);
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);

				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					// A "no" reply closes the screen without opening another one; a "yes" reply
					// opens Personal_dataActivity first.
					if (message.equals("no")) {// 如果message返回no，代表修改失败
						Toast.makeText(AiyoBq_Activity.this, "修改失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
						finish();
					} else if (message.equals("yes")) {
						Toast.makeText(AiyoBq_Activity.this, "修改成功",
								Toast.LENGTH_LONG).show();
						Intent it = new Intent();
						it.setClass(AiyoBq_Activity.this,
								Personal_dataActivity.class);
						startActivity(it);
						finish();
						pd.dismiss();

					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				if ("yes".equals(message)) {
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(AiyoBq_Activity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * URLEncoder writes spaces as "+", so those are swapped for %20; a literal "+" in the value is
	 * already encoded as %2B and is untouched. A null value becomes the text "null" through
	 * String.valueOf.
	 */
	private static String encodeParam(Object value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8")
					.replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Adapter for the second grid, backed by zylist1; it keeps its own selection array, which
	 * chiceState flips and returns for the activity to copy.
	 */
	class ZyAdapter1 extends BaseAdapter {
		private ArrayList<Zy> zy1;
		private LayoutInflater inflater;
		private Context context;
		private boolean[] isChice; // checkbox状态集，true为选中状态，false为非选中状态

		public ZyAdapter1(Context context, ArrayList<Zy> zy1) {
			this.context = context;
			this.zy1 = zy1;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 初始化每项的选中状态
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
				// Only a fresh view is inflated; a recycled one reuses its holder, so only the
				// text and background are reset per position.
				convertView = inflater.inflate(R.layout.zy_item, null);
				holder.textv = (TextView) convertView
						.findViewById(R.id.bt_popwanfa);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.textv.setText(zy1.get(position).getName()); // 名称

			// The background is recomputed on every bind so a recycled view never keeps another
			// item's color.
			holder.textv.setBackgroundDrawable(backgroundOf(position));
			return convertView;
		}

		/**
		 * The background for an item: the blue drawable when selected, the plain one otherwise.
		 */
		private Drawable backgroundOf(int post) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ico_3_3);
			if (isChice[post]) {

				drawable = context.getResources().getDrawable(
						R.drawable.ico_3_3_bule);
			}
			return drawable;
		}

		/** 通过post标记每项的选中与非选中状态 */
		public boolean chiceState(int post) {
			isChice[post] = !isChice[post];
			this.notifyDataSetChanged(); // 数据发生改变是刷新数据
			return isChice[post];
		}
	}

	/**
	 * Holder shared by both adapters; only textv is filled in.
	 */
	public static class ViewHolder {
		public TextView tv1;

		public TextView textv;

	}

	public static class ViewHolder1 {
		public TextView textv;

		public TextView tv1;

	}

	/**
	 * Same behavior as ZyAdapter1, for the first grid backed by zylist.
	 */
	class ZyAdapter extends BaseAdapter {
		private ArrayList<Zy> zy;
		private LayoutInflater inflater;
		private Context context;
		private boolean[] isChice; // checkbox状态集，true为选中状态，false为非选中状态

		public ZyAdapter(Context context, ArrayList<Zy> zy) {
			this.context = context;
			this.zy = zy;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 初始化每项的选中状态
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.zy_item, null);
				holder.textv = (TextView) convertView
						.findViewById(R.id.bt_popwanfa);
				convertView.setTag(holder);
			} else {

				holder = (ViewHolder) convertView.getTag();

			}

			holder.textv.setText(zy.get(position).getName()); // 名称

			holder.textv.setBackgroundDrawable(backgroundOf(position));
			return convertView;
		}

		/**
		 * Picks the blue drawable for a chosen item and the plain one otherwise.
		 */
		private Drawable backgroundOf(int post) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.ico_3_3);
			if (isChice[post]) {

				drawable = context.getResources().getDrawable(
						R.drawable.ico_3_3_bule);
			}
			return drawable;
		}

		/** 通过post标记每项的选中与非选中状态 */
		public boolean chiceState(int post) {
			// Returns the flag after flipping, so true means the item is now chosen.
			isChice[post] = !isChice[post];
			this.notifyDataSetChanged(); // 数据发生改变是刷新数据
			return isChice[post];
		}
	}
}
