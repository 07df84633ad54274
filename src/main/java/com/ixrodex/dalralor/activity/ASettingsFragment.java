/*
 * Builds the current user's profile page: nickname, IU number, three counts, city and avatar, plus
 * tiles that open other screens. onActivityCreated loads the cached User1, binds views and
 * restores the saved background. It then requests the profile, posts a JIXUAN message that loads
 * the avatar, and registers a receiver whose "UPADTE" broadcasts post that message again. onResume
 * repeats the profile request whenever the fragment returns. The background toggle in onClick
 * saves its choice to DemoApplication.acache and broadcasts it as "UFO", and onDestroy unregisters
 * the receiver.
 */
package com.ixrodex.dalralor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Jdpush;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "更多"页面
 * 
 */
public class ASettingsFragment extends Fragment implements View.OnClickListener {
	
	
	
	/**
	 * Background image whose drawable the theme toggle swaps between bg_white and bg_s_black.
	 */
	ImageView image;
	RelativeLayout rl_setting;
	LinearLayout my_ll_haoyouquan,my_ll_shijiequan,my_ll_xiaodian,my_ll_fanyi,
	             my_ll_mytools,my_ll_myqianbao,my_ll_fankui;
	/**
	 * What code sent by both worker threads; it is the handler's only case.
	 */
	private static final int JIXUAN = 0;
	LinearLayout lalala;
	RelativeLayout my_bg_ll;
	/**
	 * Parity of this counter picks the background: even is white, odd is black. onActivityCreated
	 * starts it from the saved THEM_BG, so the first tap switches to the other one.
	 */
	int num = 1;
	private LinearLayout lguanzhu;
	private LinearLayout fensi;
	private LinearLayout paiming;
	RelativeLayout my_bg_choose;
	
	TextView address;
	TextView tv_guanzhu,tv_fensi,tv_paiming;
	public Handler mainHandler = null;
	
	TextView nickName;
	/**
	 * HTTP client created in onActivityCreated; userInfo reuses it for every profile request.
	 */
	FinalHttp finalHttp;
	CircularImage userPhoto;
	
	/**
	 * Login user read once from ShareDataLocal in onActivityCreated; its username keys every
	 * request and Intent extra, and its user_image drives the avatar in the handler.
	 */
	private User1 user1;
	TextView iu_number;
	
	/**
	 * Last value of the response's message field, set by userInfo's callback.
	 */
	String message;
	@Override
	public void onResume() {  
	    Log.e("HJJ", "ArrayListFragment **** onResume...");
	    super.onResume(); 
	    // Restored with isConflict set, no view is bound (see onActivityCreated), so nothing is fetched.
	    if (nickName != null) {
	        userInfo();
	    }
	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.hfs_my_activity, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Created, like user1 below, before the isConflict early return, so both are set on every
		// path through this method.
		finalHttp = new FinalHttp();
		
		// 得到用户的用户名
		 user1 = ShareDataLocal.getInstance(getActivity())
				.getUserInfo();
		
		//判断用户是否退出登录
		if (savedInstanceState != null
				&& savedInstanceState.getBoolean("isConflict", false))
			return;
		
		
			// When restored with isConflict set, the method returns before this point, so no view
			// is bound, no request is sent (onResume skips it too) and no receiver is registered.
			lalala = (LinearLayout) getView().findViewById(R.id.lalala);
			//设置背景透明度
			lalala.getBackground().setAlpha(50);//(0~255)透明度值 ， 0为完全透明，255为不透明   
			
			  my_bg_ll = (RelativeLayout) getView().findViewById(R.id.my_bg_ll);
			//换背景
			my_bg_choose = (RelativeLayout) getView().findViewById(R.id.my_bg_choose);
			my_bg_choose.setOnClickListener(this);
			
			lguanzhu = (LinearLayout) getView().findViewById(R.id.lguanzhu);
			lguanzhu.setOnClickListener(this);
			
			fensi = (LinearLayout) getView().findViewById(R.id.fensi);
			fensi.setOnClickListener(this);
			
			paiming = (LinearLayout) getView().findViewById(R.id.paiming);
			paiming.setOnClickListener(this);
			
			//头像
			userPhoto = (CircularImage) getView().findViewById(R.id.userPhoto);
			userPhoto.setOnClickListener(this);
			
			//设置
			rl_setting = (RelativeLayout) getView().findViewById(R.id.rl_setting);
			rl_setting.setOnClickListener(this);
			//朋友圈
			my_ll_haoyouquan = (LinearLayout) getView().findViewById(R.id.my_ll_haoyouquan);
			my_ll_haoyouquan.setOnClickListener(this);
			//世界圈
			my_ll_shijiequan = (LinearLayout) getView().findViewById(R.id.my_ll_shijiequan);
			my_ll_shijiequan.setOnClickListener(this);
			//小店
			my_ll_xiaodian = (LinearLayout) getView().findViewById(R.id.my_ll_xiaodian);
			my_ll_xiaodian.setOnClickListener(this);
			//翻译
			my_ll_fanyi = (LinearLayout) getView().findViewById(R.id.my_ll_fanyi);
			my_ll_fanyi.setOnClickListener(this);
			//工具
			my_ll_mytools = (LinearLayout) getView().findViewById(R.id.my_ll_mytools);
			my_ll_mytools.setOnClickListener(this);
			//钱包
			my_ll_myqianbao = (LinearLayout) getView().findViewById(R.id.my_ll_myqianbao);
			my_ll_myqianbao.setOnClickListener(this);
			//反馈
			my_ll_fankui = (LinearLayout) getView().findViewById(R.id.my_ll_fankui);
			my_ll_fankui.setOnClickListener(this);
			
			//iu number
			iu_number = (TextView) getView().findViewById(R.id.iu_number);
			
			//关注 粉丝 排名
			tv_guanzhu = (TextView) getView().findViewById(R.id.tv_guanzhu);
			tv_fensi = (TextView) getView().findViewById(R.id.tv_fensi);
			tv_paiming = (TextView) getView().findViewById(R.id.tv_paiming);
			
			//地址
			address = (TextView) getView().findViewById(R.id.address);
			
			//昵称
			nickName = (TextView) getView().findViewById(R.id.nickName);
			image = (ImageView) getView().findViewById(R.id.image);
			// A saved "0" gives num 2 and the white image; anything else, including no saved
			// value, gives 1 and the black one.
			num = "0".equals(DemoApplication.acache.getAsString("THEM_BG")) ? 2 : 1;
			image.setBackgroundResource(num % 2 == 0 ? R.drawable.bg_white : R.drawable.bg_s_black);
			
			// Shows the cached values right away; the response of userInfo later overwrites the
			// nickname with the server's user_name.
			nickName.setText(user1.user_name);       //用户名
			iu_number.setText("IU:"+user1.username); //IU号
		
			
			/**
			 * 延迟执行代码   -- 显示图片
			 */	
			new Thread(){
				@Override
				public void run() {
					Looper.prepare();
					Message msg = new Message();
					msg.what = JIXUAN;
					handler.sendMessage(msg);
					// Quitting before loop() makes loop() return at once, so the thread ends right
					// after sending.
					Looper.myLooper().quitSafely();
					Looper.loop();	
				};
			}.start();
			
			
			//获取好友信息
			userInfo();
			
			
	    //获取推送的信息 
	    initTitlePush();
				
	}

	
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates the
	 * fragment, so both worker threads hand their messages to that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			
			case JIXUAN:
				// 用户图像
				Log.e("","收到了.............");
				// Triggers another profile request besides the direct one in onActivityCreated,
				// then sets the avatar from the cached user1.user_image.
				userInfo();
				String imageName = user1.user_image;
				// A single space marks a user without an avatar, which gets the nanb drawable; any
				// other name is fetched from <url>upload/<name>.
				if(!imageName.equals(" ")){
				
				FinalBitmap fb = FinalBitmap.create(getActivity());
				fb.display(userPhoto, getResources().getString(R.string.url) + "upload/"
						+ imageName);
				}else{
					userPhoto.setBackgroundResource(R.drawable.nanb);
				}
				
				break;
			}
		}

	};
	
	
	

	@Override
	public void onClick(View v) {
		Intent it = new Intent();
			switch (v.getId()) {
			
			
			case R.id.fensi:
			//FESEI
			   it.setClass(getActivity(), FeiSiActivity.class);
			   // Both this screen and the follow screen receive "name" = "w" and the user's IU
			   // number under "IU"; the ranking screen below gets only "name".
			   it.putExtra("name", "w");
			   it.putExtra("IU", user1.username);
			   startActivity(it);
			   break;
			   
			/**
             * 换背景
             */
		    case R.id.my_bg_choose:
		    		//新建Intent对象
	                Intent intent = new Intent("UFO");
	                //新建Bundle传送数据
	                Bundle bundle = new Bundle();
	                //写入
	                
	                num++;
	                if(num%2==0){
	                	image.setBackgroundResource(R.drawable.bg_white);
	                	DemoApplication.acache.put("THEM_BG", "0");
	                	 bundle.putString("UFO", "0");
	                }else{
	                	image.setBackgroundResource(R.drawable.bg_s_black);
	                	DemoApplication.acache.put("THEM_BG", "1");
	                	 bundle.putString("UFO", "1");
	                }
	                //添加到Intent
	                intent.putExtras(bundle);
	                // Receivers registered for action "UFO" get the new choice from the extra of
	                // the same name.
	                getActivity().sendBroadcast(intent);
		    	break;
		    	
			/**
			 * 设置
			 */
		    case R.id.rl_setting:
		    		it.setClass(getActivity(), SetActivity.class);
		    		startActivity(it);
		    	break;
			
			/**
			 * 头像
			 */
			case R.id.userPhoto:
				// 头像
				it.setClass(getActivity(), Personal_dataActivity.class);
				startActivity(it);
				break;
			/**
			 * 关注
			 */
			case R.id.lguanzhu:
				//关注
				it.setClass(getActivity(), GuanzhuActivity.class);
				it.putExtra("name", "w");
				it.putExtra("IU", user1.username);
				startActivity(it);
				break;
			/**
			 * 名次
			 */
			case R.id.paiming:
				//排名 
				it.setClass(getActivity(), RankingActivity.class);
				it.putExtra("name", "w");
				startActivity(it);
				break;
			/**
			 * 好友圈
			 */	
			case R.id.my_ll_haoyouquan:
				//好友圈 --装逼圈~
				it.setClass(getActivity(), W_Friends_CircleActivity.class);
				startActivity(it);
				break;
				
				
				
				/**
				 * 世界圈
				 */	
				case R.id.my_ll_shijiequan:
					//世界圈
					it.setClass(getActivity(), W_WorldRingActivity.class);
					startActivity(it);
					break;
					
					/**
					 * 小店
					 */	
					case R.id.my_ll_xiaodian:
						//小店
						it.setClass(getActivity(), XD_Activity.class);
						startActivity(it);
					
						break;
					/**
					 * 钱包
					 */	
					case R.id.my_ll_myqianbao:
						//钱包
						it.setClass(getActivity(), ZH_Activity.class);
						startActivity(it);
						break;
						
						/**
						 * 反馈信息
						 */	
						case R.id.my_ll_fankui:
							//反馈
							it.setClass(getActivity(), FeedbackActivity.class);
							startActivity(it);
							break;
							
			// Any other id starts nothing; the Intent built at the top is dropped.
			default:
				break;
				
			
			
			}
	}


	/**
	 * 解析好友和关注
	 */
	private void userInfo() {

		// 根据用户的IU，取到用户信息
		String str_http = getResources().getString(R.string.url)
				+ "Jdpush_Select_Servlet?username=" + user1.username;
		Log.e("", "xinxi:::::::::;"+ str_http);
		Log.e("","1 user1.username头像：：：：：：：：http://images.example/"+user1.username);
		// Sends GET <url>Jdpush_Select_Servlet?username=<IU>; only onSuccess is overridden, so the
		// views change only when a response body arrives.
		finalHttp.get(str_http, new AjaxCallBack<String>() {

			@SuppressWarnings("static-access")
			@Override
			public void onSuccess(String t) {
				
				
				
				try {
					//粉丝，关注，排名
					JSONObject obj	= new JSONObject(t);
					// getString throws JSONException on a missing key; the catch below then stops
					// parsing, leaving views already set by earlier steps as they are.
					message = obj.getString("message");
					// "no" and "yes" (requests pending) both carry counts plus an ay_user object
					// (name, city, image). Any other value leaves the views unchanged.
					if(message.equals("no")){
					// The counts map as u_list to tv_guanzhu, f_list to tv_fensi and c_list to
					// tv_paiming, the same in both branches.
					String c_list = obj.getString("c_list");
					String f_list = obj.getString("f_list");				
					String u_list = obj.getString("u_list");
					
					//设置文字
					tv_guanzhu.setText(u_list);
					tv_fensi.setText(f_list);
					tv_paiming.setText(c_list);
					
					//每人好友
					
					String list_ay = obj.getString("list_ay");
					
					Jdpush push = new Jdpush();
					push.setC_list(c_list);
					push.setF_list(f_list);
					push.setU_list(u_list);
					
					JSONObject ayUser = new JSONObject(t).getJSONObject("ay_user");
					//用户名
					String  userName = ayUser.getString("user_name");
					//用户地区
					String user_area = ayUser.getString("user_area");
					//用户头像
					String  user_image = ayUser.getString("user_image");
					//用户城市
					String user_city = ayUser.getString("user_city");
					
					//设置
					address.setText(user_city);
					nickName.setText(userName);
					//演示:
					FinalBitmap fb = FinalBitmap.create(getActivity());
					// Only the "no" branch reloads the avatar, from <url>upload/ plus the server's
					// user_image; the "yes" branch keeps whatever avatar is shown.
					fb.display(userPhoto, getResources().getString(R.string.url) + "upload/"+ user_image);
					Log.e("","头像：：：：：：：：http://images.example/"+user_image);
			
					
					}else if(message.equals("yes")){
						
						String c_list = obj.getString("c_list");
						String f_list = obj.getString("f_list");				
						String u_list = obj.getString("u_list");
						
						//设置文字
						tv_guanzhu.setText(u_list);
						tv_fensi.setText(f_list);
						tv_paiming.setText(c_list);
						
						//每人好友
						
						String list_ay = obj.getString("list_ay");
						
						Jdpush push = new Jdpush();
						push.setC_list(c_list);
						push.setF_list(f_list);
						push.setU_list(u_list);
						// In this branch only city and nickname are refreshed from ay_user.
						address.setText(obj.getJSONObject("ay_user").getString("user_city"));
						nickName.setText(obj.getJSONObject("ay_user").getString("user_name"));
					 
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			   

				
			}

		});

	}
	
	
	/**
	 * 拿到推送过来的信息
	 */
	private MyBroadcastReceiver myBroadcastReceiver;
	/**
	 * Each call creates and registers a new receiver stored in myBroadcastReceiver; onDestroy
	 * unregisters only the one held there, so this runs once per view setup.
	 */
	public void initTitlePush() {
		// 注册接受消息广播

		myBroadcastReceiver = new MyBroadcastReceiver();
		// 动态注册,不能静态注册
		IntentFilter filter = new IntentFilter();
		// 只接收action为UPADTE的广播
		filter.addAction("UPADTE");

		// Registered on the hosting activity rather than the fragment, so it stays active until
		// onDestroy removes it.
		getActivity().registerReceiver(myBroadcastReceiver, filter);
	}

	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    //退出activity前关闭广播 (none was registered when restored with isConflict set)
	    if (myBroadcastReceiver != null) {
	        getActivity().unregisterReceiver(myBroadcastReceiver);
	    }
	}
	
	
	/**
	 * Listens for "UPADTE" and, when its extra of the same name is "0", posts JIXUAN through the
	 * same worker-thread pattern as onActivityCreated, which re-requests the profile and redraws
	 * the avatar.
	 */
	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("UPADTE")) {
		
				try {
					
					// A missing extra leaves picur null; the exception from equals is caught below
					// and the broadcast is ignored.
					String picur = intent.getStringExtra("UPADTE");
					
					if(picur.equals("0")){
						
					
					String	 picc = user1.user_image .toString();
						// 用户图像
						new Thread(){
							@Override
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
				} catch (Exception e) {

				}	
			}
		}
	}
	
	
	/**
	 * At most one flag is written, isConflict taking precedence; onActivityCreated checks
	 * isConflict to skip view setup after a restore. The cast requires the host to be
	 * MainActivity.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (((MainActivity) getActivity()).isConflict) {
			outState.putBoolean("isConflict", true);
		} else if (((MainActivity) getActivity()).getCurrentAccountRemoved()) {
			outState.putBoolean("account_removed", true);
		}
	}
	
	public static final int MYC = 101;
	
}
