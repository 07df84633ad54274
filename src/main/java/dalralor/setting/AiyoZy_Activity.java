/*
 * Shows a list of work names fetched from the server and, when one is tapped, sends it with the
 * user's other profile fields to an update endpoint. onCreate reads the profile fields from the
 * launching Intent, loads the stored user, and then calls zy(), which fetches the list and binds
 * ZyAdapter once the reply's message is yes. A tap stores the chosen name in the static name field
 * and calls label(), which builds the update URL from the Intent fields, the stored user's id and
 * open name, and the chosen work. Either a yes or a no reply to the update closes this screen; a
 * yes first opens Personal_dataActivity.
 */
package dalralor.setting;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.Personal_dataActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.shuo.BaseActivity;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Zy;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiyoZy_Activity extends  BaseActivity implements View.OnClickListener{
	private ListView list;
	private ZyAdapter adapter;
	private String biaoqian;
	private String nianling;
	private String nacheng;
	private String adiqu;
	private String yz;
	private String gxqm;
	private String zy;
	private String shijian;
	private String messageold;
	private String message;
	/**
	 * Public and static, so the last tapped work name outlives this activity instance.
	 */
	public static String name;
	private User1 user1;
	private Zy zyold;
	FinalHttp fh;
	/**
	 * Filled by zy()'s success callback and handed to ZyAdapter by reference, so a list-view
	 * position maps directly to an index here.
	 */
	ArrayList<Zy> zylist = new ArrayList<Zy>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_zy1);
		fh = new FinalHttp();
		getIntentSt();
		list = (ListView) findViewById(R.id.list);
		// Must be loaded before any tap, because label() reads user1's userid and user_open.
		user1 = ShareDataLocal.getInstance(AiyoZy_Activity.this).getUserInfo();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Zy item = zylist.get(position);
				name = item.getName();
				label(name);
			}
		});
		// Runs after the click listener is set; the list stays empty until the request's reply is
		// handled.
		zy();
	}

	/**
	 * Copies each profile field from the launching Intent and replaces an empty value with a
	 * single space, so an empty nickname is sent by label() as %20 after Uri.encode.
	 */
	public void getIntentSt(){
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
		biaoqian = intent.getStringExtra("biaoqian");
		if (biaoqian.equals("")) {
			biaoqian = " ";
		} else {
			biaoqian = intent.getStringExtra("biaoqian");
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
			// Unlike the other fields, a non-empty yz simply keeps the value from its first read.
			yz = " ";
		}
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
		// shijian gets no blank substitution and is passed to label() exactly as the Intent holds
		// it.
		shijian = intent.getStringExtra("shijian");

		Log.e("", "shijian" + shijian);

	}
	/**
	 * Takes a View so it fits the signature of a layout onClick handler; it only closes the
	 * screen.
	 */
	public void back(View v) {
		AiyoZy_Activity.this.finish();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Requests the work list with language zh and shows a progress dialog until the reply is
	 * handled; each entry's w_name becomes one Zy appended to zylist.
	 */
	public void zy() {
		final ProgressDialog pd = new ProgressDialog(
				AiyoZy_Activity.this);
		pd.setMessage(getResources().getString(R.string.nearby1));
		pd.show();
		String str_http = getResources().getString(R.string.url)
				+ "Work_Select_Servlet"+ "?" + "language="
				+ "zh";
		fh.get(str_http, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						try {
							JSONObject obj = new JSONObject(t);
							messageold = obj.getString("message");
							if (messageold.equals("no")) {
								Toast.makeText(AiyoZy_Activity.this,
										"搜索失败", Toast.LENGTH_LONG).show();
								pd.dismiss();
							} else if (messageold.equals("yes")) {
								JSONArray marks = obj.getJSONArray("list");
								System.out.println(marks);
								System.out.println(marks);
								// Each entry needs a w_name key. If the third entry lacks it, for
								// example, JSONException dismisses the dialog, and the first two
								// entries stay in zylist.
								for (int i = 0; i < marks.length(); i++) {
									JSONObject o = (JSONObject) marks.get(i);
									zyold = new Zy();
									zyold.setName(o.getString("w_name"));
									zylist.add(zyold);
								}
								pd.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
						}
						// Binding sits after the try, so the adapter is attached whenever the
						// message was yes, even if parsing stopped partway; the extra dismiss has
						// no further effect.
						if ("yes".equals(messageold)){
							adapter = new ZyAdapter(AiyoZy_Activity.this,zylist);
							list.setAdapter(adapter);
							pd.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						pd.dismiss();
						Toast.makeText(AiyoZy_Activity.this, "搜索失败", Toast.LENGTH_SHORT).show();
					}
				});
	}
	/**
	 * Sends every profile field back, with s as the work value; the other fields are those read in
	 * getIntentSt, so only work changes relative to them.
	 */
	public void label(String s) {
		final ProgressDialog pd = new ProgressDialog(
				AiyoZy_Activity.this);
		pd.setMessage("正在修改...");
		pd.show();

		// Each string value passes through Uri.encode, while user1.userid is appended as is.
		String str_http = getResources().getString(R.string.url)
				+ "User_UpdateData_Servlet"
				+ "?id=" + user1.userid + "&user_name="
				+ Uri.encode(nacheng) + "&user_openname=" + Uri.encode(user1.user_open)
				+ "&user_date=" + Uri.encode(shijian) + "&user_label=" + Uri.encode(biaoqian)
				+ "&user_sign=" + Uri.encode(gxqm) + "&user_language="
				+ Uri.encode(yz) + "&area=" + Uri.encode(adiqu) + "&work=" + Uri.encode(s);
		// spaces are not allowed in the request URL (the encoded values have none)
		String http = str_http.replaceAll(" ", "%20");
		// The log shows the URL before space replacement, while the request below uses the
		// replaced one.
		Log.e("", "str_http"+str_http);
		fh.get(http, new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String t) {
						super.onSuccess(t);
						try {
							JSONObject obj = new JSONObject(t);
							message = obj.getString("message");
							// A no reply reports the failure and closes this screen without
							// opening the profile page.
							if (message.equals("no")) {
								Toast.makeText(AiyoZy_Activity.this,
										"修改失败", Toast.LENGTH_LONG).show();
								pd.dismiss();
								AiyoZy_Activity.this.finish();
							} else if (message.equals("yes")) {
								Toast.makeText(AiyoZy_Activity.this,
										"修改成功", Toast.LENGTH_LONG).show();
								Intent it = new Intent();
								it.setClass(AiyoZy_Activity.this,
										Personal_dataActivity.class);
								startActivity(it);
								AiyoZy_Activity.this.finish();
								pd.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pd.dismiss();
						}
						if ("yes".equals(message)){
							pd.dismiss();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						pd.dismiss();
						Toast.makeText(AiyoZy_Activity.this, "修改失败", Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Caches a row's TextView so recycled rows skip the findViewById lookup.
	 */
	public static class ViewHolder {
		public TextView textv;
	}

	/**
	 * Keeps the list it was given by reference, so it draws whatever zylist holds when each row is
	 * requested.
	 */
	class ZyAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private Context context;
		private ArrayList<Zy> zy;

		public ZyAdapter(Context context, ArrayList<Zy> zy) {
			this.context = context;
			this.zy = zy;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

			View v = convertView;
			ViewHolder holder = null;
			if (v != null) {
				// The holder is stored under the R.layout.activity_nearby id used as a tag key;
				// getTag and setTag must use the same key, or a recycled row yields a null holder.
				holder = (ViewHolder) v.getTag(R.layout.activity_nearby);
			} else {
				holder = new ViewHolder();
				// The row is inflated with a null parent, so it is not attached here; ListView
				// adds it when getView returns.
				v = inflater.inflate(R.layout.zy1_item, null);
				holder.textv = (TextView) v.findViewById(R.id.textv);
				v.setTag(R.layout.activity_nearby, holder);
			}
			holder.textv.setText(zy.get(position).getName());

			return v;
		}

	}
}
