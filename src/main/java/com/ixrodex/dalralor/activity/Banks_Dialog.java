/*
 * Untitled screen that shows a QR code of the "content" extra, built at 1050 pixels by
 * EncodingHandler, alongside the stored user's avatar and user_name. Empty content shows a toast
 * instead of a code. An encoding error is printed and leaves the image empty.
 */
package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.local.ShareDataLocal;
import com.ixrodex.dalralor.vo.User1;

import net.tsz.afinal.FinalBitmap;

public class Banks_Dialog extends Activity {
	private ImageView imageView1;
	String content;
	private User1 user1;
	private CircularImage avatar;
	String image;
	private TextView textv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.banks_search);
		// Loaded before initView(), which reads user_image and user_name from it.
		user1 = ShareDataLocal.getInstance(this).getUserInfo();
		content= getIntent().getStringExtra("content");
		initView();
	}
	
	private void initView(){
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		avatar=(CircularImage) findViewById(R.id.avatar);
		textv=(TextView) findViewById(R.id.textv);
		try {
			// An empty string skips encoding and shows a toast, so the image view stays blank.
			if (!content.equals("")) {
					// 根据字符串生成二维码图片并显示在界面上，第二个参数为图片的大小
					Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
							content, 1050);
					imageView1.setImageBitmap(qrCodeBitmap);
				} else {
					Toast.makeText(Banks_Dialog.this,
							"Text can not be empty", Toast.LENGTH_SHORT).show();
				}
			} catch (WriterException e) {
				e.printStackTrace();
			}
		// A single space in user_image means no picture, so the default drawable is used. Any
		// other value is appended to the server's upload/ URL, with nanb shown while it loads.
		if (!user1.user_image.equals(" ")) {
			FinalBitmap fb = FinalBitmap.create(this);
			fb.configLoadingImage(R.drawable.nanb);
			fb.display(
					avatar,
					getResources().getString(R.string.url) + "upload/"+user1.user_image);
		} else {
			avatar.setBackgroundResource(R.drawable.nanb);
		}
		// The label shows user_name, while the QR encodes the "content" extra passed by the
		// caller.
		textv.setText(user1.user_name);
		
	}
	
}
