/*
 * Shows posts fetched for the saved user's username. It reads the stored user, puts the name in
 * the header, and loads the avatar through a handler message. It then requests the post list once
 * from WorldRing_Own_Servlet and gives it to PublicAdapter. The JSON reply holds the posts in
 * "list" and flat "list_comment" and "list_turn" arrays, which are matched to posts by c_fid and
 * t_fid. A progress dialog stays up while the request runs.
 */
package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model1;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Public_CircleActivity extends Activity implements OnClickListener{
	
	private CircularImage imageView;
	private TextView textView;
	
	private ListView listView;
	
	private User1 user1;
	private Model1 model1;
	/**
	 * Message code that the handler answers by loading the avatar.
	 */
	private static final int JIXUAN =0;
	PublicAdapter adapter;
	private String message;
	FinalHttp fh;
	/**
	 * Passed to PublicAdapter by reference, so the posts added here are the ones the list shows.
	 */
	ArrayList<Model1> listViewData1 = new ArrayList<>();
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_circle);
		fh = new FinalHttp();
		user1 = ShareDataLocal.getInstance(Public_CircleActivity.this).getUserInfo();
		// user1 must be loaded first, because initView reads user_name and the handler reads
		// user_image.
		initView();
		listViewData1.clear();
		worldring();
	}
	public void initView(){
		
		listView = (ListView) findViewById(R.id.listView);
		
		imageView = (CircularImage) findViewById(R.id.imageView);
		textView = (TextView) findViewById(R.id.textView);
		
		textView.setText(user1.user_name);
		
		// The worker thread only posts JIXUAN; the handler was created on the main thread, so the
		// avatar load runs on the UI thread, and the thread's own looper quits at once.
		new Thread(){
			public void run() {
				Looper.prepare();
				
				Message msg = new Message();
				msg.what = JIXUAN;
				handler.sendMessage(msg);
				
				Looper.myLooper().quitSafely();
				Looper.loop();
			};
		}.start();
		
	}
	public void worldring(){
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getResources().getString(R.string.nearby1));
		progressDialog.show();
		// With username u this requests "...WorldRing_Own_Servlet?username=u&type=w&count=0";
		// username is appended as it is.
		String str_http=getResources().getString(R.string.url)+"WorldRing_Own_Servlet?"+
				"username="+user1.username+"&type="+"w"+"&count="+0;
		fh.get(str_http, new AjaxCallBack<String>() {
			public void onSuccess(String t) {
			    	super.onSuccess(t);
			    	JSONObject obj;
				    	try {
				    		obj = new JSONObject(t);
							message=obj.getString("message");
							if(message.equals("no")){
								Toast.makeText(Public_CircleActivity.this, "查看失败", Toast.LENGTH_LONG).show();
								progressDialog.dismiss();
							}else if(message.equals("yes")){
								JSONArray marks = obj.getJSONArray("list");
								for(int i=0;i<marks.length();i++){
									JSONObject o = (JSONObject) marks.get(i);
									model1=new Model1();
									model1.setId(o.getInt("id"));
									model1.setName(o.getString("f_name"));
									model1.setContent(o.getString("f_image"));
									model1.setAddress(o.getString("f_position"));
									model1.setDate(o.getString("f_time"));
									model1.setImage(o.getString("f_nameimage"));
									model1.setSay(o.getString("f_say"));
									model1.setIuname(o.getString("f_username"));
									// The whole list_comment array is scanned for each post,
									// keeping entries whose c_fid equals the post id.
									// setCommentlist runs only inside the loop, so an empty array
									// leaves Model1's own default, which the adapter checks for
									// null.
									JSONArray list = obj.getJSONArray("list_comment");
									ArrayList<Comment> commentlist = new ArrayList<>();
									for(int j=0;j<list.length();j++){
										JSONObject ob = (JSONObject) list.get(j);
										if(model1.getId()==ob.getInt("c_fid")){
											Comment comment=new Comment();
											comment.setName(ob.getString("c_name"));
											comment.setText(ob.getString("c_text"));
											commentlist.add(comment);
										}
										model1.setCommentlist(commentlist);
									}
									JSONArray list1 = obj.getJSONArray("list_turn");
									List<Praise> agreelist=new ArrayList<Praise>();
									for(int j=0;j<list1.length();j++){
										JSONObject ob = (JSONObject) list1.get(j);
										if(model1.getId()==ob.getInt("t_fid")){
											Praise agree=new Praise();
											// The id is the entry's index in list_turn, not a
											// value from the reply.
											agree.setId(j);
											agree.setName(ob.getString("t_name"));
											agreelist.add(agree);
										}
										model1.setAgreec(agreelist);
									}
									listViewData1.add(model1);
								}
								Toast.makeText(Public_CircleActivity.this, "查看成功", Toast.LENGTH_LONG).show();
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
				    	
			    	    // This check runs after the try. Because message is set before the posts
			    	    // are parsed, posts added before a later JSONException are still shown.
			    	    if("yes".equals(message)){
			    	    	 adapter = new PublicAdapter(Public_CircleActivity.this,listViewData1);
					    		listView.setAdapter(adapter);
					    		adapter.notifyDataSetChanged();
					    		progressDialog.dismiss();
			    	    }
			    	
			    }

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				progressDialog.dismiss();
				Toast.makeText(Public_CircleActivity.this, "查看失败", Toast.LENGTH_SHORT).show();
			}
			   });
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JIXUAN: {
				
				// The user's image name goes under upload/, the same place post avatars come from
				// in the adapter.
				String image=user1.user_image.toString();
				BitmapUtils bitmapUtils = new BitmapUtils(Public_CircleActivity.this);
				bitmapUtils.display(imageView, getResources().getString(R.string.url)+"upload/"+image);
				
				break;
			}
			default:{break;}
			
			}
		};
	};

	@Override
	public void onClick(View v) {
		
		
	}	
	/**
	 * The View parameter gives this method the signature that an android:onClick handler needs; it
	 * closes the screen.
	 */
	public void back(View v) {
		finish();
	}

}
