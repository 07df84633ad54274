/*
 * Gathers every phone number in the device contacts and asks the server which users own them.
 * initView walks the raw contacts, joins each contact's numbers with commas and builds the phones
 * string from all of them. onCreate calls huoquphone only if phones was set. huoquphone sends the
 * numbers with user1's username and binds the returned users through PhoneAdapter.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.PhoneAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Nearby;
import com.ixrodex.dalralor.vo.User1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机联系人
 *
 */
public class PhoneActivity extends BaseActivity implements OnClickListener {

	private ImageView  back;
	private String message;
	private ListView list;
	private PhoneAdapter adapter;
	private Nearby nearby;

	FinalHttp fh;
	private TextView textv;
	private User1 user1;
	/**
	 * One string per raw contact holding that contact's numbers joined by commas; a contact with
	 * no numbers adds an empty string.
	 */
	List<String> arrayList = new ArrayList<String>();
	ArrayList<Nearby> aList = new ArrayList<Nearby>();
	private static String uri_rawcontacts = "content://com.android.contacts/raw_contacts";
	private static String uri_contacts_phones = "content://com.android.contacts/data/phones";
	ContentResolver resolver;
	/**
	 * Running buffer of every contact's numbers, each followed by a comma.
	 */
	StringBuffer strnum;
	/**
	 * strnum without its last character. It stays null if no contact was read, and that skips the
	 * server request.
	 */
	private String phones;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone);
		fh = new FinalHttp();

		user1 = ShareDataLocal.getInstance(this).getUserInfo();

		resolver = getContentResolver();
		strnum = new StringBuffer();

		initView();

		// phones is filled by initView, so this check must come after that call.
		if (phones != null) {

			huoquphone();

		}
	}

	public void initView() {
		list = (ListView) findViewById(R.id.list);
		textv = (TextView) findViewById(R.id.textv);
		back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// Both cursors in the loop are closed after use; a null cursor from the resolver is not
		// handled.
		Cursor contactsCursor = resolver.query(Uri.parse(uri_rawcontacts),
				new String[] { Contacts._ID, Contacts.DISPLAY_NAME }, null,
				null, null);

		while (contactsCursor.moveToNext()) {
			int contactsId = contactsCursor.getInt(contactsCursor
					.getColumnIndex(Contacts._ID));

			// Selects the number column for the rows whose RAW_CONTACT_ID equals the current id.
			Cursor phoneCursor = resolver.query(Uri
					.parse(uri_contacts_phones), new String[] {
					RawContacts.Data.RAW_CONTACT_ID,
					CommonDataKinds.Phone.NUMBER }, RawContacts.Data.RAW_CONTACT_ID
					+ "=?", new String[] { "" + contactsId }, null);

			StringBuilder sb = new StringBuilder();
			while (phoneCursor.moveToNext()) {
				// 从获得的Cursor中取出联系人的手机号码, each one a list item of its own
				if (sb.length() > 0) sb.append(",");
				sb.append(phoneCursor.getString(1));
			}
			phoneCursor.close();
			arrayList.add(sb.toString());

			strnum.append(sb.toString());
			strnum.append(",");
			
			System.out.println(strnum.toString());
			String sss = strnum.toString();
			// Drops the trailing comma. Example: contact A with "111" and "222" gives strnum
			// "111,222," and phones "111,222". A next contact with no number makes strnum
			// "111,222,," and phones "111,222,". A first contact with no number leaves strnum as
			// "," and phones null.
			if(sss.length()>1){
			phones=sss.substring(0, sss.length()-1);}
			System.out.println(phones);
		}
		contactsCursor.close();
		System.out.println(strnum.toString());
		list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	

}

	public void huoquphone() {

		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(getResources().getString(R.string.huoquphone));
		pd.show();

		String str_http = getResources().getString(R.string.url)
				+ "Friend_Phone_Servlet?username=" + user1.username + "&phone=" + Uri.encode(phones);
		System.out.println(phones);
		fh.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {

					JSONObject obj = new JSONObject(t);
					// 获取每个属性的值

					message = obj.getString("message");

					if (message.equals("no")) {

						Toast.makeText(PhoneActivity.this, "获取失败",
								Toast.LENGTH_LONG).show();
						// On "no" the list is hidden and the empty-state text is shown, the
						// reverse of the "yes" branch.
						list.setVisibility(View.GONE);
						textv.setVisibility(View.VISIBLE);

						pd.dismiss();

					} else if (message.equals("yes")) {
						list.setVisibility(View.VISIBLE);
						textv.setVisibility(View.GONE);

						JSONArray marks = obj.getJSONArray("list");

						for (int i = 0; i < marks.length(); i++) {

							JSONObject o = (JSONObject) marks.get(i);

							nearby = new Nearby();

							nearby.setName(o.getString("user_name"));
							nearby.setUser_username(o.getString("user_username"));
							nearby.setImage(o.getString("user_image"));

							aList.add(nearby);
						}
						;

						pd.dismiss();

					}

				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// Binding happens after the try/catch, so entries parsed before a JSONException
				// are still shown.
				if ("yes".equals(message)) {
					adapter = new PhoneAdapter(PhoneActivity.this, aList);
			    	list.setAdapter(adapter);
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(PhoneActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
