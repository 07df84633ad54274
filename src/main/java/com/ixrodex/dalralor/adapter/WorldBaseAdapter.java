/*
 * Binds a list of Model posts to rows of a feed list, building each row's text, avatar, gender
 * icon, voice clip, image pager, counts and translation line from the post at that position. Taps
 * open a detail or profile activity directly, or show a popup whose button callbacks
 * (itemsOnClick, itemsOnClick1, itemsOnClick2) act on fields that the row's click handler set just
 * before the popup was shown. Follow, unfollow and like go through FinalHttp GET requests to
 * servlets under the R.string.url base and show a ProgressDialog while pending. When the server
 * answers with a success message, they change the Model in nearby so rows rebuilt from it show the
 * new state. One MediaPlayer is shared across all rows, so only one voice clip plays at a time.
 */
package com.ixrodex.dalralor.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.IcsTestActivity;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.activity.PicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow3;
import com.ixrodex.dalralor.activity.WorldDetailActivity;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.utils.TranslateUtils;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's Model list by reference, so the attent, turn and t_count changes made here
 * are seen by whoever owns that list.
 */
public class WorldBaseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	List<String> simage = new ArrayList<String>();
	/**
	 * Written by every HTTP success callback; holds the message field of the most recent server
	 * reply.
	 */
	private String message;
	private User1 user1;

	/**
	 * Set by the repost click just before menuWindow is shown; itemsOnClick reads it, so it always
	 * refers to the post whose repost button was tapped last.
	 */
	Model item;
	private List<Model> nearby;

	/**
	 * Overwritten for each row in getView and then compared with "男" to pick the gender icon.
	 */
	private String sex;
	/**
	 * Shared by every row; a new touch on any voice icon releases the previous player before
	 * starting another.
	 */
	private MediaPlayer player;

	/**
	 * Replaced on every getView call, so it points at the views of the row built most recently;
	 * agree's success callback writes through it.
	 */
	private ViewHolder holder;

	/**
	 * Plain bag of view references, filled by findViewById in getView; a new instance is made for
	 * each call.
	 */
	class ViewHolder {
		public TextView name, image, tvContent, tvContentf;
		private ImageView img_sex;
		public ImageView avatar, jiaweihaoyou;
		public LinearLayout zhuanfa, pinglun, zan;
		private ImageView imagezan;
		private TextView tv_pinglun, tv_dz, tv_zf;
		public TextView test_guanzhu, time, f_voicetime;
		public LinearLayout linearLayout1;
		public ViewPager image_slide_page;
		public LinearLayout layout;
		public ImageView image_yuyin;
		private RelativeLayout rl;
		private TextView city;

	}

	/**
	 * Stores all lists by reference without copying. The current user is read from ShareDataLocal
	 * here and read again on each bind and each request, so later changes to the stored user are
	 * picked up.
	 */
	public WorldBaseAdapter(Context context, List<Model> listViewData,
			List<String> simage,ArrayList<Praise> listzan,ArrayList<Comment> listpinglun,ArrayList<Reprint> listreprint) {
		this.context = context;
		this.nearby = listViewData;
		this.simage=simage;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listzan=listzan;
		this.listpinglun=listpinglun;
		this.listreprint=listreprint;
		user1=ShareDataLocal.getInstance(context).getUserInfo();

	}

	@Override
	public int getCount() {
		// nearby must be non-null; its size is the row count.
		return nearby.size();
	}

	@Override
	public Object getItem(int position) {
		return nearby.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when posts are inserted or removed.
		return position;
	}
	/**
	 * Like, comment and repost lists given to the constructor and kept for the adapter's lifetime.
	 */
	ArrayList<Praise> listzan;
	ArrayList<Comment>listpinglun;
	ArrayList<Reprint> listreprint;
	/**
	 * Reset for each row that has images; only meaningful during the getView call that fills them.
	 */
	String [] imageNames;
	List<String> list;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			LayoutInflater.from(context).inflate(
					R.layout.world_activity, null);
		}
		holder = new ViewHolder();
		// Always inflates a new shijie row whatever convertView holds, so each call returns fresh
		// views with listeners bound to this position.
		convertView = inflater.inflate(R.layout.shijie, null);

		// 文字部分
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.img_sex=(ImageView) convertView.findViewById(R.id.img_sex);
		holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		holder.tvContentf = (TextView) convertView.findViewById(R.id.tvContentf);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.test_guanzhu = (TextView) convertView
				.findViewById(R.id.test_guanzhu);
		holder.time = (TextView) convertView.findViewById(R.id.time);
		holder.image_slide_page=(ViewPager) convertView.findViewById(R.id.image_slide_page);
		holder.layout=(LinearLayout) convertView.findViewById(R.id.layout);
		holder.jiaweihaoyou=(ImageView) convertView.findViewById(R.id.image_guanzhu);
		holder.linearLayout1=(LinearLayout) convertView.findViewById(R.id.linearLayout1);
		holder.city=(TextView) convertView.findViewById(R.id.city);
		holder.imagezan=(ImageView) convertView.findViewById(R.id.imagezan);
		holder.zhuanfa=(LinearLayout) convertView.findViewById(R.id.zhuanfa);
		holder.pinglun=(LinearLayout) convertView.findViewById(R.id.pinglun);
		holder.zan=(LinearLayout) convertView.findViewById(R.id.zan);
		holder.tv_pinglun=(TextView) convertView.findViewById(R.id.tv_pinglun);
		holder.f_voicetime=(TextView) convertView.findViewById(R.id.f_voicetime);
		holder.rl=(RelativeLayout) convertView.findViewById(R.id.rl);
		holder.tv_zf=(TextView) convertView.findViewById(R.id.tv_zf);
		holder.tv_dz=(TextView) convertView.findViewById(R.id.tv_dz);
		// Counts are set as text; getT_count at least is a String, since agree parses it with
		// Integer.parseInt.
		holder.tv_pinglun.setText(nearby.get(position).getC_count());
		holder.tv_zf.setText(nearby.get(position).getR_count());
		holder.tv_dz.setText(nearby.get(position).getT_count());

		holder.zhuanfa.setTag(position);
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saved in the field so the popup callback, which runs later and has no position,
				// knows which post to forward.
				item=nearby.get(position);
				menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
				// The popup appears at the bottom centre of the screen with zero offsets.
				menuWindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.world_activity, null),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		holder.rl.setTag(position);
		// Tapping the row body opens WorldDetailActivity with the post under "model" and its like,
		// comment and repost collections under "zan", "pinglun" and "reprint"; the detail screen
		// must read these same keys.
		holder.rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Model item = nearby.get(position);//取得对象
				Intent intent = new Intent(context, WorldDetailActivity.class);//跳转对象设置
				intent.putExtra("model", item);//绑定对象
								intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);							
			}
		});
		holder.pinglun.setTag(position);
		// Builds the same intent as the row body click; keep the two in step when adding extras.
		holder.pinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Model item = nearby.get(position);//取得对象
				Intent intent = new Intent(context, WorldDetailActivity.class);//跳转对象设置
				intent.putExtra("model", item);//绑定对象
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				context.startActivity(intent);							
			}
		});
		
		holder.city.setText(nearby.get(position).getF_city());
		
		// Only the exact value "yes" shows the liked icon; "no" or any other text shows the plain
		// one, and a null turn would throw.
		if(nearby.get(position).getTurn().equals("yes")){
			holder.imagezan.setImageResource(R.drawable.yizan);
		}else{
			holder.imagezan.setImageResource(R.drawable.zan);
		}
		holder.imagezan.setTag(Integer.valueOf(position));
		// The tap does not decide like versus unlike; agree sends one request and the server reply
		// ("yes" or "nono") says which happened.
		holder.imagezan.setOnClickListener(new  OnClickListener() {
			@Override
			public void onClick(View v) {
				Model model=nearby.get(position);
				int f_id=model.getId();
				ImageView imagezan=(ImageView) v;
				agree(position, f_id, imagezan);
			}
		});
		//语音部分
		holder.image_yuyin = (ImageView) convertView
				.findViewById(R.id.image_yuyin);
		// A single space marks a post with no voice clip; an empty string is treated as having
		// one, unlike the image check further down.
		if(nearby.get(position).getYuyin().equals(" ")){
			holder.image_yuyin.setVisibility(View.GONE);
			holder.f_voicetime.setVisibility(View.GONE);
		}else{
			holder.image_yuyin.setVisibility(View.VISIBLE);
			holder.f_voicetime.setVisibility(View.VISIBLE);
			// The duration gets a seconds suffix, e.g. 12 becomes "12s".
			holder.f_voicetime.setText(nearby.get(position).getF_voicetime()+"s");
		}
		holder.image_yuyin.setTag(Integer.valueOf(position));
		
		holder.image_yuyin.setOnTouchListener(new  OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
					// Playback starts only on ACTION_DOWN; returning true consumes every touch
					// event on the icon.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Releasing the old player first stops any clip still playing and frees it
						// before the field is overwritten.
						if (player != null) {
							player.release();
						}
						player = new MediaPlayer();
					try {
						// URL is base + "image/" + poster's username + "/" + clip name, e.g. user
						// "amy" with clip "a.amr" gives base + "image/amy/a.amr".
						player.setDataSource(context.getResources().getString(R.string.url)+"image/"+nearby.get(position).getF_username()+"/"+nearby.get(position).getYuyin());
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
						// Prepares without blocking the UI thread; the listener above starts
						// playback once buffering finishes.
						player.prepareAsync();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					} catch (SecurityException e) {
						e.printStackTrace();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				return true;
			}
		});
		
		sex = nearby.get(position).getSex();
		holder.jiaweihaoyou.setTag(Integer.valueOf(position));
		holder.jiaweihaoyou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A post already followed ("yes") gets the unfollow popup; every other value gets
				// the follow popup. Both store friendUsername and pos first so the popup callback
				// knows its target.
				if(nearby.get(position).getAttent().equals("yes")){
					friendUsername=nearby.get(position).getF_username();
					pos=position;
					pwindow = new SelectPicPopupWindow3(context, itemsOnClick2);
					pwindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.world_activity, null),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					friendUsername=nearby.get(position).getF_username();
					pos=position;
					gzmenuWindow = new PicPopupWindow2(context, itemsOnClick1);
					gzmenuWindow.showAtLocation(LayoutInflater.from(context).inflate(R.layout.world_activity, null),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				
			}
		});
		holder.avatar.setTag(Integer.valueOf(position));

		holder.avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Two different names are passed: "username" carries getName(), while
				// "User_username" carries getF_username().
				String username = nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context, Nearby_PersonalActivity.class);
				it.putExtra("username", nearby.get(position).getName());
				it.putExtra("User_username", username);
				it.putExtra("Sex", nearby.get(position).getSex());
				context.startActivity(it);
			}
		});
		// Repeats the visible state set above for posts that have a voice clip.
		if(!nearby.get(position).getYuyin().equals(" ")){
			holder.image_yuyin.setVisibility(View.VISIBLE);
		}
		
		holder.name.setText(nearby.get(position).getName());
		
		// Only the exact string "男" picks the boy icon; any other value, including an empty one,
		// picks the girl icon.
		if(sex.equals("男")){
			holder.img_sex.setImageResource(R.drawable.nearby_personal_boy);
		}else{
			holder.img_sex.setImageResource(R.drawable.nearby_personal_girl);
		}
		
		holder.tvContent.setText(nearby.get(position).getContent());
		//本地翻译
		UserInfo userinfo=new UserInfo();
		// Reloaded on each bind so a change to the user's language takes effect on the next
		// redraw.
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		// Translation is requested only when the user's language differs from the post's; the
		// request is sent whatever getFanyi returns, and that flag only decides whether the
		// translated line is shown.
		if(!user1.user_language.equals(nearby.get(position).getLanguage())){
			TranslateUtils.translateByHttpMasterPost(holder.tvContentf, nearby.get(position).getLanguage(), user1.user_language, nearby.get(position).getContent());
			if(UserInfo.getFanyi()==1){
				holder.tvContentf.setVisibility(View.VISIBLE);
				// Logs source language, target language and text for each translated post.
				System.out.println("源语言为:"+nearby.get(position).getLanguage()+" 目标语言为："+user1.user_language+" 翻译的内容为："+nearby.get(position).getContent());
			}else{
				holder.tvContentf.setVisibility(View.GONE);
			}
			
		}else{
			holder.tvContentf.setVisibility(View.GONE);
		}
	
		
		holder.time.setText(nearby.get(position).getDate());
		// A single-space image name means no avatar, so the default drawable is set as background;
		// otherwise the avatar loads from base + "upload/" + name, with the same drawable shown
		// while loading.
		if (!nearby.get(position).getImage().equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(context);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(holder.avatar,
					context.getResources().getString(R.string.url) + "upload/"+ nearby.get(position).getImage());
		}else{
			
			holder.avatar.setBackgroundResource(R.drawable.nanb);
		}
		
		
		//加载说的图片，最多9张
			String shuoImage=nearby.get(position).getShuoimage();
			// Both a single space and an empty string mean the post has no images, which hides the
			// pager.
			if(shuoImage.equals(" ")||shuoImage.equals("")){
				holder.layout.setVisibility(View.GONE);
			}else{
				// Names are comma-separated, and split drops trailing empties: "a.jpg,b.jpg,"
				// yields 2 names, and "," yields 0, which also hides the pager.
				imageNames=shuoImage.split(",");
				list=new ArrayList<>();
				if(imageNames.length==0){
					holder.layout.setVisibility(View.GONE);
				}else if(imageNames.length==1){
					String url="http://media.example/"+imageNames[0];
					list.add(url);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==2){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					list.add(url);
					list.add(url1);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==3){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					list.add(url);
					list.add(url1);
					list.add(url2);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==4){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==5){
					
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					String url4="http://media.example/"+imageNames[4];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					list.add(url4);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==6){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					String url4="http://media.example/"+imageNames[4];
					String url5="http://media.example/"+imageNames[5];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					list.add(url4);
					list.add(url5);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==7){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					String url4="http://media.example/"+imageNames[4];
					String url5="http://media.example/"+imageNames[5];
					String url6="http://media.example/"+imageNames[6];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					list.add(url4);
					list.add(url5);
					list.add(url6);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==8){
					
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					String url4="http://media.example/"+imageNames[4];
					String url5="http://media.example/"+imageNames[5];
					String url6="http://media.example/"+imageNames[6];
					String url7="http://media.example/"+imageNames[7];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					list.add(url4);
					list.add(url5);
					list.add(url6);
					list.add(url7);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				}else if(imageNames.length==9){
					String url="http://media.example/"+imageNames[0];
					String url1="http://media.example/"+imageNames[1];
					String url2="http://media.example/"+imageNames[2];
					String url3="http://media.example/"+imageNames[3];
					String url4="http://media.example/"+imageNames[4];
					String url5="http://media.example/"+imageNames[5];
					String url6="http://media.example/"+imageNames[6];
					String url7="http://media.example/"+imageNames[7];
					String url8="http://media.example/"+imageNames[8];
					list.add(url);
					list.add(url1);
					list.add(url2);
					list.add(url3);
					list.add(url4);
					list.add(url5);
					list.add(url6);
					list.add(url7);
					list.add(url8);
					holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
				
				}
			}
		// Returns the newly inflated row, never the recycled convertView.
		return convertView;
	}

	/**
	 * friendUsername and pos name the target of the pending follow popup; http is replaced by each
	 * request.
	 */
	String friendUsername;
	int pos;
	FinalHttp http;
	/**
	 *取消关注的方法
	 */
	public void qxguanzhu(final String friendUsername,final int position){
		// Sends the unfollow request with the current user's username and the target's. On "yes"
		// it marks the post not followed and redraws the list.
		http = new FinalHttp();
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在关注...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		String urls=context.getResources().getString(R.string.url)+"Attent_Delete_Servlet?username="+user1.username+"&friendusername="+friendUsername;
		// Only spaces are percent-encoded; other characters in the names go into the URL as they
		// are.
		urls = urls.replaceAll(" ", "%20");
		http.get(urls, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
					try {
						JSONObject obj = new JSONObject(json);
						
						message = obj.getString("message");
						// "no" means the server refused; only "yes" changes the model.
						if(message.equals("no")){
							Toast.makeText(context, "取消关注失败", Toast.LENGTH_LONG).show();
							 pd.dismiss();
						}else if(message.equals("yes")){
							nearby.get(position).setAttent("no");
							notifyDataSetChanged();
							pd.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						pd.dismiss();
					}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Network or HTTP failure closes the dialog and shows a short failure toast.
				pd.dismiss();
				Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	/**
	 *关注的方法
	 */
	public void guanzhu(final String friendUsername,final int position){
		// Mirrors the unfollow request against Attent_Insert_Servlet. On "yes" it sets attent to
		// "yes" without calling notifyDataSetChanged, so the row shows the change the next time
		// the list redraws.
		http = new FinalHttp();
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在关注...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		String urls=context.getResources().getString(R.string.url)+"Attent_Insert_Servlet?username="+user1.username+"&friendusername="+friendUsername;
		urls = urls.replaceAll(" ", "%20");
		http.get(urls, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				try {
					JSONObject obj = new JSONObject(json);
					
					message = obj.getString("message");
					if(message.equals("no")){
						Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
						 pd.dismiss();
					}else if(message.equals("yes")){
						nearby.get(position).setAttent("yes");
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
				Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	//  点赞
	
	public void agree(final int position,final int id,final ImageView imagezan){
		
		// One endpoint both likes and unlikes: it sends the post id and current username, and the
		// reply tells which action happened.
		http=new FinalHttp();
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		String progressText = "正在提交请稍等...";
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		String str_http = context.getResources().getString(R.string.url)+ "F_Turn_Insert_Servlet?t_fid="+id+"&t_username="+user1.username;
		http.get(str_http, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
					try {
						JSONObject obj = new JSONObject(json);
						message = obj.getString("message");
						// Reply values: "no" failed, "yes" liked, "nono" like removed; each
						// success branch adjusts the count by one.
						if (message.equals("no")) {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
							nearby.get(position).setTurn("yes");
							holder.imagezan.setImageResource(R.drawable.yizan);
							
							// The count is stored as text, so it is parsed, incremented and stored
							// back, e.g. "7" becomes "8".
							String count=nearby.get(position).getT_count();
							int i=Integer.parseInt(count);
							nearby.get(position).setT_count(String.valueOf(i+1));
							holder.tv_dz.setText(String.valueOf(i+1));
							// Redraws every row from the model, so the tapped row shows the new
							// icon and count whatever holder points at.
							notifyDataSetChanged();
							pd.dismiss();
						} else if (message.equals("nono")) {
								Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
								nearby.get(position).setTurn("no");
								holder.imagezan.setImageResource(R.drawable.zan);
								// Reverse of the like branch, e.g. "7" becomes "6".
								String count=nearby.get(position).getT_count();
								int i=Integer.parseInt(count);
								nearby.get(position).setT_count(String.valueOf(i-1));
								holder.tv_dz.setText(String.valueOf(i-1));
								notifyDataSetChanged();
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
				Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	/**
	 * Popups are created in the row click handlers; each callback below dismisses its popup, so it
	 * relies on that popup having been shown first.
	 */
	SelectPicPopupWindow2 menuWindow;
	PicPopupWindow2 gzmenuWindow;
	SelectPicPopupWindow3 pwindow;
	private OnClickListener itemsOnClick = new OnClickListener() {
		public void onClick(View v) {
			// Both buttons close the popup and open IcsTestActivity with the saved post under
			// "item". btn_take_photo sends lx "w" and btn_pick_photo sends lx "f"; any other
			// button only closes the popup.
			Intent	 intent=new Intent(context, IcsTestActivity.class);
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
						intent.putExtra("item", item);
						intent.putExtra("lx", "w");
						context.startActivity(intent);
				break;
			case R.id.btn_pick_photo:
				intent.putExtra("item", item);
				intent.putExtra("lx", "f");
				context.startActivity(intent);
				break;
			default:
				break;
			}

		}

	};

	private OnClickListener itemsOnClick1 = new OnClickListener() {
		public void onClick(View v) {
			// Closes the follow popup; the guanzhu button shows a toast at once, before the server
			// replies, then sends the follow request for the saved target.
			gzmenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.guanzhu:
				Toast.makeText(context, "已关注", Toast.LENGTH_LONG).show();
				guanzhu(friendUsername, pos);
				break;
			default:
				break;
			}
		}
	};

	private OnClickListener itemsOnClick2 = new OnClickListener() {
		public void onClick(View v) {
			// Closes the unfollow popup; only the qxguanzhu button sends the unfollow request for
			// the saved friendUsername and pos.
			pwindow.dismiss();
			switch (v.getId()) {
			case R.id.qxguanzhu:
				qxguanzhu(friendUsername, pos);
				break;
			default:
				break;
			}
		}
	};
	
	
	
}
