/*
 * Binds a list of Model1 posts to rows that show author, text, date, like state and count, a voice
 * clip, up to five pictures and the post's comments. It also sends like, follow and comment
 * requests for those posts. getView builds each row and wires its taps to agree, sendcomment and
 * the share popup. The HTTP callbacks write results back into the shared Model1 objects and then
 * call notifyDataSetChanged so the list redraws. The fields holder, item, menuWindow, player,
 * message and commentReplyAdapter are shared by all rows and hold whatever the latest row build or
 * tap set. Server replies are JSON objects whose message field selects the outcome.
 */
package com.ixrodex.dalralor.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.IcsTest2Activity;
import com.ixrodex.dalralor.activity.MyListView;
import com.ixrodex.dalralor.activity.SelectPicPopupWindow2;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Model1;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.Comment;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class World_PersonalBaseAdapter extends BaseAdapter {

	/**
	 * The caller's own list, not a copy: getCount, getItem and every tap read it by position, and
	 * like and comment replies change its Model1 objects in place.
	 */
	private List<Model1> nearby;
	/**
	 * Replaced by each getView call, so after a rebuild it refers to the views of the row built
	 * last.
	 */
	private ViewHolder holder;
	Handler handler;
	private CommentReplyAdapter commentReplyAdapter;
	private ArrayList<Comment> comments;
	/**
	 * Message field of the latest server reply parsed by guanzhu, agree or sendcomment.
	 */
	private String message;
	FinalHttp httpClient;
	private User1 user1;
	private Activity activity;
	private String sex;
	String[] imageNames;
	List<String> list;
	 SelectPicPopupWindow2 menuWindow; // 自定义的弹出框类
	private Context context;
	private LayoutInflater inflater;
	/**
	 * One player for the whole adapter, so starting a clip in any row releases the clip started
	 * before it.
	 */
	private MediaPlayer player;
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	/**
	 * Post chosen by the last share tap; itemsOnClick sends it, so it must be set before the popup
	 * is shown, as the zhuanfa listener does.
	 */
	Model1 item;
	/**
	 * Handles the share popup's two buttons: both dismiss the popup and open IcsTest2Activity with
	 * the chosen post as "item", and "lx" is "w" for the take-photo button and "f" for the
	 * pick-photo button.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			Intent intent = new Intent(context, IcsTest2Activity.class);
			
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

			default:
				break;
			}

		}
	};

	/**
	 * View lookups into one inflated personal_g_item row, filled once per getView call.
	 */
	class ViewHolder {

		public TextView name;
		public TextView tvContent;
		public ImageView avatar;
		public TextView image;
		public ImageView iv_z;
		public LinearLayout layout;
		public LinearLayout linearLayout1;
		public TextView time;
		public ViewPager image_slide_page;
		public TextView tv_dz;
		public ImageView image_yuyin;
		public MyListView lv_user_comment_replys;
		public TextView tv_comment;
		public LinearLayout zhuanfa;
	}

	/**
	 * The activity is kept separately because the comment box and send button are looked up in the
	 * activity's layout, not in a row.
	 */
	public World_PersonalBaseAdapter(Context context, Activity acti,
			List<Model1> listViewData) {
		this.context = context;
		this.activity = acti;
		nearby = listViewData;
		inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return nearby.size();
	}

	public Object getItem(int position) {
		return nearby.get(position);

	}

	/**
	 * Uses the position as the id, so an id follows the place in the list rather than the post.
	 */
	public long getItemId(int id) {
		return id;
	}

	/**
	 * Each call inflates a new personal_g_item row and fills a new ViewHolder, then returns that
	 * row instead of convertView, so every bind rebuilds the listeners and image loads for its
	 * position.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater.from(context).inflate(
					R.layout.world_activity, null);
		}
		holder = new ViewHolder();
		View convertView2=inflater.inflate(R.layout.personal_g_item, null);
		holder.name = (TextView) convertView2.findViewById(R.id.name);
		holder.tvContent=(TextView)convertView2.findViewById(R.id.tvContent);
		holder.avatar = (ImageView) convertView2.findViewById(R.id.avatar);
		holder.layout=(LinearLayout)convertView2.findViewById(R.id.layout);
		holder.iv_z = (ImageView) convertView2.findViewById(R.id.iv_z);
		holder.linearLayout1=(LinearLayout)convertView2.findViewById(R.id.linearLayout1);
		holder.time = (TextView) convertView2.findViewById(R.id.time);
		holder.image_slide_page = (ViewPager) convertView2.findViewById(R.id.image_slide_page);
		holder.tv_dz=(TextView)convertView2.findViewById(R.id.tv_dz);
		holder.image_yuyin=(ImageView)convertView2.findViewById(R.id.image_yuyin);
		holder.lv_user_comment_replys=(MyListView)convertView2.findViewById(R.id.lv_user_comment_replys);
		holder.tv_comment=(TextView)convertView2.findViewById(R.id.tv_comment);
		holder.zhuanfa=(LinearLayout)convertView2.findViewById(R.id.zhuanfa);
		// The listener remembers the position, so the later send goes to this row's post.
		holder.tv_comment.setOnClickListener(new ListViewButtonOnClickListener(position));
		holder.image_yuyin.setTag(position);
		holder.image_yuyin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				// 按下时播放该条语音
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					// Every ACTION_DOWN releases the previous MediaPlayer and makes a new one.
					// It prepares in the background and starts once the source is ready.
					// The path is the url resource + "image/" + f_username + "/" + yuyin, for
					// example base + "image/u1/v.amr".
					if (player != null) {
						player.release();
					}
					player = new MediaPlayer();
					
					
					try {
						String url=context.getResources().getString(R.string.url);
						player.setDataSource(url+"image/"+nearby.get(position).getF_username()+"/"+nearby.get(position).getYuyin());
						player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								mp.start();
							}
						});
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
				    
				}else if(event.getAction()==MotionEvent.ACTION_UP){
					
				}
				return true;
			}
		});
				// Runs once, because both branches break. When the post has comments, its list is
				// also kept in comments and shown in the nested reply list; otherwise the reply
				// list gets no adapter.
				for(;;){
		if(nearby.get(position).getCommentlist()!=null){
			comments=nearby.get(position).getCommentlist();
			commentReplyAdapter=new CommentReplyAdapter(context,nearby.get(position).getCommentlist());
		holder.lv_user_comment_replys.setAdapter(commentReplyAdapter);
		break;
		}else{break;}
		}
		// A turn of "yes" means the user already liked the post, shown with the yizan icon; any
		// other value shows zan.
		if(nearby.get(position).getTurn().equals("yes")){
			holder.iv_z.setImageResource(R.drawable.yizan);
		}else{
			holder.iv_z.setImageResource(R.drawable.zan);
		}
		// The count is shown as the stored string; the like handlers later parse the same string
		// as an int.
		holder.tv_dz.setText(nearby.get(position).getT_count());
		sex=nearby.get(position).getSex();
		holder.zhuanfa.setTag(position);
		// Sets item first so itemsOnClick knows which post to pass on, then shows the popup
		// anchored to a freshly inflated world_activity view at the bottom center.
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				item = nearby.get(position);

				// 实例化SelectPicPopupWindow2
				menuWindow = new SelectPicPopupWindow2(context,
						itemsOnClick);

				// 显示窗口
				menuWindow.showAtLocation(LayoutInflater.from(context)
						.inflate(R.layout.world_activity, null),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
			}
		});
		holder.avatar.setTag(position);
		holder.avatar.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View view) {
				
				
			}
			
		});
		
		
		// Only the exact value " " marks a post without voice; any other value makes the voice
		// icon visible.
		if(!(nearby.get(position).getYuyin()).equals(" ")){
			holder.image_yuyin.setVisibility(View.VISIBLE);
			
		}
		holder.name.setText(nearby.get(position).getName());
		holder.tvContent.setText(nearby.get(position).getContent());
	
		holder.time.setText(nearby.get(position).getDate());
boolean isFocused=false;
		
		if(sex.equals("男")){
			isFocused=(nearby.get(position).getAttent()).equals("yes");
		}else{
			isFocused=(nearby.get(position).getAttent()).equals("yes");
		}
		holder.iv_z.setTag(position);
		//布局中添加按钮tag
		holder.iv_z.setOnClickListener(new View.OnClickListener() {
			// notifyDataSetChanged runs before the request, so rows are rebuilt at once; agree
			// then sends the toggle for this post's id, and each tap replaces the previous Handler
			// with a new one.
			public void onClick(View v) {
				notifyDataSetChanged();
				Model1 mdl = nearby.get(position);
				int id = mdl.getId();
				ImageView imagezan=(ImageView) v;
				agree(position,id,imagezan);
				// Message 0x01 shows the stored count plus one and 0x02 the count minus one,
				// without saving the new value: with t_count "7" they show 8 and 6.
				handler =new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						if(msg.what==0x01){
							String count=nearby.get(position).getT_count();
							int count_int=Integer.parseInt(count);
							count_int++;
							
							holder.tv_dz.setText(new StringBuilder().append(count_int).toString());
						}else if(msg.what==0x02){
							String count=nearby.get(position).getT_count();
							int count_int=Integer.parseInt(count);
							count_int--;
							
							holder.tv_dz.setText(new StringBuilder().append(count_int).toString());
						}
					}
				};
				
			}
		});
		
		
		// The avatar loads from the url string resource plus "upload/" and the image name, while
		// post pictures use the fixed base held in url.
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		String url="http://media.example/";
		bitmapUtils.display(holder.avatar, context.getResources().getString(R.string.url) + "upload/"+nearby.get(position).getImage());
		String shuoimage=(nearby.get(position).getShuoimage());
		// A value of " " or "" hides the picture area.
		if(shuoimage.equals(" ")||shuoimage.equals("")){
			
			holder.layout.setVisibility(View.GONE);
		}else{
			
		// Names are comma separated: "a.jpg,b.jpg" gives base+"a.jpg" and base+"b.jpg" in that
		// order. split drops trailing empty parts, so a value such as "," yields zero names and
		// also hides the area. One to five names fill the pager; six or more leave it without an
		// adapter.
		imageNames=shuoimage.split(",");
		list=new ArrayList<String>();
		
		if(imageNames.length==0){
			
			holder.layout.setVisibility(View.GONE);
		}
		else if(imageNames.length==1){
			
			String url1=url+imageNames[0];
			list.add(url1);
			holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
		}else if(imageNames.length==2){
			
			String url1=url+imageNames[0];
			String url2=url+imageNames[1];
			list.add(url1);
			list.add(url2);
			holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
		}else if(imageNames.length==3){
			
			String url1=url+imageNames[0];
			String url2=url+imageNames[1];
			String url3=url+imageNames[2];
			list.add(url1);
			list.add(url2);
			list.add(url3);
			holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
		}
		else if(imageNames.length==4){
			
			String url1=url+imageNames[0];
			String url2=url+imageNames[1];
			String url3=url+imageNames[2];
			String url4=url+imageNames[3];
			list.add(url1);
			list.add(url2);
			list.add(url3);
			list.add(url4);
			holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
		}
		else if(imageNames.length==5){
			
			String url1=url+imageNames[0];
			String url2=url+imageNames[1];
			String url3=url+imageNames[2];
			String url4=url+imageNames[3];
			String url5=url+imageNames[4];
			list.add(url1);
			list.add(url2);
			list.add(url3);
			list.add(url4);
			list.add(url5);
			holder.image_slide_page.setAdapter(new ShuoImageAdapter(context, list));
		}
		}
		return convertView2;
	}
	/**
	 * Sends a follow request. The dialog is dismissed when the reply's message is "no" or "yes",
	 * when the reply is not JSON, and when the request fails; "yes" just refreshes the list.
	 */
	public void guanzhu(String friendName,String xb){
		httpClient=new FinalHttp();
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		String progressText="正在关注...";
		final ProgressDialog pd=new ProgressDialog(context);
			pd.setMessage(progressText);
			pd.show();
			// Both names go through encodeParam, so the final replaceAll only changes spaces that
			// come from the base url resource.
			String str_http = new StringBuilder().append(context.getResources().getString(R.string.url))
					.append("Attent_Insert_Servlet?username=").append(encodeParam(user1.username))
					.append("&friendusername=").append(encodeParam(friendName)).toString().replaceAll(" ", "%20");
			httpClient.get(str_http, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					
					 try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if(message.equals("no")){
							
								Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
								
								
								pd.dismiss();
							
							
							}else if(message.equals("yes")){
								
							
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
					Toast.makeText(context, "关注失败", Toast.LENGTH_SHORT).show();
				}
			});
	}
	
	/**
	 * Sends a like toggle for post id as the current user and applies the reply. "yes" marks the
	 * post liked and adds one to t_count, "nono" marks it not liked and subtracts one, and "no"
	 * only shows a failure toast. Any other message that parses leaves the dialog open. The
	 * position selects which Model1 is updated.
	 */
	public void agree(final int position, int id, final ImageView imagezan){
			httpClient=new FinalHttp();
			user1=ShareDataLocal.getInstance(context).getUserInfo();
			String progressText="正在提交请稍等...";
			final ProgressDialog pd=new ProgressDialog(context);
			pd.setMessage(progressText);
			pd.show();
			final int t_fid=id;
			// Request shape: url + "F_Turn_Insert_Servlet?t_fid=42&t_username=" + the encoded user
			// name, for post id 42.
			String str_http = new StringBuilder().append(context.getResources().getString(R.string.url))
					.append("F_Turn_Insert_Servlet?t_fid=").append(t_fid)
					.append("&t_username=").append(encodeParam(user1.username)).toString();
			httpClient.get(str_http, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					
					 try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if(message.equals("no")){
							
								Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
								
								
								pd.dismiss();
								
							}else if(message.equals("yes")){
								
								Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
								// Example: t_count "12" becomes "13" both in the model and on
								// screen; the model value is what the next getView shows after
								// notifyDataSetChanged. t_count must parse as an int, since
								// parseInt throws NumberFormatException and only JSONException is
								// caught here.
								nearby.get(position).setTurn("yes");
								holder.iv_z.setImageResource(R.drawable.yizan);
								String count=nearby.get(position).getT_count();
								int count_int=Integer.parseInt(count);
								count_int++;
								nearby.get(position).setT_count(new StringBuilder().append(count_int).toString());
								holder.tv_dz.setText(new StringBuilder().append(count_int).toString());
								
								
								notifyDataSetChanged();
								
								
								pd.dismiss();
								}else if(message.equals("nono")){
								
								Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
								// Reverse of the "yes" case: "13" becomes "12" and the icon
								// returns to zan.
								nearby.get(position).setTurn("no");
								holder.iv_z.setImageResource(R.drawable.zan);
								String count=nearby.get(position).getT_count();
								int count_int=Integer.parseInt(count);
								count_int--;
								nearby.get(position).setT_count(new StringBuilder().append(count_int).toString());
								holder.tv_dz.setText(new StringBuilder().append(count_int).toString());
								
								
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
	 * Serves both the row's tv_comment text and the activity's send button, choosing by view id;
	 * the stored position ties a send to the post whose comment text was tapped.
	 */
	class ListViewButtonOnClickListener implements View.OnClickListener {
		private int position;
		public ListViewButtonOnClickListener(int position){
			this.position=position;
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			
			case R.id.tv_comment:
				((InputMethodManager)view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);    
				// Visibility 0 is View.VISIBLE; the box and button belong to the activity layout,
				// shared by all rows.
				activity.findViewById(R.id.etComment).setVisibility(0);
				activity.findViewById(R.id.btnSendComment).setVisibility(0);
				((EditText)activity.findViewById(R.id.etComment)).setHint("说点什么吧");
				activity.findViewById(R.id.etComment).setFocusable(true);
				// Rebinding the send button with this position replaces the listener from any
				// earlier tap, so a send always targets the row tapped last.
				activity.findViewById(R.id.btnSendComment).setOnClickListener(new ListViewButtonOnClickListener(position));
				break;
			case R.id.btnSendComment:
				final Model1 mdl=nearby.get(position);
				String commentString=((EditText)activity.findViewById(R.id.etComment)).getEditableText().toString();
				InputMethodManager inputMethodManager=(InputMethodManager)view.getContext().getSystemService(view.getContext().INPUT_METHOD_SERVICE);
				int id=mdl.getId();
				// Sends the box text as typed, including an empty text.
				sendcomment(position,id,commentString);
			break;

			default:
				break;
			}
			
		}
	}
	/**
	 * URLEncoder turns spaces into "+", and these become %20; a literal plus is already encoded as
	 * %2B and stays that way, so "a b+c" gives "a%20b%2Bc". A null value is encoded as the text
	 * "null". UTF-8 is always supported, so the catch only wraps the checked exception in an
	 * unchecked one.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Posts a comment on post id as the current user. On "yes" it clears and hides the input, adds
	 * the comment to the post locally and refreshes the reply list. On "no" or a request failure
	 * it shows a toast. The dialog closes on those outcomes and on a reply that is not JSON.
	 */
	public void sendcomment(final int position, final int id, final String commentString) {
		httpClient=new FinalHttp();
		user1=ShareDataLocal.getInstance(context).getUserInfo();
		String progressText="正在评论请稍等...";
		final ProgressDialog pd=new ProgressDialog(context);
		pd.setMessage(progressText);
		pd.show();
		// c_image is sent as a single space, which replaceAll turns into %20, so the query ends
		// with "&c_image=%20".
		String str_http = new StringBuilder().append(context.getResources().getString(R.string.url))
				.append("F_Comment_Insert_Servlet?c_fid=").append(id)
				.append("&c_username=").append(encodeParam(user1.username)).append("&c_text=").append(encodeParam(commentString))
				.append("&c_image=").append(" ").toString().replaceAll(" ", "%20");
		httpClient.get(str_http, new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				
				 try {
					JSONObject obj=new JSONObject(t);
					message=obj.getString("message");
					if(message.equals("no")){
						
							Toast.makeText(context, "评论失败", Toast.LENGTH_LONG).show();
							
							
							pd.dismiss();
						
						
						}else if(message.equals("yes")){
							
							((EditText) activity.findViewById(R.id.etComment)).setText("");
							// 8 is View.GONE, so the input row takes no space until tv_comment is
							// tapped again.
							activity.findViewById(R.id.etComment).setVisibility(8);
							activity.findViewById(R.id.btnSendComment).setVisibility(8);
							Toast.makeText(context, "评论成功", Toast.LENGTH_LONG).show();
							// The new comment is appended to the post's own list, made here when
							// the post has none. It carries the post id and the time "刚刚" until
							// the list is reloaded.
							if(nearby.get(position).getCommentlist()==null){
								nearby.get(position).setCommentlist(new ArrayList<Comment>());
								commentReplyAdapter=new CommentReplyAdapter(context,nearby.get(position).getCommentlist());
							}
							
							// Comment id is the post id as text, for example "42"; name and image
							// come from the stored user info.
							Comment comment=new Comment();
							comment.setId(new StringBuilder().append(id).toString());
							comment.setName(user1.user_name);
							comment.setText(commentString);
							comment.setImage(user1.user_image);
							comment.setTime("刚刚");
							nearby.get(position).getCommentlist().add(comment);
							// The reply list is given commentReplyAdapter again and both adapters
							// are notified, so the new comment shows without a reload.
							holder.lv_user_comment_replys.setAdapter(commentReplyAdapter);
							commentReplyAdapter.notifyDataSetChanged();
							notifyDataSetChanged();
							activity.findViewById(R.id.etComment).setVisibility(8);
							activity.findViewById(R.id.btnSendComment).setVisibility(8);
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
				Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
}
