/*
 * Builds a hub screen with no title bar whose rows, counters and filter icon each open another
 * activity through one shared click handler. onCreate reads the stored user through ShareDataLocal
 * before initView runs, because the follow and fans entries later send that user's username as the
 * "IU" extra. The three counters show static fields of Jdpush, not the Jdpush instance created
 * here.
 */
package com.ixrodex.dalralor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.Jdpush;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;

public class World_PageActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout relayout,bendi,zhoubian,suibian,guanzhu;
	private TextView tv_guanzhu,tv_fensi,tv_paiming;
	private ImageView iv_shuanxuan;
	FinalHttp httpClient;
	private User1 user1;
	private LinearLayout lguanzhu,fensi,paiming;
	private Jdpush jdpush;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws once content
		// exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.world_page);
		httpClient = new FinalHttp();
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		jdpush = new Jdpush();
		initView();

	}

	public void initView() {
		tv_guanzhu = (TextView) findViewById(R.id.tv_guanzhu);
		tv_fensi = (TextView) findViewById(R.id.tv_fensi);
		tv_paiming = (TextView) findViewById(R.id.tv_paiming);
		
		relayout = (RelativeLayout) findViewById(R.id.relayout);
		relayout.setOnClickListener(this);
		
		bendi = (RelativeLayout) findViewById(R.id.bendi);
		bendi.setOnClickListener(this);
		
		zhoubian = (RelativeLayout) findViewById(R.id.zhoubian);
		zhoubian.setOnClickListener(this);
		
		suibian= (RelativeLayout) findViewById(R.id.suibian);
		suibian.setOnClickListener(this);
		
		guanzhu= (RelativeLayout) findViewById(R.id.guanzhu);
		guanzhu.setOnClickListener(this);
		
		iv_shuanxuan = (ImageView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		
		// The static Jdpush values are read only once here, so later changes to them do not show
		// until the screen is rebuilt.
		tv_guanzhu.setText(Jdpush.u_list);
		tv_fensi.setText(Jdpush.f_list);
		tv_paiming.setText(Jdpush.c_list);

		lguanzhu = (LinearLayout) findViewById(R.id.lguanzhu);
		lguanzhu.setOnClickListener(this);
		
		fensi = (LinearLayout) findViewById(R.id.fensi);
		fensi.setOnClickListener(this);
		
		paiming = (LinearLayout) findViewById(R.id.paiming);
		paiming.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent it = new Intent();
		// Only the nine registered ids below start anything; any other view leaves the new Intent
		// unused.
		switch (v.getId()) {

		case R.id.iv_shuanxuan:
			
				it.setClass(World_PageActivity.this, Home_NoticeActivity.class);
				it.putExtra("name", "w");
				startActivity(it);
			break;
		
		case R.id.relayout:
			
				it.setClass(World_PageActivity.this, WorldRingActivity.class);
				startActivity(it);
			break;
		
		case R.id.fensi:
			
				it.setClass(World_PageActivity.this, FeiSiActivity.class);
				it.putExtra("name", "w");
				// Relies on user1 having been loaded in onCreate; its username goes out as the
				// "IU" extra.
				it.putExtra("IU", user1.username);
				startActivity(it);
			break;
		
		case R.id.guanzhu:
			
				it.setClass(World_PageActivity.this, WorldAttentActivity.class);
				startActivity(it);
			break;
		
		case R.id.lguanzhu:
			
				it.setClass(World_PageActivity.this, GuanzhuActivity.class);
				it.putExtra("name", "w");
				it.putExtra("IU", user1.username);
				startActivity(it);
			break;
		
		case R.id.paiming:
			
				it.setClass(World_PageActivity.this, RankingActivity.class);
				it.putExtra("name", "w");
				startActivity(it);
			break;
			
		case R.id.bendi:
			
				it.setClass(World_PageActivity.this, WorldLocalActivity.class);
				startActivity(it);
			break;
		
		case R.id.zhoubian:
			
				it.setClass(World_PageActivity.this, WorldActivity.class);
				// zhoubian and suibian open the same WorldActivity and differ only in the "name"
				// extra, which carries a display title instead of the "w" marker used elsewhere.
				it.putExtra("name", "周边动态");
				startActivity(it);
			break;
			
		case R.id.suibian:
			
				it.setClass(World_PageActivity.this, WorldActivity.class);
				it.putExtra("name", "随便看看");
				startActivity(it);
			break;
			
		}
	}

}
