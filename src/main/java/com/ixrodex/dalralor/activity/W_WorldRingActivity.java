/*
 * Shows a paged feed of world-circle posts fetched from a servlet, and lets the user pull to
 * refresh, page further, toggle a global translation flag and open the post-writing screen.
 * onCreate builds the views and calls world with offset 0. Pulling down calls getRefresh, which
 * rebuilds the list and the adapter; pulling up calls world with the offset raised by 20, which
 * appends. Both requests parse the same JSON shape: a status message, a count, the posts in list,
 * and flat list_turn, list_comment and list_reprint arrays that are joined to posts by id.
 * listViewData, adapter, count, message and sumcount are shared by these calls and their
 * callbacks.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.W_WorldBaseAdapter;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.view.XListView;
import com.ixrodex.dalralor.vo.Model;
import com.ixrodex.dalralor.vo.Reprint;
import com.ixrodex.dalralor.vo.User1;
import com.ixrodex.dalralor.vo.UserInfo;
import com.ixrodex.dalralor.vo.Comment;
import com.ixrodex.dalralor.vo.Praise;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class W_WorldRingActivity extends BaseActivity implements View.OnClickListener{	
	/**
	 * Posts shown by the list. world appends to it, while getRefresh replaces it with a freshly
	 * parsed list.
	 */
	List<Model> listViewData=new ArrayList<Model>();
	final List<String> simage = new ArrayList<String>();
	private ArrayList<Praise> Listzan=new ArrayList<Praise>();
	private ArrayList<Comment> Listpinglun=new ArrayList<Comment>();
	private ArrayList<Reprint> listreprint=new ArrayList<Reprint>();
	List<String> list=new ArrayList<String>();
	private XListView listView;  //数据
	private W_WorldBaseAdapter adapter; 
	private ImageView iv_gyi; //关译
	private ImageView iv_kyi; //开译
	private ImageView iv_fabu; //发布
	private TextView text; //没有更多	
	Model model;
	private TextView iv_shuanxuan;
	private TextView textView;
	/**
	 * Row offset sent as the count query parameter. It is 0 for the first page and for refresh,
	 * then 20, 40 and so on, because each pull-up adds 20 before its request.
	 */
	private int count; //请求的起始条数
	private InputMethodManager inputMethodManager;
	
	private String message; //返回的消息
	/**
	 * Value of the count key from the latest reply. world compares it with listViewData.size() to
	 * decide whether a page adds rows.
	 */
	private int sumcount; //返回的条目的个数
	private User1 user1; //用户的信息
	/**
	 * One client is reused for every request from this screen, so responses arrive through the
	 * AjaxCallBack instances below.
	 */
	FinalHttp finalHttp;   //用于联网请求
	RelativeLayout world_re;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.w_worldring_activity);
		world_re = (RelativeLayout) findViewById(R.id.world_re);
		finalHttp=new FinalHttp();
		// The stored user's username goes into every request URL, so it must be loaded before
		// world or getRefresh run.
		user1 = ShareDataLocal.getInstance(this).getUserInfo(); 	
		inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		UserInfo info=new UserInfo();//保存翻译的开关的状态		
		// Static flag read through UserInfo, reset to 2 each time this screen is created. The
		// buttons in onClick switch it between 1 (translation off) and 2 (translation on).
		UserInfo.setFanyi(2);
		initView();
		count=0;
		// First page at offset 0. listViewData is still empty here, so world takes its first-load
		// branch.
		world(count); //热门初始数据
		try {
			// A cached value of "0" picks the first background and any other value picks the
			// second. Any exception thrown while reading or comparing the value is swallowed, and
			// the layout's own background stays.
			String title1 = DemoApplication.acache.getAsString("THEM_BG");
			if(title1.equals("0")){
				//界面 1
				world_re.setBackgroundResource(R.drawable.bg);
			}else{
				//界面 2
				world_re.setBackgroundResource(R.drawable.bg_home_page);
			}
		} catch (Exception e) {
		}
		
	}
	/**
	 * 控件的初始化
	 */
	public void initView(){		
		iv_gyi= (ImageView) findViewById(R.id.iv_gyi);
		iv_gyi.setOnClickListener(this);
		iv_kyi= (ImageView) findViewById(R.id.iv_kyi);
		iv_kyi.setOnClickListener(this);
		iv_fabu= (ImageView) findViewById(R.id.iv_fabu);
		iv_fabu.setOnClickListener(this);
		text = ((TextView) findViewById(R.id.text));		
		iv_shuanxuan=(TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);		
		listView=(XListView) findViewById(R.id.listView);
		// Pull-down and pull-up gestures are routed to the listener below. Both directions start
		// enabled.
		listView.setXListViewListener(xListViewListener); //设置上啦 下拉状态的监听
		listView.setPullRefreshEnable(true);   //下拉
		listView.setPullLoadEnable(true);    //上拉
		listView.setDivider(null);
	}
	private XListView.IXListViewListener xListViewListener = new XListView.IXListViewListener() {		
		@Override
		public void onRefresh() {  //下啦刷新 
			// Both indicators stop and the time is stamped at once, before the request returns.
			// Pull-up is re-enabled because world may have disabled it when the first page was
			// empty, and then the offset goes back to 0.
			onLoad();  
			listView.setPullLoadEnable(true);
			count=0;
			getRefresh(count); //刷新
		}		
		@Override
		public void onLoadMore() {   //上啦加载
			// The offset moves on before the request is sent, whatever the replies. From a fresh
			// start, three pull-ups ask for offsets 20, 40 and 60.
			count=count+20;  //上啦 加载 加20条
			world(count);
			// The request is asynchronous, so the footer indicator stops right away, not when the
			// page arrives. The progress dialog covers the wait instead.
			listView.stopLoadMore();//停止上啦加载
		}
	};
	/**
	 * 停止加载刷新
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// The refresh label shows the current time as year-month-day, then four spaces, then
		// hour:minute:second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd    HH:mm:ss");  
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间    
		String str = formatter.format(curDate);
		listView.setRefreshTime(str); //刷新的时间
	}
	@Override
	public void onClick(View v) {
		Intent it=new Intent(); 
		UserInfo info = new UserInfo();  //控制翻译 状态 开关的按钮 的显示
		
		switch (v.getId()) {
		// Opens the writing screen with name "w" and finishes this activity, so going back will
		// not return here. iv_fabu below opens the same screen but keeps this one on the back
		// stack.
		case R.id.iv_shuanxuan:
			it.setClass(W_WorldRingActivity.this, WriteTalk_Activity.class);
			it.putExtra("name", "w");
			startActivity(it);			
			W_WorldRingActivity.this.finish();
			break;
		// Only one of the two translation buttons is visible at a time. Pressing the visible one
		// swaps them and sets the flag, and then the adapter redraws its rows once the flag holds
		// its new value.
		case R.id.iv_gyi://翻译关闭
			iv_gyi.setVisibility(View.GONE); //不显示
			iv_kyi.setVisibility(View.VISIBLE); //显示
			UserInfo.setFanyi(1);			
			// adapter stays null until a first page with rows has been parsed, so a toggle before
			// that only changes the flag.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_kyi://翻译打开
			iv_gyi.setVisibility(View.VISIBLE); //显示
			iv_kyi.setVisibility(View.GONE);   //不显示
			UserInfo.setFanyi(2);
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.iv_fabu://发布，
			it.setClass(W_WorldRingActivity.this, WriteTalk_Activity.class);
			it.putExtra("name", "w");
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 下啦刷新头部数据
	 * @param count
	 */
	public void getRefresh(int count){		
		// Each call shows its own dialog. It is dismissed in every onSuccess branch that gets past
		// reading message and count, in the JSONException handler and in onFailure.
		final String loadingText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);
		pd.show();		
		// Same endpoint and query as world. From onRefresh the offset sent is always 0.
		String str_http=getResources().getString(R.string.url)+
				"WorldRing_Own_Servlet?username="+user1.username+"&type="+"w"+"&count="+count;
		Log.i("世界热门刷新str_http......", ""+str_http);
		finalHttp.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					// A missing key read through getString, getInt or getJSONArray throws
					// JSONException. That drops the whole reply, and the handler only dismisses
					// the dialog.
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");   //返回的状态信息
					sumcount = obj.getInt("count");  //拿到条目的总目
					// Any message other than "yes" counts as failure. The else-if below is
					// therefore always true whenever it is reached.
					if(!"yes".equals(message)){  //如果没有刷新到数据
						Toast.makeText(W_WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){  //
						// An empty refresh hides the list and shows the empty label. Unlike world,
						// it leaves listViewData as it was and keeps pull-up enabled.
						if(sumcount==0){  //当目的总数 为0时
							Toast.makeText(W_WorldRingActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							listView.setVisibility(View.GONE);
							text.setVisibility(View.VISIBLE); //显示 没有更多
						}else{  //来显示的条目不为0时				
							ArrayList<Model> listViewDataRefresh=new ArrayList<Model>();
							JSONArray marks = obj.getJSONArray("list");
							// Each post gets fresh praise, comment and reprint lists. These locals
							// are scoped to one iteration, so the adapter call below receives the
							// activity's fields of the same names.
							for (int i = 0; i < marks.length(); i++) {								
								JSONObject o = (JSONObject) marks.get(i);
								ArrayList<Praise> Listzan=new ArrayList<Praise>();
								ArrayList<Comment> pinglun=new ArrayList<Comment>();
								ArrayList<Reprint> listreprint=new ArrayList<Reprint>();
								Model model = new Model();
								model.setId(o.getInt("id"));
								model.setName(o.getString("f_name"));
								model.setContent(o.getString("f_say"));// f_say
								model.setAddress(o.getString("f_position"));
								model.setDate(o.getString("f_time"));
								model.setF_voicetime(o.getString("f_voicetime")); //f_voicetime
								model.setImage(o.getString("f_nameimage"));
								model.setF_username(o.getString("f_username"));
								model.setSex(o.getString("sex"));
								model.setYuyin(o.getString("f_voice"));
								model.setAttent(o.getString("attent"));
								model.setF_city(o.getString("f_city"));
								model.setC_count(o.getString("c_count"));
								model.setT_count(o.getString("t_count"));
								model.setR_count(o.getString("r_count"));
								model.setLanguage(o.getString("language"));
								String zhanghu=o.getString("f_username");
								model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
								String rr=o.getString("f_image");
								rr.replaceAll("&", "&");
								System.out.println(model.getShuoimage());
								model.setTurn(o.getString("turn"));
								// The praise array is scanned in full for every post, and entries
								// whose t_fid equals the post id are kept, so the cost is posts
								// times entries. For post 7 with entries whose t_fid is 7, 9 and
								// 7, two praises are attached. setAgreec runs only inside the
								// loop, so an empty array leaves the model's praise list unset.
								JSONArray listz = obj.getJSONArray("list_turn");
								for (int j =0;j<listz.length();j++)
								{
									JSONObject ob = (JSONObject)listz.get(j);
									if (model.getId()==ob.getInt("t_fid")){
										Praise praise=new Praise();
										praise.setT_username(ob.getString("t_username"));
										praise.setF_id(ob.getString("t_fid"));
										praise.setName(ob.getString("t_name"));
										praise.setImage(ob.getString("image"));
										Listzan.add(praise);											
									}
									model.setAgreec(Listzan);
								}
								
								// Comments are joined the same way, on c_fid. comment.setId
								// receives c_fid, the id of the post the comment belongs to.
								JSONArray marks1 = obj.getJSONArray("list_comment");
								for (int j =0;j<marks1.length();j++)
								{
									JSONObject ob = (JSONObject)marks1.get(j);
									if (model.getId()==ob.getInt("c_fid")){
										 Comment comment=new Comment();
										comment.setId(ob.getString("c_fid"));
										comment.setName(ob.getString("c_name"));
										comment.setText(ob.getString("c_text"));
										comment.setImage(ob.getString("c_image"));
										comment.setTime(ob.getString("c_time"));
										pinglun.add(comment);											
									}
									model.setComments(pinglun);
								}
								// Reprints are matched on r_fid. The reprint image comes from the
								// image key, the same key name that praise entries use.
								JSONArray marksr = obj.getJSONArray("list_reprint");
								for (int j =0;j<marksr.length();j++)
								{
									JSONObject ob = (JSONObject)marksr.get(j);
									if (model.getId()==ob.getInt("r_fid")){
										Reprint reprint=new Reprint();
										reprint.setR_id(ob.getString("r_fid"));
										reprint.setName(ob.getString("r_name"));
										reprint.setImage(ob.getString("image"));
										listreprint.add(reprint);											
									}
									model.setReprint(listreprint);
								}
								listViewDataRefresh.add(model);
							}
							// The field now points at a new list and a new adapter is built on it.
							// Later appends in world therefore add to the list that this adapter
							// was given.
							listViewData = listViewDataRefresh;
							adapter = new W_WorldBaseAdapter(W_WorldRingActivity.this, listViewData,simage,Listzan,Listpinglun,listreprint);
							listView.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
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
				Toast.makeText(W_WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 世界热门最开始的加载以及加载更多的方法
	 * @param count
	 */
	public void world(int count){
		// Serves both the first load (listViewData empty) and pull-up paging. Which branch runs
		// depends on sumcount and on how many posts are already held.
		final String loadingText = "正在查询...";
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(loadingText);
		pd.show();		
		String str_http=getResources().getString(R.string.url)+
				"WorldRing_Own_Servlet?username="+user1.username+"&type="+"w"+"&count="+count;
		Log.i("世界热门str_http......", ""+str_http);
		finalHttp.get(str_http, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");   //返回的状态信息
					sumcount = obj.getInt("count");  //拿到条目的总目
					// As in getRefresh, any message other than "yes" shows the failure toast and
					// parses nothing.
					if(!"yes".equals(message)){  //如果没有刷新到数据
						Toast.makeText(W_WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if(message.equals("yes")){
						// A zero count with nothing loaded means the feed is empty: pull-up is
						// turned off, the list is hidden and the empty label is shown. With posts
						// already loaded, it only reports completion and keeps them.
						if(sumcount==0){  //第一次和加载更多的时候
							if(listViewData.size()==0){ //最开始的时候没有数据
								Toast.makeText(W_WorldRingActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								listView.setPullLoadEnable(false);  //禁止上啦加载			
								listView.setVisibility(View.GONE);
								text.setVisibility(View.VISIBLE); //显示 没有更多
							}else{ //不是最开始的时候没有数据
								Log.i("世界热门加载更多","sumcount="+sumcount+",listViewData.size()="+listViewData.size());
								Toast.makeText(W_WorldRingActivity.this, "加载完成", Toast.LENGTH_LONG).show();
							}
						}else{
							
							// Praises, comments and reprints are attached as in getRefresh. The
							// first page is parsed into its own list and added in one step, so a
							// JSONException part way through leaves listViewData empty.
							if(listViewData.size()==0){//第一次的时候显示的 全部数据
								JSONArray marks = obj.getJSONArray("list");
								ArrayList<Model> listViewDataFirst=new ArrayList<Model>();
								for (int i = 0; i < marks.length(); i++) {
									ArrayList<Praise> Listzan=new ArrayList<Praise>();
									ArrayList<Comment> pinglun=new ArrayList<Comment>();
									ArrayList<Reprint> listreprint=new ArrayList<Reprint>();
									JSONObject o = (JSONObject) marks.get(i);
									Model model = new Model();
									model.setId(o.getInt("id"));
									model.setName(o.getString("f_name"));
									model.setContent(o.getString("f_say"));// f_say
									model.setAddress(o.getString("f_position"));
									model.setDate(o.getString("f_time"));
									model.setImage(o.getString("f_nameimage"));
									model.setF_username(o.getString("f_username"));//f_username
									model.setF_voicetime(o.getString("f_voicetime"));
									model.setSex(o.getString("sex"));
									model.setYuyin(o.getString("f_voice"));
									model.setAttent(o.getString("attent"));
									model.setF_city(o.getString("f_city"));
									model.setC_count(o.getString("c_count"));
									model.setT_count(o.getString("t_count"));
									model.setR_count(o.getString("r_count"));
									model.setLanguage(o.getString("language"));
									String zhanghu=o.getString("f_username");
									model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
									String r=o.getString("f_image");
									r.replaceAll("&", "&");
									System.out.println(model.getShuoimage());
									model.setTurn(o.getString("turn"));
									JSONArray listz = obj.getJSONArray("list_turn");
									for (int j =0;j<listz.length();j++)
									{
										JSONObject ob = (JSONObject)listz.get(j);
										if (model.getId()==ob.getInt("t_fid")){
											Praise praise=new Praise();
											praise.setT_username(ob.getString("t_username"));
											praise.setF_id(ob.getString("t_fid"));
											praise.setName(ob.getString("t_name"));
											praise.setImage(ob.getString("image"));
											Listzan.add(praise);											
										}
										model.setAgreec(Listzan);
									}
									
									JSONArray marks1 = obj.getJSONArray("list_comment");
									for (int j =0;j<marks1.length();j++)
									{
										JSONObject ob = (JSONObject)marks1.get(j);
										if (model.getId()==ob.getInt("c_fid")){
											 Comment comment=new Comment();
											comment.setId(ob.getString("c_fid"));
											comment.setName(ob.getString("c_name"));
											comment.setText(ob.getString("c_text"));
											comment.setImage(ob.getString("c_image"));
											comment.setTime(ob.getString("c_time"));
											pinglun.add(comment);											
										}
										model.setComments(pinglun);
									}
									JSONArray marksr = obj.getJSONArray("list_reprint");
									for (int j =0;j<marksr.length();j++)
									{
										JSONObject ob = (JSONObject)marksr.get(j);
										if (model.getId()==ob.getInt("r_fid")){
											Reprint reprint=new Reprint();
											reprint.setR_id(ob.getString("r_fid"));
											reprint.setName(ob.getString("r_name"));
											reprint.setImage(ob.getString("image"));
											listreprint.add(reprint);
										}
										model.setReprint(listreprint);
									}
									listViewDataFirst.add(model);
								}
								listViewData.addAll(listViewDataFirst);
								// The adapter is built only here and in getRefresh. The load-more
								// branch calls it without a null check, which works because
								// listViewData becomes non-empty only after one of these two
								// places has run.
								adapter = new W_WorldBaseAdapter(W_WorldRingActivity.this, listViewData,simage,Listzan,Listpinglun,listreprint);
								listView.setAdapter(adapter);
								
							}else{//加载更多的时候
								Log.i("世界热门加载更多","sumcount="+sumcount+",listViewData.size()="+listViewData.size());
								// Rows are appended only while the server's count differs from the
								// number of posts held. For example, count 45 with 40 held appends
								// the page, while count 40 with 40 held only shows the completion
								// toast.
								if(sumcount!=listViewData.size()){
									JSONArray marks = obj.getJSONArray("list");
									ArrayList<Model> listViewDataMore=new ArrayList<Model>();
									for (int i = 0; i < marks.length(); i++) {
										ArrayList<Praise> Listzan=new ArrayList<Praise>();
										ArrayList<Comment> pinglun=new ArrayList<Comment>();
										ArrayList<Reprint> listreprint=new ArrayList<Reprint>();
										JSONObject o = (JSONObject) marks.get(i);
										Model model = new Model();
										model.setId(o.getInt("id"));
										model.setName(o.getString("f_name"));
										model.setContent(o.getString("f_say"));// f_say
										model.setAddress(o.getString("f_position"));
										model.setDate(o.getString("f_time"));
										model.setImage(o.getString("f_nameimage"));
										model.setF_username(o.getString("f_username"));//f_username
										model.setF_voicetime(o.getString("f_voicetime"));
										model.setSex(o.getString("sex"));
										model.setYuyin(o.getString("f_voice"));
										model.setAttent(o.getString("attent"));
										model.setF_city(o.getString("f_city"));
										model.setC_count(o.getString("c_count"));
										model.setT_count(o.getString("t_count"));
										model.setR_count(o.getString("r_count"));
										model.setLanguage(o.getString("language"));
										String zhanghu=o.getString("f_username");
										model.setShuoimage(o.getString("f_image").replaceAll("&", "&"));
										String r=o.getString("f_image");
										r.replaceAll("&", "&");
										System.out.println(model.getShuoimage());
										model.setTurn(o.getString("turn"));
										JSONArray listz = obj.getJSONArray("list_turn");
										for (int j =0;j<listz.length();j++)
										{
											JSONObject ob = (JSONObject)listz.get(j);
											if (model.getId()==ob.getInt("t_fid")){
												Praise praise=new Praise();
												praise.setT_username(ob.getString("t_username"));
												praise.setF_id(ob.getString("t_fid"));
												praise.setName(ob.getString("t_name"));
												praise.setImage(ob.getString("image"));
												Listzan.add(praise);											
											}
											model.setAgreec(Listzan);
										}
										
										JSONArray marks1 = obj.getJSONArray("list_comment");
										for (int j =0;j<marks1.length();j++)
										{
											JSONObject ob = (JSONObject)marks1.get(j);
											if (model.getId()==ob.getInt("c_fid")){
												 Comment comment=new Comment();
												comment.setId(ob.getString("c_fid"));
												comment.setName(ob.getString("c_name"));
												comment.setText(ob.getString("c_text"));
												comment.setImage(ob.getString("c_image"));
												comment.setTime(ob.getString("c_time"));
												pinglun.add(comment);											
											}
											model.setComments(pinglun);
										}
										JSONArray marksr = obj.getJSONArray("list_reprint");
										for (int j =0;j<marksr.length();j++)
										{
											JSONObject ob = (JSONObject)marksr.get(j);
											if (model.getId()==ob.getInt("r_fid")){
												Reprint reprint=new Reprint();
												reprint.setR_id(ob.getString("r_fid"));
												reprint.setName(ob.getString("r_name"));
												reprint.setImage(ob.getString("image"));
												listreprint.add(reprint);
											}
											model.setReprint(listreprint);
										}
										listViewDataMore.add(model);
									}
									// The new posts go into the same list the adapter holds, and
									// notifying the adapter keeps the existing rows while adding
									// the new ones at the end.
									listViewData.addAll(listViewDataMore);
									adapter.notifyDataSetChanged();
								}
								else{
									Toast.makeText(W_WorldRingActivity.this, "加载完成", Toast.LENGTH_LONG).show();
								}
							}
						}					
					// Reached from both the empty and the non-empty "yes" branches, so the dialog
					// closes once parsing is done.
					pd.dismiss();
					}
				} catch (JSONException e) {// 数据解析错误的信息
					e.printStackTrace();
					pd.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network or HTTP failure, the dialog closes and a short toast reports it.
				// listViewData and the offset already sent are left unchanged.
				pd.dismiss();
				Toast.makeText(W_WorldRingActivity.this, "世界圈查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

}
