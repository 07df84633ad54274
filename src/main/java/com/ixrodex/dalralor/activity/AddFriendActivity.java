/*
 * Screen for adding a friend: it loads the stored user, shows that user's IU handle, and sends
 * each tap to another screen. A typed name goes to InviteActivity or InviteIuActivity as "name1".
 * The QR entries open Banks_Dialog with the username as "content". The scan entry starts
 * CaptureActivity under request code 1, and its "result" is passed on to InviteIuActivity the same
 * way. invite() fetches an invite code from the server and shows it with showDialog();
 * createImage() renders the username as a QR bitmap and saves it through saveMyBitmap().
 */
package com.ixrodex.dalralor.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixrodex.dalralor.DemoApplication;
import com.ixrodex.dalralor.QR_code.CaptureActivity;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddFriendActivity extends BaseActivity	implements View.OnClickListener{
	private Button bt_jiahaoyou;
	private EditText et_jiahaoyou;
	private RelativeLayout tongxunlu,verification,saoyisao,near,add_bg;
	private TextView iuhao;
	private User1 user1;
	/**
	 * HTTP client built in onCreate and used by invite() for the invite-code request.
	 */
	FinalHttp fh;
	private String message;
	private ImageView imageerweima;
	private RelativeLayout jiahaoyou;
	Bitmap bitmap;
	/**
	 * Size in pixels of the QR that createImage() renders, used both for encoding and for the
	 * pixel buffer: 200 x 200 gives 40000 ints.
	 */
	int QR_WIDTH = 200, QR_HEIGHT = 200;// 宽与高
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		fh=new FinalHttp();
		// The user must be loaded before initView(), which reads user1.username for the IU label.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		initView();
		
	}

	public void initView() {
		add_bg = (RelativeLayout) findViewById(R.id.add_bg);
		imageerweima = (ImageView) findViewById(R.id.imageerweima);
		imageerweima.setOnClickListener(this);
		tongxunlu = (RelativeLayout) findViewById(R.id.tongxunlu);
		tongxunlu.setOnClickListener(this);
		bt_jiahaoyou = (Button) findViewById(R.id.bt_jiahaoyou);
		bt_jiahaoyou.setOnClickListener(this);
		findViewById(R.id.bt_yaoqingma).setOnClickListener(this);
		verification = (RelativeLayout) findViewById(R.id.verification);
		verification.setOnClickListener(this);
		saoyisao = (RelativeLayout) findViewById(R.id.saoyisao);
		saoyisao.setOnClickListener(this);
		near = (RelativeLayout) findViewById(R.id.near);
		near.setOnClickListener(this);
		iuhao = (TextView) findViewById(R.id.iuhao);
		iuhao.setText("我的IU号: " + user1.username);
		 et_jiahaoyou=(EditText) findViewById(R.id.et_jiahaoyou);
		 //判断壁纸
		 try {
				// THEM_BG "0" selects the bg drawable and any other value selects bg_home_page; if
				// reading it throws, the catch keeps the layout's own background.
				if(DemoApplication.acache.getAsString("THEM_BG").equals("0")){
					add_bg.setBackgroundResource(R.drawable.bg);
				}else{
					add_bg.setBackgroundResource(R.drawable.bg_home_page);
				}
			} catch (Exception e) {
								
			}
	}
	@Override
	public void back(View v) {
		finish();
	}
	@Override
	public void onClick(View v) {
		// Only the contacts and nearby cases use this shared intent; the other cases build their
		// own.
		Intent it = new Intent();
		switch (v.getId()) {
		//添加好友, 邀请码
		case R.id.bt_jiahaoyou:
		// Both buttons share the empty-name check, and the id then picks the target: bt_yaoqingma
		// opens InviteActivity, bt_jiahaoyou opens InviteIuActivity. An empty field shows a toast
		// and returns without opening anything.
		case R.id.bt_yaoqingma:
			String name=et_jiahaoyou.getText().toString();
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getApplicationContext(), R.string.Please_enter_a_username, Toast.LENGTH_LONG).show();
				return;
			}else{
				startActivity(new Intent(AddFriendActivity.this, v.getId() == R.id.bt_yaoqingma ? InviteActivity.class : InviteIuActivity.class).putExtra("name1",name));
			}
			break;
		// 手机联系人
		case R.id.tongxunlu:
			it.setClass(AddFriendActivity.this, PhoneActivity.class);
			startActivity(it);
			break;
		// 附近的人
		case R.id.near:
			it.setClass(AddFriendActivity.this, Nearby_GaoDeActivity.class);
			startActivity(it);
			break;
		// 二维码
		case R.id.verification:
		// Both entries open Banks_Dialog, which encodes the "content" extra (the username) into
		// the QR it shows.
		case R.id.imageerweima:
			Intent intent=new Intent();
			intent.putExtra("content", user1.username);
			intent.setClass(AddFriendActivity.this, Banks_Dialog.class);
			startActivity(intent);
			break;
		// 扫一扫
		case R.id.saoyisao:
			Intent itn = new Intent();
			itn.setClass(AddFriendActivity.this, CaptureActivity.class);
			// Request code 1 is the case that onActivityResult handles for the scan result.
			startActivityForResult(itn, 1);
			break;
		default:
			break;

		}

	}
	 /**
	  * Shows a progress dialog, then sends a GET to the url resource plus User_Invite_Servlet with
	  * the username. The JSON reply's "message" picks the outcome: "no" shows a failure toast, and
	  * "yes" reads the code from "test" and shows it through showDialog(). Each branch dismisses
	  * pd.
	  */
	 public void invite(){
			final ProgressDialog pd=new ProgressDialog(this);
			pd.setMessage(getResources().getString(R.string.yaoqingma));
			pd.show();
			String str_http=getResources().getString(R.string.url)+"User_Invite_Servlet?username="+user1.username;
			fh.get(str_http, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					try {
						JSONObject obj=new JSONObject(t);
						message=obj.getString("message");
						if(message.equals("no")){
							Toast.makeText(AddFriendActivity.this, "生成失败", Toast.LENGTH_LONG).show();
							pd.dismiss();
						}else if(message.equals("yes")){
							String yaoqing =obj.getString("test");
							showDialog(AddFriendActivity.this, yaoqing);
							pd.dismiss();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
			});
	 }
	 //显示邀请码
	 public static void showDialog(Context context,String strText){
			// Static, so it needs only a Context; the confirm and cancel buttons both just dismiss
			// the dialog.
			android.app.AlertDialog.Builder tDialog=new android.app.AlertDialog.Builder(context);
			tDialog.setTitle("邀请码");
			tDialog.setMessage("邀请码："+strText);
			tDialog.setPositiveButton(R.string.Ensure,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
			tDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();				
					}
				});
			tDialog.show();			
		}
	 // 根据用户名生成对应的二维码
		private void createImage() {
			// A null or empty username returns at once and produces no QR. The first encode only
			// logs the matrix size; the second, with a UTF-8 hint, supplies the pixels.
			try {
				QRCodeWriter writer = new QRCodeWriter();
				String text = user1.username;
				if (text == null || "".equals(text) || text.length() < 1) {
					return;
				} else {
					// 把输入的文本转为二维码
					BitMatrix martix = writer.encode(text, BarcodeFormat.QR_CODE, QR_WIDTH,
							QR_HEIGHT);
					System.out.println("w:" + martix.getWidth() + "h:"
							+ martix.getHeight());

					Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
					hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
					BitMatrix bitMatrix = new QRCodeWriter().encode(text,
							BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
					// Row-major buffer where index = y * QR_WIDTH + x, so x=5, y=2 maps to 405.
					// Set modules become opaque black and clear modules opaque white.
					int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
					for (int y = 0; y < QR_HEIGHT; y++) {
						for (int x = 0; x < QR_WIDTH; x++) {
							if (bitMatrix.get(x, y)) {
								pixels[y * QR_WIDTH + x] = 0xff000000;
							} else {
								pixels[y * QR_WIDTH + x] = 0xffffffff;
							}
						}
					}
					bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
							Bitmap.Config.ARGB_8888);
					// A stride of QR_WIDTH matches the row layout of the buffer filled above.
					bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
					System.out.println(Environment.getExternalStorageDirectory());
					Intent it = new Intent();
					it.setClass(AddFriendActivity.this, Banks_Dialog.class);
					// The bitmap travels as a Parcelable extra. Saving runs after the activity
					// starts, and an IOException while saving is printed and not passed on.
					it.putExtra("bitmap", bitmap);
					startActivity(it);
					try {
						saveMyBitmap(bitmap, "code");
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		
		}
		/**
		 * 保存方法
		 * @throws IOException
		 */
		public void saveMyBitmap(Bitmap bm,String bitName) throws IOException {
			// Writes to the fixed path /mnt/sdcard/<bitName>.png, creating the file before the
			// stream opens. PNG is lossless, so the quality value 100 has no effect.
			File f = new File("/mnt/sdcard/"+bitName+".png");
			f.createNewFile();
			FileOutputStream fOut = null;
			try {
				fOut = new FileOutputStream(f);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bm.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			try {
				fOut.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	// 扫二位码完成返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Scans come back under request code 1, with the decoded text in the "result" extra: the
		// IU that a QR code of Banks_Dialog holds, looked up as a typed one is.
		switch (requestCode) {
		case 1:
			// When the scan returns no Intent, nothing is opened.
			if (data != null) {
				String result = data.getStringExtra("result");
				startActivity(new Intent(AddFriendActivity.this, InviteIuActivity.class).putExtra("name1", result));
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
