/*
 * Keeps up to three text keys stored on a server for the current user; each key shows in a button
 * inside its own row, and a row is made visible when its slot holds a key. On start the screen
 * asks the server for the user's keys and fills the rows. Tapping the add button asks for a new
 * key and sends it, and a long press on a key button asks to delete that key. Every request is a
 * GET through one shared FinalHttp instance, built from the base URL resource, a servlet name and
 * URL-encoded parameters, and each shows a progress dialog until its callback ends. After a
 * successful add or delete the keys are fetched again, so the cached anHao record follows the
 * server.
 */
package com.ixrodex.dalralor.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.AddNumberBaseAdpater;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.AnHao;
import com.ixrodex.dalralor.vo.AnHaoJson;
import com.ixrodex.dalralor.vo.DefaultJson;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * The activity is its own click listener; onClick acts only on the add button, while the three key
 * buttons get separate long-press listeners in initView.
 */
public class MadeAnHaoActivity extends BaseActivity implements OnClickListener{
    private ListView myList;
    private AddNumberBaseAdpater addNumberBaseAdpater;
    private Button btn_addmore;
    private LinearLayout llayout1,llayout2,llayout3;
    private Button jianNumber1,jianNumber2,jianNumber3;
    private Button btn1,btn2,btn3;
    private TextView iv_shuanxuan,iv_wancheng;
	private User1 user1;
	private String gknicheng;
	private String nacheng;
	private String biaoqian;
	private String shijian;
	private String gxqm;
	private String nianling;
	private String message;

	/**
	 * Record from the last lookup that answered "yes"; it stays null until then, and onClick reads
	 * it to decide whether a slot is still free.
	 */
	private AnHao anHao;
	
	/**
	 * Key being added; set from the dialog before insertAnHao runs, which reads it both for the
	 * request and to fill the first empty button.
	 */
	private String strAnhao;
	/**
	 * Created in initView before the first lookup, and every later request reuses it.
	 */
	FinalHttp fh;
	
	/**
	 * Overwritten by each parsed reply: anHaoJson by lookups, defaultJson by both deletes and
	 * inserts, so each holds only the most recent answer of its kind.
	 */
	private AnHaoJson anHaoJson = new AnHaoJson();
	private DefaultJson defaultJson = new DefaultJson();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.made_anhao_activity);
		//获取当前用户
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		// initView ends with the first lookup, whose URL is built from user1.username, so user1
		// must be loaded before this call.
		initView();
	}
	
    
    public void initView(){
        btn_addmore = (Button)findViewById(R.id.made_anhao_btn_addmore);
        btn_addmore.setOnClickListener(this);
        
        llayout1 = (LinearLayout)findViewById(R.id.llayout1);
        llayout2 = (LinearLayout)findViewById(R.id.llayout2);
        llayout3 = (LinearLayout)findViewById(R.id.llayout3);
        
        jianNumber1 = (Button)findViewById(R.id.jianNumber1);
        jianNumber2 = (Button)findViewById(R.id.jianNumber2);
        jianNumber3 = (Button)findViewById(R.id.jianNumber3);
        btn1 = (Button)findViewById(R.id.made_anhao_btn1);
        btn2 = (Button)findViewById(R.id.made_anhao_btn2);
        btn3 = (Button)findViewById(R.id.made_anhao_btn3);
        
        // Returning false leaves the long press unconsumed; each listener passes its own button,
        // so the later delete knows both the key text and which row to hide.
        btn1.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showNoticeDialog(btn1);
				return false;
			}
		});
        
        btn2.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showNoticeDialog(btn2);
				return false;
			}
		});
        
        btn3.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showNoticeDialog(btn3);
				return false;
			}
		});
        
        iv_wancheng = (TextView)findViewById(R.id.iv_wancheng);
        iv_wancheng.setOnClickListener(this);
        
        // Must exist before searchAnHao below, which sends its request at once.
        fh = new FinalHttp();
        
        //查询暗号
        searchAnHao();
    }
    

	/**
	 * 显示提示删除
	 */
	private void showNoticeDialog(final Button b) {
		// Deletion happens only on the positive button; the negative button just closes the
		// dialog.
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确认删除吗？")
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The button is handed on so delAnHao reads the key from its
								// current text and, on success, hides the matching row.
								delAnHao(b);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}
	
    @Override
    public void back(View v){
    	finish();
    }
    
    @Override
    public void onClick(View v){
    	switch (v.getId()) {
    	case R.id.made_anhao_btn_addmore:
    		// A slot whose key is a single space counts as free, so adding is allowed only while
    		// at least one of the three keys is " ". Until the lookup answers "yes" (anHao null)
    		// the slots are unknown, and the server answers "no" when all three are taken.
    		if(anHao == null || " ".equals(anHao.getE_keya()) || " ".equals(anHao.getE_keyb()) || " ".equals(anHao.getE_keyc())){
    			// 增加暗号
                final EditText inputServer = new EditText(MadeAnHaoActivity.this);
                inputServer.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                new AlertDialog.Builder(MadeAnHaoActivity.this)
                        .setTitle("提示")
                        .setMessage("请输入您要增加的暗号")
                        .setView(inputServer)
                        .setPositiveButton("确认",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                        //关闭软键盘
                                        InputMethodManager immDialog = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                        immDialog.hideSoftInputFromWindow(inputServer.getWindowToken(), 0);
                                        // Stored in the field before insertAnHao is called, since
                                        // that method takes the key from strAnhao, not from a
                                        // parameter. Only zero-length input is refused here; a key
                                        // made of spaces is not empty and is sent.
                                        strAnhao = inputServer.getText().toString();
                                        if(TextUtils.isEmpty(strAnhao)){
                                        	Toast.makeText(MadeAnHaoActivity.this, "您输入的内容为空", Toast.LENGTH_LONG).show();
                                        }else{
                                        	//调用定制暗号
                                        	insertAnHao();
                                    	 	// Shown as soon as the request starts, before the
                                    	 	// server has answered.
                                    	 	Toast.makeText(MadeAnHaoActivity.this, "输入的内容    = " + inputServer.getText().toString(), Toast.LENGTH_LONG).show();
                                        }
                                       
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
    		}else{
    			Toast.makeText(this, "最多只能添加三个暗号", Toast.LENGTH_LONG).show();
    		}
       
    	}
    }

    /**
     * 查询暗号
     */
    public void searchAnHao(){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在查询...");
		pd.show();
		
		// URLEncoder turns a space in the username into "+", so the space replacement below only
		// affects spaces in the base URL resource itself.
		String str_http = getResources().getString(R.string.url)
				+ "Entertain_Key_Servlet_Servlet?username="+encodeParam(user1.username)+"";
		Log.i("查看暗号str_http....", str_http + "");
		String url1 = str_http.replaceAll(" ", "%20");
		//显示当前暗号列表
    	fh.get(url1, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				if (TextUtils.isEmpty(t)) {
					Toast.makeText(MadeAnHaoActivity.this, "网络错误", Toast.LENGTH_LONG).show();
					pd.dismiss();
				} else {
					try {
						Log.i("t.....", t + "");
						// A reply that is not valid JSON throws JSONException, caught below, which
						// closes the dialog without any toast.
						anHaoJson = JSON.parseObject(t,
								AnHaoJson.class);
						Log.i("message.....", anHaoJson.getMessage() + "");
						// The reply's message picks the outcome: "no" shows a failure toast, "yes"
						// loads the three slots, and "nono" only closes the dialog.
						if ("no".equals(anHaoJson.getMessage())) {
							Toast.makeText(MadeAnHaoActivity.this, "搜索失败", Toast.LENGTH_LONG).show();
								pd.dismiss();
						} else if ("yes".equals(anHaoJson.getMessage())) {
							anHao = anHaoJson.getAy_e();
							//暗号1
							if(!" ".equals(anHao.getE_keya())){
								// A slot holding a single space counts as empty and leaves its row
								// as it was; only a real key makes the row visible and sets the
								// button text. Rows are never hidden here; hiding happens in
								// delAnHao.
								llayout1.setVisibility(View.VISIBLE);
								btn1.setText(anHao.getE_keya());
								Log.i("anHao.getE_keya().....", anHao.getE_keya() + "");
							}
							//暗号2
							if(!" ".equals(anHao.getE_keyb())){
								llayout2.setVisibility(View.VISIBLE);
								btn2.setText(anHao.getE_keyb());
								Log.i("anHao.getE_keyb().....", anHao.getE_keyb() + "");
							}
							//暗号3
							if(!" ".equals(anHao.getE_keyc())){
								llayout3.setVisibility(View.VISIBLE);
								btn3.setText(anHao.getE_keyc());
								Log.i("anHao.getE_keyc().....", anHao.getE_keyc() + "");
							}
							pd.dismiss();
						}else if ("nono".equals(anHaoJson.getMessage())) {
							pd.dismiss();
						}
					} catch (JSONException e) {
						pd.dismiss();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(MadeAnHaoActivity.this, "搜索失败", Toast.LENGTH_SHORT).show();
			}
    	});
	}
    
    /**
     * 删除暗号
     */
    public void delAnHao(final Button b){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在删除...");
		pd.show();
		
		// The key comes from the pressed button's text, so the button must still show the stored
		// key when the request is built; both parameters go through encodeParam.
		String str_http = getResources().getString(R.string.url)
				+ "Entertain_Key_Delete_Servlet?username="+encodeParam(user1.username)+"&key="+encodeParam(b.getText().toString())+"";
		Log.i("删除暗号str_http....", str_http + "");
		String url1 = str_http.replaceAll(" ", "%20");
    	fh.get(url1, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				if (TextUtils.isEmpty(t)) {
					Toast.makeText(MadeAnHaoActivity.this, "网络错误", Toast.LENGTH_LONG).show();
					pd.dismiss();
				} else {
				try {
					defaultJson = JSON.parseObject(t,
							DefaultJson.class);
					Log.i("message.....", defaultJson.getMessage() + "");
					if ("no".equals(defaultJson.getMessage())) {
						Toast.makeText(MadeAnHaoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
					} else if ("yes".equals(defaultJson.getMessage())) {
						// The button id selects the row to hide; clearing the text marks that slot
						// free, because insertAnHao fills the first button whose text is empty.
						switch (b.getId()) {
						case R.id.made_anhao_btn1:
							llayout1.setVisibility(View.GONE);
							//将字段清空
							btn1.setText("");
							break;

						case R.id.made_anhao_btn2:
							llayout2.setVisibility(View.GONE);
							//将字段清空
							btn2.setText("");
							break;

						case R.id.made_anhao_btn3:
							llayout3.setVisibility(View.GONE);
							//将字段清空
							btn3.setText("");
							break;

						default:
							break;
						}
						//重新获取一次赋值
						searchAnHao();
						// searchAnHao opens its own progress dialog and runs asynchronously, so
						// the refresh may still be running when this dialog closes.
						Toast.makeText(MadeAnHaoActivity.this, "删除成功", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if ("nono".equals(defaultJson.getMessage())) {
						Toast.makeText(MadeAnHaoActivity.this, "删除失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(MadeAnHaoActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
			}
    	});
	}
    
    /**
     * String.valueOf turns a null value into the text "null" before encoding, so a missing
     * username or key is sent as that word instead of failing. UTF-8 is a charset every Java
     * platform must support, so the checked exception is only rethrown as an unchecked one.
     */
    private static String encodeParam(String value) {
    	try {
    		return URLEncoder.encode(String.valueOf(value), "UTF-8");
    	} catch (UnsupportedEncodingException e) {
    		throw new IllegalStateException(e);
    	}
    }

    /**
     * 定制暗号
     */
    public void insertAnHao(){
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在定制...");
		pd.show();
		
		// As in delAnHao, both values are encoded; for example the key "a&b" becomes "a%26b", so
		// it cannot split into a second parameter.
		String str_http = getResources().getString(R.string.url)
				+ "Entertain_Key_Insert_Servlet?username="+encodeParam(user1.username)+"&key="+encodeParam(strAnhao)+"";
		Log.i("定制暗号str_http....", str_http + "");
		String url1 = str_http.replaceAll(" ", "%20");
    	fh.get(url1, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				if (TextUtils.isEmpty(t)) {
					Toast.makeText(MadeAnHaoActivity.this, "网络错误", Toast.LENGTH_LONG).show();
					pd.dismiss();
				} else {
				try {
					defaultJson = JSON.parseObject(t,
							DefaultJson.class);
					Log.i("message.....", defaultJson.getMessage() + "");
					if ("no".equals(defaultJson.getMessage())) {
						Toast.makeText(MadeAnHaoActivity.this, "添加失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
					} else if ("yes".equals(defaultJson.getMessage())) {
						//看字段哪个为空，进行赋值
						if(TextUtils.isEmpty(btn1.getText().toString())){
							// The first button with empty text gets the new key, checked in the
							// order btn1, btn2, btn3; if all three already show text, no button
							// changes here and the lookup that follows decides what is displayed.
							llayout1.setVisibility(View.VISIBLE);
							btn1.setText(strAnhao);
						}else if(TextUtils.isEmpty(btn2.getText().toString())){
							llayout2.setVisibility(View.VISIBLE);
							btn2.setText(strAnhao);
						}else if(TextUtils.isEmpty(btn3.getText().toString())){
							llayout3.setVisibility(View.VISIBLE);
							btn3.setText(strAnhao);
						}
						//重新获取一次赋值
						searchAnHao();
						// The refresh also reloads anHao, which onClick checks before the next
						// add.
						Toast.makeText(MadeAnHaoActivity.this, "添加成功", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}else if ("nono".equals(defaultJson.getMessage())) {
						Toast.makeText(MadeAnHaoActivity.this, "添加失败", Toast.LENGTH_LONG).show();
						pd.dismiss();
					}
				} catch (JSONException e) {
					pd.dismiss();
					e.printStackTrace();
				}
			}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				pd.dismiss();
				Toast.makeText(MadeAnHaoActivity.this, "添加失败", Toast.LENGTH_SHORT).show();
			}
    	});
	}

}
