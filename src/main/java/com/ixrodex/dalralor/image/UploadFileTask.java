/*
 * Uploads a user's picture in the background. The constructor shows a progress dialog,
 * doInBackground turns the chosen file into a PNG named after the username and posts it, and
 * onPostExecute closes the dialog and reports the reply.
 */
package com.ixrodex.dalralor.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.ixrodex.dalralor.R;

import java.io.File;

public class UploadFileTask extends AsyncTask<String, Void, String> {
	private Activity context = null;
	UploadUtils utils = new UploadUtils();
	String iu;
	private ProgressDialog pdialog;



	/**
	 * Must run on the UI thread, because the dialog is shown here rather than in onPreExecute.
	 */
	public UploadFileTask(Activity ctx,String user_username) {
		context = ctx;
		iu = user_username;
		pdialog = ProgressDialog.show(this.context, "正在加载...", "系统正在处理您的请求");

	}

	// 上传结束后关闭对话框并提示结果
	@Override
	protected void onPostExecute(String result) {
		pdialog.dismiss();
		// Only the reply "1", in any letter case, counts as success; null or any other text shows
		// the failure toast.
		if ("1".equalsIgnoreCase(result)) {
			Toast.makeText(context, "上传成功!", Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(context, "上传失败!", Toast.LENGTH_LONG).show();
		}	
	}	


	@Override
	// 执行前进行准备
	protected void onPreExecute() {
		
		
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	// 在后台处理文件并上传
	protected String doInBackground(String... params) {
		File file = new File(params[0]);			
		String fileName = iu+".png";
		// This is a static field of UploadUtils, so it is shared by every task.
		UploadUtils.uploadName = fileName;
		File dest   = new File(Environment.getExternalStorageDirectory(), fileName);//目标文件
		File upload = utils.toPng(file, dest, true);
		return UploadUtils.uploadFile(upload, context.getString(R.string.url) + "User_Image_Servlet");
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}
}
