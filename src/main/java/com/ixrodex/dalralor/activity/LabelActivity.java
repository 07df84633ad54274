/*
 * Lets the user edit up to five profile labels and sends them to the server together with the
 * other profile fields passed in by the starting Intent. initView reads those fields, turns empty
 * ones into a single space, and spreads the comma-separated label string over five edit boxes,
 * showing only the rows that hold a label. onClick toggles between an edit mode that shows delete
 * buttons and a done mode, clears a row on delete, and reveals more rows on add. back calls label,
 * which joins the non-empty boxes and issues a GET to an update servlet. The reply is reported in
 * a toast and, on "yes", Personal_dataActivity is opened.
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.AddNumberBaseAdpater;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class LabelActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * rl_middle9 holds the first label box; llayout1 to llayout4 are the rows that jianNumber1 to
	 * jianNumber4 hide along with editNumber2 to editNumber5.
	 */
	private LinearLayout llayout1, llayout2, llayout3, llayout4, llayout5;
	/**
	 * jianNumber clears editNumber1, and jianNumberN clears editNumber(N+1); ibtnAddNumber reveals
	 * further rows.
	 */
	private Button jianNumber, ibtnAddNumber, jianNumber1, jianNumber2, jianNumber3,jianNumber4,jianNumber5;
	private EditText editNumber1, editNumber2, editNumber3, editNumber4, editNumber5;
	private TextView iv_shuanxuan, iv_wancheng;
	private LinearLayout rl_middle9;
	private AddNumberBaseAdpater addNumberBaseAdpater;
	private ListView myList;
	/**
	 * Profile fields copied from the launching Intent and resent unchanged by label; biaoqian is
	 * the comma-separated label string that fills the boxes.
	 */
	private String nacheng, yz, adiqu, zy,shijian,gxqm,nianling, biaoqian;
	FinalHttp fh;// 网址请求
	private User1 user1;// 用户信息
	/**
	 * Kept as a field because onSuccess reads it again after the try block.
	 */
	private String message;// 服务器返回的结果

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_labe);
		initView();
	}

	/**
	 * 初始化布局,各种数据
	 */
	public void initView() {
		// 获得各个内容的LinearLayout
		rl_middle9 = (LinearLayout) findViewById(R.id.rl_middle9);
		llayout1 = (LinearLayout) findViewById(R.id.llayout1);
		llayout2 = (LinearLayout) findViewById(R.id.llayout2);
		llayout3 = (LinearLayout) findViewById(R.id.llayout3);
		llayout4 = (LinearLayout) findViewById(R.id.llayout4);
		llayout5 = (LinearLayout) findViewById(R.id.llayout5);

		// 获得删除的按钮，并注册点击事件
		jianNumber = (Button) findViewById(R.id.jianNumber);
		jianNumber1 = (Button) findViewById(R.id.jianNumber1);
		jianNumber2 = (Button) findViewById(R.id.jianNumber2);
		jianNumber3 = (Button) findViewById(R.id.jianNumber3);
		jianNumber4 = (Button) findViewById(R.id.jianNumber4);
		jianNumber.setOnClickListener(this);
		jianNumber1.setOnClickListener(this);
		jianNumber2.setOnClickListener(this);
		jianNumber3.setOnClickListener(this);
		jianNumber4.setOnClickListener(this);

		// 获得添加标签的按钮，并注册点击事件
		ibtnAddNumber = (Button) findViewById(R.id.ibtnAddNumber);
		ibtnAddNumber.setOnClickListener(this);

		// 获得标签的输入框
		editNumber1 = (EditText) findViewById(R.id.editNumber1);
		editNumber2 = (EditText) findViewById(R.id.editNumber2);
		editNumber3 = (EditText) findViewById(R.id.editNumber3);
		editNumber4 = (EditText) findViewById(R.id.editNumber4);
		editNumber5 = (EditText) findViewById(R.id.editNumber5);
		
		iv_shuanxuan = (TextView) findViewById(R.id.iv_shuanxuan);
		iv_shuanxuan.setOnClickListener(this);
		iv_wancheng = (TextView) findViewById(R.id.iv_wancheng);
		iv_wancheng.setOnClickListener(this);
		
		fh = new FinalHttp();
		// user1 supplies userid and user_open for the request URL built in label.
		user1 = ShareDataLocal.getInstance(LabelActivity.this).getUserInfo();
		
		Intent intent = getIntent();
		gxqm = intent.getStringExtra("gxqm");
		// Each empty extra is replaced by a single space, which Uri.encode later sends as %20
		// instead of an empty parameter.
		if(gxqm.equals("")){
			gxqm = " " ;
		}else{
			gxqm = intent.getStringExtra("gxqm");
		}
		nianling = intent.getStringExtra("nianling");
		if(nianling.equals("")){
			nianling = " " ;
		}else{
			nianling = intent.getStringExtra("nianling");
		}
		nacheng = intent.getStringExtra("nacheng");
		if(nacheng.equals("")){
			nacheng = " " ;
		}else{
			nacheng = intent.getStringExtra("nacheng");
		}
		yz = intent.getStringExtra("yz");
		if(yz.equals("")){
			yz = " " ;
		}else{
			yz = intent.getStringExtra("yz");
		}
		adiqu = intent.getStringExtra("adiqu");
		if(adiqu.equals("")){
			adiqu = " " ;
		}else{
			adiqu = intent.getStringExtra("adiqu");
		}
		zy = intent.getStringExtra("zy");
		if(zy.equals("")){
			zy = " " ;
		}else{
			zy = intent.getStringExtra("zy");
		}
		// shijian is used as received, without the empty-to-space replacement.
		shijian = intent.getStringExtra("shijian");
		biaoqian = intent.getStringExtra("biaoqian");
		if(biaoqian.equals("")){
			biaoqian = " " ;
		}else{
		
		// split drops trailing empty strings, so "a,b," yields 2 labels and "," yields 0. A count
		// of N fills the first N boxes and shows rl_middle9 plus llayout1 to llayout(N-1). With
		// more than five labels no branch matches and the layout keeps its XML defaults.
		String[] labels = biaoqian.split(",");
		// Zero labels happens for a string made only of commas; every label row is hidden.
		if(labels.length == 0){
			rl_middle9.setVisibility(View.GONE);
			llayout1.setVisibility(View.GONE);
			llayout2.setVisibility(View.GONE);
			llayout3.setVisibility(View.GONE);
			llayout4.setVisibility(View.GONE);
		}else if(labels.length == 1){
			editNumber1.setText(labels[0]);
			rl_middle9.setVisibility(View.VISIBLE);
			editNumber1.setVisibility(View.VISIBLE);
			llayout1.setVisibility(View.GONE);
			llayout2.setVisibility(View.GONE);
			llayout3.setVisibility(View.GONE);
			llayout4.setVisibility(View.GONE);
		}else if(labels.length==2){
			editNumber1.setText(labels[0]);
			editNumber2.setText(labels[1]);
			rl_middle9.setVisibility(View.VISIBLE);
			llayout1.setVisibility(View.VISIBLE);
			editNumber1.setVisibility(View.VISIBLE);
			editNumber2.setVisibility(View.VISIBLE);
			llayout2.setVisibility(View.GONE);
			llayout3.setVisibility(View.GONE);
			llayout4.setVisibility(View.GONE);
		}else if(labels.length == 3){
			editNumber1.setText(labels[0]);
			editNumber2.setText(labels[1]);
			editNumber3.setText(labels[2]);
				rl_middle9.setVisibility(View.VISIBLE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.VISIBLE);
				editNumber1.setVisibility(View.VISIBLE);
				editNumber2.setVisibility(View.VISIBLE);
				editNumber3.setVisibility(View.VISIBLE);
				llayout3.setVisibility(View.GONE);
				llayout4.setVisibility(View.GONE);
		}else if(labels.length == 4){

			editNumber1.setText(labels[0]);
			editNumber2.setText(labels[1]);
			editNumber3.setText(labels[2]);
			editNumber4.setText(labels[3]);
				rl_middle9.setVisibility(View.VISIBLE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.VISIBLE);
				llayout3.setVisibility(View.VISIBLE);
				editNumber1.setVisibility(View.VISIBLE);
				editNumber2.setVisibility(View.VISIBLE);
				editNumber3.setVisibility(View.VISIBLE);
				editNumber4.setVisibility(View.VISIBLE);
				llayout4.setVisibility(View.GONE);
		}else if(labels.length == 5){

			editNumber1.setText(labels[0]);
			editNumber2.setText(labels[1]);
			editNumber3.setText(labels[2]);
			editNumber4.setText(labels[3]);
			editNumber5.setText(labels[4]);
				rl_middle9.setVisibility(View.VISIBLE);
				llayout1.setVisibility(View.VISIBLE);
				llayout2.setVisibility(View.VISIBLE);
				llayout3.setVisibility(View.VISIBLE);
				llayout4.setVisibility(View.VISIBLE);
				editNumber1.setVisibility(View.VISIBLE);
				editNumber2.setVisibility(View.VISIBLE);
				editNumber3.setVisibility(View.VISIBLE);
				editNumber4.setVisibility(View.VISIBLE);
				editNumber5.setVisibility(View.VISIBLE);
		}
		}
	}

	/**
	 * The activity is finished only from label's reply handler, on a "yes" or "no" message, so
	 * back does not close the screen by itself.
	 */
	@Override
	public void back(View view) {
		// 返回时把标签保存到服务器
		label();
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the clicked view; every clickable view registered in initView is
		// handled here.
		switch (v.getId()) {
		//点击完成，底下的叉号就隐藏了
		case R.id.iv_wancheng :
			// Only boxes that hold text have their delete button changed; buttons of empty boxes
			// are left as they are.
			if(!editNumber1.getText().toString().equals("") ){
				jianNumber.setVisibility(View.GONE);
			}
			if(!editNumber2.getText().toString().equals("") ){
				jianNumber1.setVisibility(View.GONE);
			}
			if(!editNumber3.getText().toString().equals("") ){
				jianNumber2.setVisibility(View.GONE);
			}
			if(!editNumber4.getText().toString().equals("") ){
				jianNumber3.setVisibility(View.GONE);
			}
			if(!editNumber5.getText().toString().equals("") ){
				jianNumber4.setVisibility(View.GONE);
			}
			
			// Swapping the visibility of the two text views makes them act as a single toggle
			// between edit and done.
			iv_shuanxuan.setVisibility(View.VISIBLE);
			iv_wancheng.setVisibility(View.GONE);
			break;

		case R.id.iv_shuanxuan:
			//点击双选，底下的叉号就显示出来了
			if(!editNumber1.getText().toString().equals("") ){
				jianNumber.setVisibility(View.VISIBLE);
			}
			if(!editNumber2.getText().toString().equals("") ){
				jianNumber1.setVisibility(View.VISIBLE);
			}
			if(!editNumber3.getText().toString().equals("") ){
				jianNumber2.setVisibility(View.VISIBLE);
			}
			if(!editNumber4.getText().toString().equals("") ){
				jianNumber3.setVisibility(View.VISIBLE);
			}
			if(!editNumber5.getText().toString().equals("") ){
				jianNumber4.setVisibility(View.VISIBLE);
			}

			iv_shuanxuan.setVisibility(View.GONE);
			iv_wancheng.setVisibility(View.VISIBLE);
			break;
			
		case R.id.jianNumber:
			// Clearing the text matters because label and the add button both test for emptiness,
			// so an emptied box is skipped when labels are joined.
			editNumber1.setText("");
			rl_middle9.setVisibility(View.GONE);
			editNumber1.setVisibility(View.GONE);
			jianNumber.setVisibility(View.GONE);
			break;

		case R.id.jianNumber1:

			editNumber2.setText("");
			llayout1.setVisibility(View.GONE);
			editNumber2.setVisibility(View.GONE);
			jianNumber1.setVisibility(View.GONE);
			break;
		case R.id.jianNumber2:
		
			editNumber3.setText("");
			llayout2.setVisibility(View.GONE);
			editNumber3.setVisibility(View.GONE);
			jianNumber2.setVisibility(View.GONE);
			break;
		case R.id.jianNumber3:

			editNumber4.setText("");
			llayout3.setVisibility(View.GONE);
			editNumber4.setVisibility(View.GONE);
			jianNumber3.setVisibility(View.GONE);
			break;
		case R.id.jianNumber4:

			editNumber5.setText("");
			llayout4.setVisibility(View.GONE);
			editNumber5.setVisibility(View.GONE);
			jianNumber4.setVisibility(View.GONE);
			break;
		case R.id.ibtnAddNumber:
			//点击加号，每点击一次就相应的增加输入框; the first box comes back once emptied
			if (editNumber1.getText().toString().equals("")) {
				rl_middle9.setVisibility(View.VISIBLE);
				editNumber1.setVisibility(View.VISIBLE);
			}
			// The checks are independent and each tests the previous box, so one tap can reveal
			// several rows. With boxes 1 and 2 filled, the rows for boxes 2 and 3 are shown. A row
			// also appears when the box before it has text even if an earlier box was emptied.
			if (!editNumber1.getText().toString().equals("")) {
				llayout1.setVisibility(View.VISIBLE);
				editNumber2.setVisibility(View.VISIBLE);
			}
			if (!editNumber2.getText().toString().equals("")) {
				llayout2.setVisibility(View.VISIBLE);
				editNumber3.setVisibility(View.VISIBLE);
			}
			if (!editNumber3.getText().toString().equals("")) {
				llayout3.setVisibility(View.VISIBLE);
				editNumber4.setVisibility(View.VISIBLE);
			}
			if (!editNumber4.getText().toString().equals("")) {
				llayout4.setVisibility(View.VISIBLE);
				editNumber5.setVisibility(View.VISIBLE);
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 把输入框的值取出来，拼成逗号分隔的字符串，最后提交给服务器
	 */
	public void label(){
	     // With no labels, " " (the empty marker) is sent; with "a" and "b", " a,b," becomes "a,b".
	     String str=" ";
	     
			// Boxes are joined in order, each followed by a comma. Empty boxes are skipped, so a
			// cleared middle box leaves no ",," gap, e.g. "a", "", "c" gives " a,c,".
			if(!editNumber1.getText().toString().equals("")){
				str+=editNumber1.getText().toString()+",";
			}
			if(!editNumber2.getText().toString().equals("")){
				str+=editNumber2.getText().toString()+",";
			}
			if(!editNumber3.getText().toString().equals("")){
				str+=editNumber3.getText().toString()+",";
			}
			if(!editNumber4.getText().toString().equals("")){
				str+=editNumber4.getText().toString()+",";
			}
			if(!editNumber5.getText().toString().equals("")){
				str+=editNumber5.getText().toString()+",";
			}
	     System.out.println(str);
	     // Removes the leading space and the trailing comma after the last label.
	     String labe = str.length() > 1 ? str.substring(1, str.length()-1) : str;
			// pd is final so the anonymous callback below can dismiss it.
			final ProgressDialog pd = new ProgressDialog(LabelActivity.this);
			pd.setMessage("正在修改...");
			pd.show();
	     
	     
		// All profile fields are resent along with the labels.
		String url = getResources().getString(R.string.url)
				+ "User_UpdateData_Servlet?id=" + user1.userid + "&user_name="
				+ Uri.encode(nacheng) + "&user_openname=" + Uri.encode(user1.user_open) + "&user_date="
				+ Uri.encode(shijian) + "&user_label=" + Uri.encode(labe) + "&user_sign="
				+ Uri.encode(gxqm) + "&user_language=" + Uri.encode(yz) + "&area="
				+ Uri.encode(adiqu) + "&work=" + Uri.encode(zy);
		// The values are encoded (spaces as %20), so this only touches the base URL.
		url = url.replaceAll(" ", "%20");
		// label returns as soon as the request is queued; the outcome arrives later in onSuccess
		// or onFailure.
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				super.onSuccess(t);
				try {
					// The reply is expected to be JSON with a "message" of "yes" or "no". A parse
					// failure only dismisses the dialog and leaves the activity open.
					JSONObject obj = new JSONObject(t);
					message = obj.getString("message");
					if (message.equals("no")) {
						Toast.makeText(LabelActivity.this, "修改失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
						finish();
						
					} else if (message.equals("yes")) {
						Toast.makeText(LabelActivity.this, "修改成功", Toast.LENGTH_LONG).show();
						// On success the profile screen is started again before this one finishes.
						Intent it = new Intent();
						it.setClass(LabelActivity.this, Personal_dataActivity.class);
						startActivity(it);
						finish();
						pd.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					pd.dismiss();
				}
				// For "yes" the dialog was already dismissed in the branch above, so this is a
				// second dismiss.
				if("yes".equals(message)){
					pd.dismiss();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the activity stays open, and pressing back again sends the
				// same request once more.
				pd.dismiss();
				Toast.makeText(LabelActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
			}});

	}
}
