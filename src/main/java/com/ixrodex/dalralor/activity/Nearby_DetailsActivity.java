/*
 * Shows another user's profile header and their posts. onCreate reads sex, image, date, name and
 * User_username from the intent extras. initView fills the header and posts a message to handler
 * so that the avatar loads, and friends requests the user's posts from WorldRing_Own_Servlet. Each
 * post becomes a Model carrying the comments and praises whose post id matches its own. On a yes
 * reply the collected list is bound to the XListView through a new BBaseAdapter. Tapping llayout
 * opens Weizhi_Activity and closes this screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.BBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Nearby_DetailsActivity extends BaseActivity  implements View.OnClickListener {
	private String message;
	FinalHttp fh;
	 private TextView tname;
	 private TextView tsex;
	 private CircularImage  imageView;
	 private LinearLayout llayout;
	 private String sex;
	   private String image;
	   private User1 user1;
	   private int count;
	   private String date;
	   private ImageView iv_xingbie;
	private String name;
	private TextView text;
	 private TextView ttname;
	 private XListView listView;
	 private String user_username;
	 ArrayList<Model> listViewData = new ArrayList<Model>();
		private BBaseAdapter bBaseAdapter;
	/**
	 * The only message code handler acts on; it triggers the avatar load.
	 */
	private static final int JIXUAN = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nearbydetails);
		fh = new FinalHttp();
		 user1 = ShareDataLocal.getInstance(this).getUserInfo();
			// The extras must be present: a missing Bundle fails here, and a missing sex value
			// fails at the equals call in initView.
			Bundle bunde = this.getIntent().getExtras();
			sex = bunde.getString("sex");
			image = bunde.getString("image");
			date=bunde.getString("date");
			name=bunde.getString("name");
			user_username=bunde.getString("User_username");
	       llayout=  (LinearLayout) findViewById(R.id.llayout);
	       llayout.setOnClickListener(this);
		initView();
		friends();
	}
	public void initView(){
		text=(TextView) findViewById(R.id.text);
		 listView=(XListView) findViewById(R.id.listView);
		  ttname=(TextView) findViewById(R.id.ttname);
	tname=(TextView) findViewById(R.id.name);
	tsex=(TextView) findViewById(R.id.sex);
	imageView=(CircularImage) findViewById(R.id.imageView);
	iv_xingbie=(ImageView) findViewById(R.id.iv_xingbie);
	ttname.setText(name);
	tname.setText(name);
	// tsex displays the date extra, while the sex value only chooses the icon below.
	tsex.setText(date);
	// Only the values 男 and 女 set a gender icon; any other value leaves the icon unset.
	if(sex.equals("男")){
		iv_xingbie.setBackgroundResource(R.drawable.nan1);
	}else if (sex.equals("女")){
		iv_xingbie.setBackgroundResource(R.drawable.nv1);
	}
	    // The message is delivered to handler, which is created on the main thread with this
	    // activity, so the image loading runs on the UI thread. This thread's own looper is quit
	    // before it loops, so the thread ends once the message is sent.
	    new Thread(){
			 public void run(){
				    Looper. prepare ();
					Message msg = new Message();
					msg.what = JIXUAN;
					handler.sendMessage(msg);
					Looper.myLooper().quitSafely();
					Looper. loop ();
				}
			}.start();
	}
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case JIXUAN:
			{
			    BitmapUtils bitmapUtils = new BitmapUtils(Nearby_DetailsActivity.this);
			    // The avatar is first requested from the upload folder under the base url through
			    // BitmapUtils. When image is not a single space, FinalBitmap loads the same
			    // address again with the nanb placeholder; otherwise nanb is set as the
			    // background.
			    bitmapUtils.display(imageView, getResources().getString(R.string.url)+"upload/"+image);
			
				if (!image.equals(" ")) {
					FinalBitmap fb = FinalBitmap.create(Nearby_DetailsActivity.this);
				// 配置图片加载的时候显示的图片
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(imageView, getResources().getString(R.string.url)+"upload/"+image);
				}else{
					imageView.setBackgroundResource(R.drawable.nanb);
				}
			
			}
				break;
			}
		}

	};
	@Override
	public void onClick(View v) {
		Intent it=new Intent();
		switch (v.getId()) {
		// finish runs right after starting Weizhi_Activity, so pressing back from there does not
		// return here.
		case R.id.llayout:
			it.setClass(this, Weizhi_Activity.class);
			startActivity(it);
			finish();
			break;

		default:
			break;
		}
	}
	public void friends(){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		// Asks for this user's posts with type w and count 0.
		String url =new StringBuilder(String.valueOf(getResources().getString(R.string.url)))
		.append("WorldRing_Own_Servlet?username=")
    	.append(user_username)
    	.append("&type=")
    	.append("w")
    	.append("&count=")
    	.append(0)
       .toString();

		fh.get(url, new AjaxCallBack<String>(){

			public void onSuccess(String t) {

			try {
				JSONObject obj = new JSONObject(t);
				message = obj.getString("message");
				// count is read before message is checked, so a reply without count throws
				// JSONException even when message reports failure, and the failure toast is
				// skipped.
				count = obj.getInt("count");
				if(!"yes".equals(message)){
					Toast.makeText(Nearby_DetailsActivity.this, "朋友圈查询失败", Toast.LENGTH_LONG).show();
					
						
					pd.dismiss();
		        	}else if (message.equals("yes")){
		        		// A yes reply with count 0 hides the list and shows the text view.
		        		// listViewData stays empty but is still bound after the try.
		        		if(count==0){
		        			listView.setVisibility(View.GONE);
		    				text.setVisibility(View.VISIBLE);
		        		}else{
		        			 JSONArray marks = obj.getJSONArray("list");
	 
		  					 for (int i = 0; i < marks.length(); i++) {
 
		  						 JSONObject o = (JSONObject) marks.get(i);
		  						  Model model= new Model();
		  						  model.setId(o.getInt("id"));
		  							model.setName(o.getString("f_name"));
		  							  model.setF_name(o.getString("f_say"));
		  							  model.setAddress(o.getString("f_position"));
		  							model.setContent(
		  										o.getString("f_image"));
		  							model.setDate(
		  										o.getString("f_time"));
		  							  model.setImage(o.getString("f_nameimage"));
		  							model.setIuname(
		  										o.getString("f_username"));
		  							
		  							  // The parsed f_position is overwritten, and every post gets
		  							  // the same fixed address and phone model.
		  							  model.setAddress("北京");
		  							  model.setPhonemodel("Nexus 5");
		  							// list_comment and list_turn are top-level arrays covering all
		  							// posts. Each post scans both arrays in full and keeps the
		  							// entries whose c_fid or t_fid equals its id. Example: with
		  							// comments for post ids 3, 5 and 3, post 3 gets two comments.
		  							JSONArray marks1 = obj.getJSONArray("list_comment");
		  							 ArrayList<Comment> bList=new ArrayList<Comment>();
		  							 for(int n=0;n<marks1.length();n++){
		  								JSONObject ob=(JSONObject) marks1.get(n);

		  								 if(model.getId()==ob.getInt("c_fid")){
		  										Comment comment=new Comment();
		  										comment.setName(ob.getString("c_name"));
		  										comment.setText(ob.getString("c_text"));
		  										bList.add(comment);
		  										
		  								 }
		  								 // setComments runs inside the loop, so a post gets its
		  								 // list only when list_comment is non-empty; with no
		  								 // comments at all it is never called. setAgreec below
		  								 // works the same way for list_turn.
		  								 model.setComments(bList);
		  							 }
		  							JSONArray listz = obj.getJSONArray("list_turn");
		  							ArrayList<Praise> Listzan=new ArrayList<Praise>() ;
		  							for(int n=0;n<listz.length();n++){
		  								JSONObject ob=(JSONObject) listz.get(n);

		  								 if(model.getId()==ob.getInt("t_fid")){
		  										Praise praise=new Praise();
		  										// A praise's id is its index in list_turn, not a
		  										// value taken from the reply.
		  										praise.setId(n);
		  										praise.setName(ob.getString("t_name"));
		  										Listzan.add(praise);
		  										
		  								 }
		  								 model.setAgreec(Listzan);
		  							 }
		  						
		  							listViewData.add(model);
		  							 }
		        		}
		  				  pd.dismiss();

					
		        	}

		} catch (JSONException e) {
			e.printStackTrace();
			pd.dismiss();
		
					
		}
			// Binding happens after the try, so when a JSON error occurs after message was set to
			// yes, the posts parsed so far are still bound.
			if("yes".equals(message)){

				bBaseAdapter = new BBaseAdapter(Nearby_DetailsActivity.this, R.layout.listview_item,
					Nearby_DetailsActivity.this,listViewData); 
		listView.setAdapter(bBaseAdapter); 

		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		bBaseAdapter.notifyDataSetChanged();
					  	
				
			}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(Nearby_DetailsActivity.this, "朋友圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	
	}

}
