/*
 * Shows a screen with a three-page image strip at the top and two switchable feeds of posts. One
 * feed comes from C_Select_Servlet and is shown in listView; the other comes from
 * C_Ranking_Servlet and is shown in listViews. onCreate wires the views, fills the pager, then
 * loads the first feed. Each top button makes its list visible and reloads that feed. Each load
 * sends a GET with the stored user's name, parses the JSON reply into Model objects with their
 * praise, comment and reprint entries attached, and installs a fresh adapter. Both loaders write
 * the shared message, sumcount and listViewData fields.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.CRan_WorldBaseAdapter;
import com.ixrodex.dalralor.adapter.CWorldBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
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

/**
 * 世界圈
 */
public class SingWorldActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * The two tab buttons; the selected one gets the selectedbg background and cred text, the
	 * other the plain background and black text.
	 */
	private Button but_friend;
	private Button but_world;
	private ViewPager viewPager;// android-support-v4中的滑动组件
	private List<ImageView> images;// 滑动的图片集合
	private List<View> dots; // 图片标题正文的那些点
	private int currentItem; // 当前图片的索引号
	/**
	 * Index of the dot currently drawn black, so the next selection can turn it gray; it starts at
	 * 0 to match the pager's first page.
	 */
	private int oldPosition = 0; // 前一张图片的索引
	MyPagerAdapter adapter; // 图片集合的adapter
	/**
	 * Re-pointed by each successful load to the list that loader built, so it holds whichever feed
	 * arrived last.
	 */
	List<Model> listViewData = new ArrayList<Model>();// 集合结果
	/**
	 * listView shows the getRefresh feed and listViews the worldsing feed; onClick keeps exactly
	 * one of them visible.
	 */
	private XListView listView ;
	private XListView listViews;
	FinalHttp httpClient;
	private  User1 user1;
	/**
	 * message and sumcount are overwritten by whichever reply is parsed last, from either loader.
	 */
	private String message;// 返回的结果，
	private int sumcount;
	private ImageView iv_fabu;
	CRan_WorldBaseAdapter cwadapter;
	CWorldBaseAdapter wadapter;
	/**
	 * Assigned only by getRefresh, since worldsing declares a local of the same name, so the
	 * clear() calls in onClick reach only the list getRefresh built.
	 */
	ArrayList<Model> listViewDataRefresh;//刷新的数据
	/**
	 * These activity-level lists are what both adapters receive; the per-post lists built during
	 * parsing are separate locals stored inside each Model.
	 */
	private ArrayList<Praise> Listzan = new ArrayList<Praise>();
	private ArrayList<Comment> Listpinglun = new ArrayList<Comment>();
	private ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
	final List<String> simage= new ArrayList<String>();
	/**
	 * After each tab switch exactly one flag is true; clicking the tab that is already selected
	 * does nothing, so the feed is not reloaded twice.
	 */
	private boolean isFriend=true;//判断是否是刷新好友
	private boolean isWorld=false;//判断是否是刷新世界
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sing);
		// One client serves both loaders.
		httpClient=new FinalHttp();
		// Read once here; its username goes into every request URL built below.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// initView must run first because setUI calls viewPager.setAdapter, and setUI must fill
		// images before that call because the adapter's getCount reads images.
		initView();
		setUI();
		//根据ID查询我的列表
		getRefresh(0);
	}
	
	/**
	 * Shown in place of the list when a reply reports zero posts.
	 */
	private TextView text;
	
	public void initView() {
		but_friend= (Button) findViewById(R.id.personal_top_but_friend);
		but_world=(Button) findViewById(R.id.personal_top_but_world);
		but_friend.setOnClickListener(this);
		but_world.setOnClickListener(this);
		listView = (XListView) findViewById(R.id.listView);
		listViews=(XListView) findViewById(R.id.listViews);
		viewPager = (ViewPager) findViewById(R.id.vp);
		adapter = new MyPagerAdapter();
		// The listener indexes dots, which setUI creates later; this is fine because no page can
		// be selected before setUI attaches the adapter.
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		
		iv_fabu = (ImageView) findViewById(R.id.iv_fabu);// 发布说一说
		iv_fabu.setOnClickListener(this);
		
		text = (TextView) findViewById(R.id.text);
	}

	/**
	 * 图片轮播条目改变事件监听器
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Example: on the first page oldPosition is 0; swiping to page 1 turns dot_1 black, turns
		 * dot_0 gray, and stores 1 for the next swipe.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(position).setBackgroundResource(R.drawable.point_black);// 选中位置的图片
			dots.get(oldPosition).setBackgroundResource(R.drawable.point_gray);// 非选中的图片
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int state) {
		}

		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// setUI always makes three pages, matching the three dots that onPageSelected indexes
			// by the same position.
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the ImageView itself, so an identity check is enough.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The same ImageView is removed here and added back in instantiateItem, so each page
			// view is reused rather than rebuilt.
			container.removeView(images.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			container.addView(images.get(position));
			return images.get(position);
		}
	}

	/**
	 * 初始化UI
	 */
	protected void setUI() {

		// 白色小点
		dots = new ArrayList<View>();
		// Dot order must match page order, since onPageSelected maps position n to dots.get(n).
		dots.add(findViewById(R.id.dot_0));
		dots.add(findViewById(R.id.dot_1));
		dots.add(findViewById(R.id.dot_2));

		images = new ArrayList<ImageView>();
		// All three pages get the cx1 background.
		for (int i = 0; i < 3; i++) {//循环是滑动条长度
			ImageView imageView = new ImageView(this);
			imageView.setBackgroundResource(R.drawable.cx1);
			images.add(imageView);
		}
		// Attaching the adapter only after images is filled keeps getCount from reading a null
		// list.
		viewPager.setAdapter(adapter);

	}

	/**
	 * Three drawable ids, one per page, in order cx1, cx2, cx3.
	 */
	private int[] getImageResIDs() {
		return new int[] { R.drawable.cx1, R.drawable.cx2, R.drawable.cx3 };
	}

	//返回按钮
	public void back(View v){
		this.finish();
	}
	
	
	@Override
	public void onClick(View v) {
		// The intent is only used by the iv_fabu case, which opens SingWriteTalk_Activity.
		Intent it=new Intent();
		switch (v.getId()) {
		case R.id.iv_fabu:
			
			it.setClass(SingWorldActivity.this, SingWriteTalk_Activity.class);
			startActivity(it);
			break;
		case R.id.personal_top_but_friend:
			if(!isFriend){
				// After getRefresh this list is the same object the friend adapter displays, so
				// clearing it and notifying empties listView before the reload fills it again.
				if (listViewDataRefresh != null) {
					listViewDataRefresh.clear();
					if (wadapter != null) {
						wadapter.notifyDataSetChanged();
					}
				}
				listView.setVisibility(View.VISIBLE);
				listViews.setVisibility(View.GONE);
				//背景颜色切换
				but_friend.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
				but_world.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				//联网刷新好友数据
				
				getRefresh(0);
				isFriend=true;
				isWorld=false;
				//文字颜色切换
				but_friend.setTextColor(getResources().getColor(R.color.cred));
				but_world.setTextColor(getResources().getColor(R.color.black));
			}
			break;
		case R.id.personal_top_but_world:
			if(!isWorld){
				if (listViewDataRefresh != null) {
					listViewDataRefresh.clear();
					// listViews becomes visible, but the list emptied here still belongs to the
					// friend adapter, not to the ranking list.
					if (wadapter != null) {
						wadapter.notifyDataSetChanged();
					}
				}
				listView.setVisibility(View.GONE);
				listViews.setVisibility(View.VISIBLE);
				//背景颜色切换
				but_friend.setBackgroundResource(R.drawable.nearby_personal_top_btnbg);
				but_world.setBackgroundResource(R.drawable.nearby_personal_top_btnselectedbg);
				//联网刷新世界数据
				
				worldsing(0);
				isFriend=false;
				isWorld=true;
				//文字颜色切换
				but_friend.setTextColor(getResources().getColor(R.color.black));
				but_world.setTextColor(getResources().getColor(R.color.cred));
			}
			break;
			
		default:
			break;
		}
	}

	// 联网
	public void getRefresh(final int count) {
		// A new dialog is created per call and dismissed on the "no", zero-count, loaded,
		// parse-error and network-failure paths below.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();

		// Builds base + "C_Select_Servlet?username=<name>&type=c&count=<count>"; with count 0 the
		// query ends in "&count=0". Every shown caller passes 0.
		String str_http = getResources().getString(R.string.url)
				+ "C_Select_Servlet?username=" + user1.username + "&"
				+ "type=" + "c" + "&" + "count=" + count;

		httpClient.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// The reply is read as an object with message, count, list, list_turn,
					// list_comment and list_reprint; any missing key makes getString, getInt or
					// getJSONArray throw JSONException, which the catch below handles.
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					sumcount = obj.getInt("count");// 总共有多少条
					
					// "no" means failure, "yes" with a nonzero count means posts to show, and
					// "yes" with count 0 means the empty view.
					if (message.equals("no")) {
						Toast.makeText(SingWorldActivity.this, "世界圈查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
					else if (message.equals("yes")) {
						if(sumcount!=0){
						// A fresh list on each load leaves the list held by any earlier adapter
						// untouched.
						listViewDataRefresh = new ArrayList<Model>(); // 刷新的集合结果
						JSONArray marks = obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
							JSONObject o = (JSONObject) marks.get(i);
							// Per-post lists that shadow the activity fields and end up only
							// inside this post's Model.
							ArrayList<Praise> Listzan = new ArrayList<Praise>();
							ArrayList<Comment> pinglun = new ArrayList<Comment>();
							ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
							
							Model model = new Model();
							model.setId(o.getInt("id"));
							model.setName(o.getString("f_name"));
							model.setContent(o.getString("f_say"));
							model.setAddress(o.getString("f_position"));
							model.setDate(o.getString("f_time"));
							model.setImage(o.getString("f_nameimage"));// 头像
							model.setF_username(o.getString("f_username"));
							model.setSex(o.getString("sex"));
							model.setYuyin(o.getString("f_voice"));
							model.setAttent(o.getString("attent"));// 是否关注
							model.setF_city(o.getString("f_city"));
							model.setC_count(o.getString("c_count"));
							model.setT_count(o.getString("t_count"));
							model.setR_count(o.getString("r_count"));
							model.setLanguage(o.getString("language"));
							model.setF_toper(o.getString("f_toper"));// 承接人的用户名
							model.setF_top(o.getString("f_top"));
							o.getString("f_username");
							model.setShuoimage((o.getString("f_image")
									.replaceAll("&", "&")));// 说说内容的背景图
							String url = o.getString("f_image");
							url.replaceAll("&", "&");
							System.out.println(model.getShuoimage());
							model.setTurn(o.getString("turn"));
							
							// Every post scans the whole list_turn array and keeps entries whose
							// t_fid equals its id; for example, post 7 against t_fid values 7, 9,
							// 7 keeps two praises.
							JSONArray listz = obj.getJSONArray("list_turn");
							for (int j = 0; j < listz.length(); j++) {
								JSONObject ob = (JSONObject) listz.get(j);
								if (model.getId() == ob.getInt("t_fid")) {
									Praise c = new Praise();
									// 通通过f_id判断是否对应内容的赞
									c.setF_id(ob.getString("t_fid"));
									c.setName(ob.getString("t_name"));
									c.setImage(ob.getString("image"));
									Listzan.add(c);
								}
								// The setter runs on every pass with the same list, so an empty
								// list_turn array means it is never called for this post.
								model.setAgreec(Listzan);
							}

							// Comments are matched the same way, through c_fid.
							JSONArray marks1 = obj.getJSONArray("list_comment");
							for (int j = 0; j < marks1.length(); j++) {
								JSONObject ob = (JSONObject) marks1.get(j);
								if (model.getId() == ob.getInt("c_fid")) {
									Comment b = new Comment();
									// 通通过f_id判断是否对应内容的评论，
									b.setId(ob.getString("c_fid"));
									b.setName(ob.getString("c_name"));
									b.setText(ob.getString("c_text"));
									b.setImage(ob.getString("c_image"));
									b.setTime(ob.getString("c_time"));
									pinglun.add(b);
								}
								model.setComments(pinglun);
							}
							// Reprints are matched the same way, through r_fid.
							JSONArray marksr = obj.getJSONArray("list_reprint");
							for (int j = 0; j < marksr.length(); j++) {
								JSONObject ob = (JSONObject) marksr.get(j);
								if (model.getId() == ob.getInt("r_fid")) {
									Reprint reprint = new Reprint();
									// 通通过f_id判断是否对应内容的转发，
									reprint.setR_id(ob.getString("r_fid"));
									reprint.setName(ob.getString("r_name"));
									reprint.setImage(ob.getString("image"));
									listreprint.add(reprint);
								}
								model.setReprint(listreprint);
							}
							listViewDataRefresh.add(model);
						}
						//循环条目结束
						listViewData = listViewDataRefresh;
						// A new adapter replaces any earlier one; it gets the freshly built posts
						// plus the activity-level lists, not the per-post lists stored inside each
						// Model.
						wadapter = new CWorldBaseAdapter(
								SingWorldActivity.this, listViewData,simage,
								Listzan, Listpinglun, listreprint);
						listView.setAdapter(wadapter);
						wadapter.notifyDataSetChanged();
						}else{
							Toast.makeText(SingWorldActivity.this, "加载完成",
									Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);
						}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();

				}
			}

			// Network or HTTP failure only dismisses the dialog and toasts; the current list and
			// flags stay as they were.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(SingWorldActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});

	}
	
	//世界热门刷新
	public void worldsing(final int count){
		// Works like getRefresh but calls C_Ranking_Servlet, also reads i_count, and fills
		// listViews through cwadapter.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		
		// Builds base + "C_Ranking_Servlet?username=<name>&type=c&count=<count>", which is logged
		// before sending.
		String str_http=getResources().getString(R.string.url)+"C_Ranking_Servlet?username="
				+user1.username+"&type="+"c"+"&count="+count;
		Log.i("世界热门刷新str_http......", str_http+"");
		httpClient.get(str_http,new AjaxCallBack<String>(){
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");

					sumcount = obj.getInt("count");// 总共多少条
					
					if (message.equals("no")) {
						Toast.makeText(SingWorldActivity.this, "世界圈查询失败",
								Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
					else if (message.equals("yes")) {
						if(sumcount!=0){
						// This local shadows the listViewDataRefresh field, so onClick's clear()
						// never reaches the list built here.
						final ArrayList<Model> listViewDataRefresh = new ArrayList<Model>(); // 刷新的集合结果
						JSONArray marks=obj.getJSONArray("list");
						for (int i = 0; i < marks.length(); i++) {
				            JSONObject o = (JSONObject) marks.get(i);
				            ArrayList<Praise> Listzan = new ArrayList<Praise>();
							ArrayList<Comment> pinglun = new ArrayList<Comment>();
							ArrayList<Reprint> listreprint = new ArrayList<Reprint>();
				            Model model = new Model();
				            model.setId(o.getInt("id"));
				            model.setName(o.getString("f_name"));
				            model.setContent(o.getString("f_say"));
				            model.setAddress(o.getString("f_position"));
				            model.setDate(o.getString("f_time"));
				            model.setImage(o.getString("f_nameimage"));// 头像
				            model.setF_username(o.getString("f_username"));
				            model.setSex(o.getString("sex"));
				            model.setYuyin(o.getString("f_voice"));
				            model.setAttent(o.getString("attent"));// 是否关注
				            model.setF_city(o.getString("f_city"));
				            model.setC_count(o.getString("c_count"));
				            model.setT_count(o.getString("t_count"));
				            model.setR_count(o.getString("r_count"));
				            model.setLanguage(o.getString("language"));
				            model.setF_toper(o.getString("f_toper"));//承接人的用户名
				            model.setF_top(o.getString("f_top"));
			                model.setF_top(o.getString("f_top"));
			                // i_count is read only by this loader; a reply without it throws
			                // JSONException and the dialog is dismissed in the catch.
			                model.setI_count(o.getString("i_count"));
			                o.getString("f_username");
				            model.setShuoimage((o.getString("f_image").replaceAll("&", "&")));//说说内容的背景图
				            String url=o.getString("f_image");
						    url.replaceAll("&", "&");
						    System.out.println(model.getShuoimage());
				            model.setTurn(o.getString("turn"));
				            // Praises, comments and reprints are attached per post exactly as in
				            // getRefresh, by matching t_fid, c_fid and r_fid to the post id.
				            JSONArray listz=obj.getJSONArray("list_turn");
				            for(int j=0;j<listz.length();j++){
				            	JSONObject ob=(JSONObject) listz.get(j);
				            	if(model.getId()==ob.getInt("t_fid")){
				            		Praise c = new Praise();
				            		//通通过f_id判断是否对应内容的赞
				            		c.setF_id(ob.getString("t_fid"));
				            		c.setName(ob.getString("t_name"));
				            		c.setImage(ob.getString("image"));
				            		Listzan.add(c);
				            	}
				            	model.setAgreec(Listzan);
				            }
				            
				            JSONArray marks1 = obj.getJSONArray("list_comment");
				            for (int j = 0; j < marks1.length(); j++) {
								JSONObject ob = (JSONObject) marks1.get(j);
								if(model.getId()==ob.getInt("c_fid")){
				            	Comment b = new Comment();
				            	//通通过f_id判断是否对应内容的评论，
				            	//注意c_fid应该在查询的时候改一下，应与查询的类型对应
				            	b.setId(ob.getString("c_fid"));
				            	b.setName(ob.getString("c_name"));
				            	b.setText(ob.getString("c_text"));	
				            	b.setImage(ob.getString("c_image"));
				            	b.setTime(ob.getString("c_time"));
				            	pinglun.add(b); 
				            	}
				            	model.setComments(pinglun);
							}
				            JSONArray marksr=obj.getJSONArray("list_reprint");
				            for(int j=0;j<marksr.length();j++){
				            	JSONObject ob=(JSONObject) marksr.get(j);
				            	if(model.getId()==ob.getInt("r_fid")){
				            	Reprint reprint =new Reprint();
				            	//通通过f_id判断是否对应内容的转发，
				            	reprint.setR_id(ob.getString("r_fid"));
				            	reprint.setName(ob.getString("r_name"));
				            	reprint.setImage(ob.getString("image"));
				            	listreprint.add(reprint);
				            	}
				            	model.setReprint(listreprint);
				            }
				            listViewDataRefresh.add(model);
				        }
						// listViewData now points at the ranking posts, while the friend adapter
						// keeps its own earlier list.
						listViewData = listViewDataRefresh;
						// A fresh ranking adapter replaces the earlier one each load and receives
						// the activity-level lists as well.
						cwadapter = new CRan_WorldBaseAdapter(
								SingWorldActivity.this, listViewData,simage,Listzan, Listpinglun, listreprint);
						listViews.setAdapter(cwadapter);
						cwadapter.notifyDataSetChanged();
						}
						else{
							Toast.makeText(SingWorldActivity.this, "加载完成",
									Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE);
					}
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				
			}

			// Same failure handling as getRefresh: dismiss the dialog and show a short toast.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(SingWorldActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
		
	}
}
