/*
 * Binds a list of Model posts to feed rows, building a new row view for every position with name,
 * content, optional translation, time, address, avatar, counters, a voice clip and a pager of up
 * to nine attached images. Row controls open popups or screens: forward shows
 * SelectPicPopupWindow2, comment opens WorldDetailActivity and the avatar opens
 * Nearby_PersonalActivity. The popup listeners read the fields item, iu and pos, so those must
 * hold the chosen post before a popup button is pressed. guanzhu, qxguanzhu and agree send GET
 * requests through FinalHttp, parse the "message" field of the JSON reply and update the Model in
 * nearby, with a progress dialog shown while the request runs. All rows share one MediaPlayer.
 */
package adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.Log;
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

public class WorldBaseAdapter extends BaseAdapter {
	private Context context; 
	/**
	 * The caller's list is held by reference, so getCount, getView and the network callbacks all
	 * see the same Model objects and any change made to them.
	 */
	private List<Model>nearby;
	private LayoutInflater inflater;
	/**
	 * Replaced on every getView call, so after binding it points at the views of the most recently
	 * built row; agree writes its icon and counter updates through this field.
	 */
	private ViewHolder holder; //这里需要一个ViewHoldere
	private User1 user1;
	ArrayList<Praise> listzan;
	ArrayList<Comment> listpinglun;
	ArrayList<Reprint> listreprint;
	List<String> list;
	private String message;
	FinalHttp fh;
	private String sex;
	/**分割的图片数组**/
	String []s;
	List<String> simage=new ArrayList<String>();
	private ArrayList<View> mImagePageViewList = null;
	private ViewPager mViewPager = null;
	private ArrayList<Parcelable> dataList = new ArrayList<Parcelable>();
	/**
	 * One player shared by all rows; pressing any voice icon releases the previous player before a
	 * new one is made, so only one clip plays at a time.
	 */
	private MediaPlayer player;
	/**
	 * Post picked by the last forward click; itemsOnClick passes it to IcsTestActivity.
	 */
	Model item;
	SelectPicPopupWindow2 menuWindow;
	PicPopupWindow2 gzmenuWindow;
	SelectPicPopupWindow3 pwindow;
	/**
	 * Target username and list index read by the follow and unfollow popup listeners when they
	 * call guanzhu or qxguanzhu.
	 */
	String iu;//关注参数
	int pos;
	//为弹出窗口实现监听类
	private OnClickListener itemsOnClick= new View.OnClickListener(){
			// Both forward popup buttons start IcsTestActivity with the post in "item" and "lx"
			// set to "w" for btn_take_photo or "f" for btn_pick_photo; any other id only closes
			// the popup. menuWindow must already have been created by the forward click.
			public void onClick(View v) {
				Intent intent = new Intent(context,IcsTestActivity.class);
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
	/**为关注窗口实现监听类**/
	private OnClickListener itemsOnClick1= new View.OnClickListener(){
		// The toast appears as soon as the guanzhu button is pressed, before guanzhu sends its
		// request, so it does not reflect the server reply.
		public void onClick(View v) {
			gzmenuWindow.dismiss();
			switch (v.getId()) {
			case R.id.guanzhu:
				Toast.makeText(context, "已关注", Toast.LENGTH_LONG).show();
				guanzhu(iu,pos);
				break;
			default:
				break;
			}
		}
	};
	/**为取消关注窗口实现监听类**/
	private OnClickListener itemsOnClick2= new View.OnClickListener(){
		// Only the qxguanzhu button sends a request; any other id just closes the popup.
		public void onClick(View v) {
			pwindow.dismiss();
			switch (v.getId()) {
			case R.id.qxguanzhu:
				qxguanzhu(iu,pos);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The lists are kept as given, not copied; the stored user read here is read again before each
	 * later use, so a changed user is picked up.
	 */
	public WorldBaseAdapter(Context context,List<Model> listViewData,List<String> simage,ArrayList<Praise> listzan,ArrayList<Comment> listpinglun,ArrayList<Reprint> listreprint){
		this.context = context;
		this.nearby=listViewData;
		this.simage=simage;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listzan=listzan;
		this.listpinglun=listpinglun;
		this.listreprint=listreprint;
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
	}
	@Override
	public int getCount() {
		return nearby.size();//返回绑定数据的长度
	}
	@Override
	public Object getItem(int position) {
		return nearby.get(position);//根据位置返回对应数据
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are added or removed.
		return position;//返回对应item 的position值 
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is never reused: the result of this inflate is dropped and every call builds
		// a new row from R.layout.a, with new listeners, below.
		if (convertView == null) {
			LayoutInflater.from(context).inflate(R.layout.world_activity, null);
		}
		// Overwriting the shared holder here is what later lets agree reach the views of the last
		// built row.
		holder = new ViewHolder();
		View v = inflater.inflate(R.layout.a, null);
		holder.name = (TextView) v.findViewById(R.id.adapter_talk_nickName);//名字
		holder.tvContent = (TextView) v.findViewById(R.id.adapter_talk_content);//内容
		holder.tvContentf = (TextView) v.findViewById(R.id.adapter_talk_content_translation);//翻译内容
		holder.avatar = (ImageView) v.findViewById(R.id.adapter_talk_photo_iv);//头像
		holder.test_guanzhu=(TextView)v.findViewById(R.id.test_guanzhu);//关注
		holder.time = (TextView) v.findViewById(R.id.adapter_talk_time);//时间
		holder.image_slide_page=(ViewPager) v.findViewById(R.id.image_slide_page);//传过来的多张图片
		holder.layout=(LinearLayout) v.findViewById(R.id.layout);//转多张图片的线性布局
		holder.city=(TextView) v.findViewById(R.id.adapter_talk_address);//地理名字
		holder.imagezan=(ImageView) v.findViewById(R.id.adapter_talk_praise_iv);//图标
		holder.zhuanfa=(LinearLayout) v.findViewById(R.id.adapter_talk_forward);//转发
		holder.adapter_talk_voice=(LinearLayout) v.findViewById(R.id.adapter_talk_voice);//语音
		holder.pinglun=(LinearLayout) v.findViewById(R.id.adapter_talk_comment);//评论
		holder.tv_pinglun=(TextView) v.findViewById(R.id.adapter_talk_comment_tv);//评论转发赞的内容显示
		holder.f_voicetime=(TextView) v.findViewById(R.id.adapter_talk_voicetime);//语音的时间
		holder.rl = (RelativeLayout) v.findViewById(R.id.rl);
		holder.tv_zf = (TextView)v.findViewById(R.id.adapter_talk_forward_tv);
		holder.tv_dz = (TextView)v.findViewById(R.id.adapter_talk_praise_tv);
		// Comment, forward and like counts come straight from the Model; agree keeps T_count in
		// step after a like change.
		holder.tv_pinglun.setText(nearby.get(position).getC_count());//设置评论字符串
		holder.tv_zf.setText(nearby.get(position).getR_count());
		holder.tv_dz.setText(nearby.get(position).getT_count());
		 //转发
		holder.zhuanfa.setTag(position);
	    holder.zhuanfa.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	    		// Storing the post in item lets itemsOnClick send it on when a popup button is
	    		// pressed; the popup is shown at the bottom centre, anchored to a newly inflated
	    		// layout.
	    		item=nearby.get(position);
	    		menuWindow = new SelectPicPopupWindow2(context, itemsOnClick);
	    		menuWindow.showAtLocation(
	    		LayoutInflater.from(context).inflate(R.layout.hfs_world_activity, null),
	    		Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	    	}
	    });
	    //评论跳转
	    holder.pinglun.setTag(position);
	    holder.pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The post and its like, comment and reprint data go as separate extras;
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity.
				Model item=nearby.get(position);
				Intent intent=new Intent(context,WorldDetailActivity.class);
				intent.putExtra("model", item);
				intent.putExtra("zan", nearby.get(position).getAgreec());
				intent.putExtra("pinglun", nearby.get(position).getComments());
				intent.putExtra("reprint", nearby.get(position).getReprint());
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
	    //赋值城市
	    holder.city.setText(nearby.get(position).getAddress());
	    //点赞
	    if(nearby.get(position).getTurn().equals("yes")){
	    	holder.imagezan.setImageResource(R.drawable.yizan);
	    }else{
	    	holder.imagezan.setImageResource(R.drawable.zan);
	    }
	    //赞点击事件
	    holder.imagezan.setTag(position);
	    holder.imagezan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post id is read at click time; agree gets the clicked view but updates the
				// icon through the holder field.
				Model m=nearby.get(position);
				int i=m.getId();
				ImageView imagezan=(ImageView) v;
				agree(position,i,imagezan);
			}
		});
	    //显示语音按钮
	    holder.image_yuyin=(ImageView) v.findViewById(R.id.image_yuyin);
	    Log.e("", "语音啊语音：：："+nearby.get(position).getYuyin());
	    // This first check only handles null; the check below runs afterwards and decides the
	    // final visibility.
	    if(nearby.get(position).getYuyin()==null){
	    	holder.adapter_talk_voice.setVisibility(View.GONE);
	    	holder.image_yuyin.setVisibility(View.GONE);
	    	holder.f_voicetime.setVisibility(View.GONE);
	    	Log.e("", " 11111111111111111111111111111");
	    }else{
	    	Log.e("", " 2222222222222222222222222222222");
	    	holder.adapter_talk_voice.setVisibility(View.VISIBLE);
	    	holder.image_yuyin.setVisibility(View.VISIBLE);
	    	holder.f_voicetime.setVisibility(View.VISIBLE);
	    	holder.f_voicetime.setText(nearby.get(position).getF_voicetime()+"s");
	    }
	    // A null name or a single space hides all voice views; otherwise they show with the voice
	    // time plus "s", e.g. a voice time of 12 shows "12s".
	    if(nearby.get(position).getYuyin()==null||nearby.get(position).getYuyin().equals(" ")){
	    	holder.adapter_talk_voice.setVisibility(View.GONE);
	    	holder.image_yuyin.setVisibility(View.GONE);
	    	holder.f_voicetime.setVisibility(View.GONE);
	    	Log.e("", " 333333333333333333333333333333");
	    }else{
	    	holder.adapter_talk_voice.setVisibility(View.VISIBLE);
	    	holder.image_yuyin.setVisibility(View.VISIBLE);
	    	holder.f_voicetime.setVisibility(View.VISIBLE);
	    	holder.f_voicetime.setText(nearby.get(position).getF_voicetime()+"s");
	    	Log.e("", " 444444444444444444444444444");
	    }
	    
	    holder.image_yuyin.setTag(position);   //播放语音
	    // Returning true consumes every touch on the icon, so only the press branch does any work.
	    holder.image_yuyin.setOnTouchListener(new OnTouchListener() {
				
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				// On press, any earlier player is released first, then a new one is prepared
				// asynchronously and starts itself in onPrepared; setup errors are only printed
				// and no sound plays.
				if (event.getAction()==MotionEvent.ACTION_DOWN) {
					if (player != null) {
						player.release();
					}
					player=new MediaPlayer();
				    try {
				    	// The clip address is the media host prefix plus the post's voice name,
				    	// with no escaping.
				    	player.setDataSource("http://media.example/"+nearby.get(position).getYuyin());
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
				}else if(event.getAction()==MotionEvent.ACTION_DOWN){
					
				}
				return true;
			}
		});
	    
	    //给性别判断式给sex赋值给
	    sex=nearby.get(position).getSex();
	    //点击头像跳转到抽取个人的界面
	    holder.avatar.setTag(position);
	    holder.avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The values are read from nearby when the avatar is tapped, not when the row is
				// built.
				String s=nearby.get(position).getF_username();
				Intent it = new Intent();
				it.setClass(context, Nearby_PersonalActivity.class);
				it.putExtra("username", nearby.get(position).getName());
				it.putExtra("User_username", s);
				it.putExtra("Sex", nearby.get(position).getSex());
				context.startActivity(it);
			}
		});
	    
	    // Repeats the rule above for the icon alone, so it is shown whenever a voice name other
	    // than a single space exists.
	    if(nearby.get(position).getYuyin()!=null&&!nearby.get(position).getYuyin().equals(" ")){//判断语音是否为空
	    	holder.image_yuyin.setVisibility(View.VISIBLE);//不为空就显示
	    }
	    //赋值名字
	    holder.name.setText(nearby.get(position).getName());
	    //赋值内容
	    holder.tvContent.setText(nearby.get(position).getContent());
	    
        new UserInfo();
		// The stored user is reloaded for every row, so a changed language setting applies the
		// next time rows are bound.
		user1 = ShareDataLocal.getInstance(context).getUserInfo();
	  
	    // Translation is requested only when the user's language differs from the post's, and
	    // user_language must not be null. TranslateUtils fills tvContentf; the view is shown only
	    // while UserInfo.getFanyi() is 1, so with the switch at 0 the request still runs but the
	    // result stays hidden.
	    if(!user1.user_language.equals(nearby.get(position).getLanguage())){
	    	TranslateUtils.translateByHttpMasterPost(holder.tvContentf,nearby.get(position).getLanguage(),user1.user_language,nearby.get(position).getContent());
	    	if(UserInfo.getFanyi()==1){ // 1为翻译按钮设置开启状态，0为翻译按钮设置关闭状态
                holder.tvContentf.setVisibility(View.VISIBLE);
                System.out.println("源语言为:"+nearby.get(position).getLanguage()+ " 目标语言为："+user1.user_language+" 翻译的内容为："+nearby.get(position).getContent());
            }else{
               holder.tvContentf.setVisibility(View.GONE);
            }
	    }else{
	    	holder.tvContentf.setVisibility(View.GONE);
	    }
	    //赋值时间
	    holder.time.setText(nearby.get(position).getDate());
	    //赋值图片
	    if(!nearby.get(position).getImage().equals(" ")){//判断条件
	      FinalBitmap fb=FinalBitmap.create(context);
	      fb.configLoadingImage(R.drawable.image_bord_bg); 
	      fb.display(holder.avatar,context.getResources().getString(R.string.url) + "upload/"+nearby.get(position).getImage());
	    }else{
	    	holder.avatar.setBackgroundResource(R.drawable.nanb);
	    }
	    // 多张图片部分
	    String shuoimage=nearby.get(position).getShuoimage();//转过来说说的图片
		//实现图片分割
		if(shuoimage.equals(" ")||shuoimage.equals("")){
			holder.layout.setVisibility(View.GONE);
		}else{
			// String.split drops trailing empty strings, so "a.jpg," gives one name and "," gives
			// none, which is why a length of 0 is checked.
			s=shuoimage.split(",");
			// list is a field that is replaced for each row, so each ShuoImageAdapter is handed
			// the list object built for its own row.
			list=new ArrayList<String>();
			if(s.length==0){
				holder.layout.setVisibility(View.GONE);
			}else{
				// Each branch prefixes the media host to the first n names, n from 1 to 9, and
				// gives the list to a ShuoImageAdapter for this row; e.g. "x.jpg,y.jpg" gives the
				// host plus "x.jpg" and the host plus "y.jpg". With ten or more names no branch
				// matches, so the layout stays visible but the pager gets no adapter.
				if(s.length==1){
					 String url="http://media.example/"+s[0];
					 Log.e("", "s.length == 1=？"+url);
					 Log.e("", "s[0]"+s[0]);
					 Log.e("", "nearby.get(position).getF_username()"+nearby.get(position).getF_username());
					 list.add(url);
					 holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
				}else{
					if(s.length==2){
						 String url="http://media.example/"+s[0];
						 String url1="http://media.example/"+s[1];
						 list.add(url);
						 list.add(url1);
						 Log.e("", "url1url1url1"+url1);
						 holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
					}else{
						if(s.length==3){
							 String url="http://media.example/"+s[0];
							 String url1="http://media.example/"+s[1];
							 String url2="http://media.example/"+s[2];
							 list.add(url);
							 list.add(url1);
							 list.add(url2);
							 holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
						}else{
							if(s.length==4){
								   String url="http://media.example/"+s[0];
								   String url1="http://media.example/"+s[1];
								   String url2="http://media.example/"+s[2];
								   String url3="http://media.example/"+s[3];
								   list.add(url);
								   list.add(url1);
								   list.add(url2);
								   list.add(url3);
								   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
							}else{
								if(s.length==5){
									   String url="http://media.example/"+s[0];
									   String url1="http://media.example/"+s[1];
									   String url2="http://media.example/"+s[2];
									   String url3="http://media.example/"+s[3];
									   String url4="http://media.example/"+s[4];
									   list.add(url);
									   list.add(url1);
									   list.add(url2);
									   list.add(url3);
									   list.add(url4);
									   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
									}else{
										if(s.length==6){
											   String url="http://media.example/"+s[0];
											   String url1="http://media.example/"+s[1];
											   String url2="http://media.example/"+s[2];
											   String url3="http://media.example/"+s[3];
											   String url4="http://media.example/"+s[4];
											   String url5="http://media.example/"+s[5];
											   list.add(url);
											   list.add(url1);
											   list.add(url2);
											   list.add(url3);
											   list.add(url4);
											   list.add(url5);
											   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
											}else{
												if(s.length==7){
													   String url="http://media.example/"+s[0];
													   String url1="http://media.example/"+s[1];
													   String url2="http://media.example/"+s[2];
													   String url3="http://media.example/"+s[3];
													   String url4="http://media.example/"+s[4];
													   String url5="http://media.example/"+s[5];
													   String url6="http://media.example/"+s[6];
													   list.add(url);
													   list.add(url1);
													   list.add(url2);
													   list.add(url3);
													   list.add(url4);
													   list.add(url5);
													   list.add(url6);
													   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
													}else{
														if(s.length==8){
															   String url="http://media.example/"+s[0];
															   String url1="http://media.example/"+s[1];
															   String url2="http://media.example/"+s[2];
															   String url3="http://media.example/"+s[3];
															   String url4="http://media.example/"+s[4];
															   String url5="http://media.example/"+s[5];
															   String url6="http://media.example/"+s[6];
															   String url7="http://media.example/"+s[7];
															   list.add(url);
															   list.add(url1);
															   list.add(url2);
															   list.add(url3);
															   list.add(url4);
															   list.add(url5);
															   list.add(url6);
															   list.add(url7);
															   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
															}else{
																if(s.length==9){
																	   String url="http://media.example/"+s[0];
																	   String url1="http://media.example/"+s[1];
																	   String url2="http://media.example/"+s[2];
																	   String url3="http://media.example/"+s[3];
																	   String url4="http://media.example/"+s[4];
																	   String url5="http://media.example/"+s[5];
																	   String url6="http://media.example/"+s[6];
																	   String url7="http://media.example/"+s[7];
																	   String url8="http://media.example/"+s[8];
																	   list.add(url);
																	   list.add(url1);
																	   list.add(url2);
																	   list.add(url3);
																	   list.add(url4);
																	   list.add(url5);
																	   list.add(url6);
																	   list.add(url7);
																	   list.add(url8);
																	   holder.image_slide_page.setAdapter(new ShuoImageAdapter(context,list,nearby,position));//实现多张图片转发
																	}
															}
													}
												
											}
									}
								
							}
					}
				
				}
				
				}
			}
		}
	    // The row is returned with no holder tag, so later calls never get it back through
	    // convertView.
	    return v;
	}
	/**
	 * Only the fields assigned in getView are filled; img_sex, jiaweihaoyou, image, zan and
	 * linearLayout1 stay null.
	 */
	class ViewHolder{
		public TextView name;//名字
		public TextView f_voicetime;//语音时间
		private ImageView img_sex;//性别
		public TextView tvContent;//内容
		public TextView tvContentf;//翻译内容
		private TextView city;
		private ImageView imagezan;
		public ImageView image_yuyin;
		public TextView time;//时间
		public TextView test_guanzhu;
		public ImageView avatar;   //头像
		public ImageView jiaweihaoyou;
		public LinearLayout layout;
		public ViewPager image_slide_page;
		public TextView image;//多张图片
		public LinearLayout zan;
		public LinearLayout zhuanfa;
		public LinearLayout pinglun;
		public LinearLayout linearLayout1;
		public LinearLayout adapter_talk_voice;//语音布局
		private TextView tv_pinglun;
		private RelativeLayout rl;
		private TextView tv_zf;//转发赞的内容显示
		private TextView tv_dz;//转发赞的内容显示
	}
	/**关注**/
	public void guanzhu(String s, final int p ){
			// Sends a follow request from the stored user to user s. On "yes" post p is marked
			// attent "yes"; on "no" a failure toast appears. Only "yes", "no", a parse error or a
			// network failure closes the dialog.
			fh=new FinalHttp();
			user1 = ShareDataLocal.getInstance(context).getUserInfo();
			//初始化进度条
			final ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage("正在关注..."); 
			pd.show();
			String test=context.getResources().getString(R.string.url);
			String url=test+"Attent_Insert_Servlet?"+"username="+user1.username+"&friendusername="+s;
			// Only spaces are escaped, e.g. "a b" becomes "a%20b"; other characters in the names
			// go into the query as they are.
			url=url.replaceAll(" ", "%20");
			fh.get(url,new AjaxCallBack<String>() {
				public void onSuccess(String t){
					try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if (message.equals("no")) {
							Toast.makeText(context, "关注失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							// No notifyDataSetChanged follows here, unlike qxguanzhu, so rows show
							// the new state only at their next bind.
							nearby.get(p).setAttent("yes");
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
	/**取消关注**/
		public void qxguanzhu(String s, final int p ){
			// Works like guanzhu against the delete servlet, and also shows the same dialog text;
			// on "yes" it sets attent to "no" and asks the list to rebind.
			fh=new FinalHttp();
			user1 = ShareDataLocal.getInstance(context).getUserInfo();
			//初始化进度条
			final ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage("正在关注..."); 
			pd.show();
			String test=context.getResources().getString(R.string.url);
			String url=test+"Attent_Delete_Servlet?"+"username="+user1.username+"&friendusername="+s;
			url=url.replaceAll(" ", "%20");
			fh.get(url,new AjaxCallBack<String>() {
				public void onSuccess(String t){
					try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if (message.equals("no")) {
							Toast.makeText(context, "取消关注失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							nearby.get(p).setAttent("no");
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
					Toast.makeText(context, "取消关注失败", Toast.LENGTH_SHORT).show();
				}
			});
			
		}	
		/**赞说说**/
		public void agree(final int p,int i,ImageView imagezan){
			// Toggles a like on post i for the stored user; the reply chooses the direction, "yes"
			// when a like was added and "nono" when one was removed. The id and username go into
			// the query without escaping.
			fh=new FinalHttp();
			user1 = ShareDataLocal.getInstance(context).getUserInfo();
			final ProgressDialog pd = new ProgressDialog(context);
			pd.setMessage("正在提交请稍等..."); 
			pd.show();
			String test=context.getResources().getString(R.string.url);
			String str_http=test+"F_Turn_Insert_Servlet?t_fid="+i+"&t_username="+user1.username;
			fh.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if (message.equals("no")) {
							Toast.makeText(context, "点赞失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						} else if (message.equals("yes")) {
							Toast.makeText(context, "点赞成功", Toast.LENGTH_LONG).show();
							// The Model is updated first, then holder's icon and counter, then
							// notifyDataSetChanged rebuilds rows from the Model. E.g. a T_count of
							// "4" becomes "5". A non-numeric count makes parseInt throw
							// NumberFormatException, which the JSONException catch does not
							// handle.
							nearby.get(p).setTurn("yes");
							holder.imagezan.setImageResource(R.drawable.yizan);
							//点赞内容显示加以
							String s=nearby.get(p).getT_count();
							int i=Integer.parseInt(s);
							i=i+1;
							nearby.get(p).setT_count(i+"");
							holder.tv_dz.setText(i+"");
							notifyDataSetChanged();
							pd.dismiss();
						}else if(message.equals("nono")){
							// The reverse of the "yes" case: turn becomes "no", the plain icon
							// returns and the count drops by one, e.g. "5" to "4", with no lower
							// bound at zero.
							Toast.makeText(context, "取消成功", Toast.LENGTH_LONG).show();
							nearby.get(p).setTurn("no");
							holder.imagezan.setImageResource(R.drawable.zan);
							String s=nearby.get(p).getT_count();
							int i=Integer.parseInt(s);
							i=i-1;
							nearby.get(p).setT_count(i+"");
							holder.tv_dz.setText(i+"");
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
					// On a network failure the Model and icons are left as they were; only the
					// dialog closes and a toast appears.
					pd.dismiss();
					Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
}
