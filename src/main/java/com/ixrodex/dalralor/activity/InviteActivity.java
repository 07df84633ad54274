/*
 * Shows an invited user's profile and lets the current user add them as a friend. onCreate binds
 * the views and calls nearby, which sends the "name1" extra to Friend_Invite_Servlet and, on a
 * "yes" reply, fills in the name, the IU label and the avatar. addContact calls contact, which
 * sends the current username and the returned iu to Friend_InfoAndroid_Servlet and closes the
 * screen on success. Both requests share one FinalHttp client and the message and iu fields, so
 * contact depends on nearby having succeeded first.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteActivity extends BaseActivity{
	
	FinalHttp fh;
	private User1 user1;
	/**
	 * message holds the status of the latest reply. iu is set only in the "yes" branch of nearby
	 * and is read by contact.
	 */
	private String message,name,iu;
	private TextView names,signature;
	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.activity_invite);
		 
		 fh = new FinalHttp();
		 
		 // user1 supplies the username sent as the requesting user in both request URLs.
		 user1 = ShareDataLocal.getInstance(this).getUserInfo();
		
		 // The launching intent must carry extras that include "name1". That value is sent as the
		 // invite parameter.
		 name = getIntent().getExtras().getString("name1");
		 
		 names = (TextView) findViewById(R.id.names);
		 signature = (TextView) findViewById(R.id.signature);
		 image = (ImageView) findViewById(R.id.image);
		// The views are bound before the request starts because the success callback writes
		// straight into them.
		nearby();
	}
	
	@Override
	public void back(View v) {
		finish();
		
	}
	
	/**
	 * Only "yes" and "no" statuses are handled. A "yes" fills the profile views and a "no" shows a
	 * toast. Each of those paths closes the progress dialog.
	 */
	public void nearby(){
		
		final ProgressDialog pd = new ProgressDialog(InviteActivity.this);
		pd.setMessage(getResources().getString(R.string.xinxi));
		pd.show();
		
		// The parameters are joined as plain text, so username u1 and name x give
		// "...Friend_Invite_Servlet?username=u1&invite=x".
		String str_http= getResources().getString(R.string.url)+"Friend_Invite_Servlet?username="+user1.username+"&invite="+name;
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					  if(message.equals("no")){
				    	   Toast.makeText(InviteActivity.this, "生成失败", Toast.LENGTH_LONG).show();
						   pd.dismiss();
				       }else if(message.equals("yes")){
				    	   // This local name hides the field of the same name, so the field keeps
				    	   // the value from the intent.
				    	   String name =obj.getString("user_name");
				    	    // Kept in a field because contact later sends it as friendusername.
				    	    iu =obj.getString("user_username");
				    	   String image1 =obj.getString("user_image");
				    	   
				    	   names.setText(name);
				    	   signature.setText("IU号"+iu);
							BitmapUtils bitmapUtils = new BitmapUtils(InviteActivity.this);
							// The avatar is loaded from base + "upload/" + the returned file name.
							bitmapUtils.display(image, getString(R.string.url)+"upload/"+image1);
							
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
				Toast.makeText(InviteActivity.this, "生成失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	/**
	 * Takes a View so it can serve as a click handler, and hands straight off to contact.
	 */
	public void addContact(View view){
		
		contact();
	}
	
	public void contact(){
		
		final ProgressDialog pd = new ProgressDialog(InviteActivity.this);
		pd.setMessage(getResources().getString(R.string.tianjia));
		pd.show();
		
		// friendusername comes from iu, so this needs an earlier successful nearby reply.
		String str_http= getResources().getString(R.string.url)+"Friend_InfoAndroid_Servlet?username="+user1.username+"&friendusername="+iu;
		fh.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				try {
					JSONObject obj = new JSONObject(response);
					message = obj.getString("message");
					  if(message.equals("no")){
				    	   Toast.makeText(InviteActivity.this, "生成失败", Toast.LENGTH_LONG).show();
						   pd.dismiss();
				       }else if(message.equals("yes")){
				    	   Toast.makeText(InviteActivity.this, "添加成功", Toast.LENGTH_LONG).show();
				    	// Only a "yes" reply closes the screen. A "no" reply or a failed request
				    	// leaves it open with a toast.
				    	InviteActivity.this.finish();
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
				Toast.makeText(InviteActivity.this, "生成失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	

}
