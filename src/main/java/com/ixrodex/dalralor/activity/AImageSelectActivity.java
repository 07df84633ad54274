/*
 * Shows the images attached to one post in a swipeable pager. onCreate reads a Model parcel from
 * the launching Intent and splits its comma-separated image names. It prefixes each name with a
 * per-user server folder and hands the resulting URL list to a ShuoImageAdapter on the ViewPager.
 * A click routed to onClickRela closes the screen.
 */
package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.adapter.ShuoImageAdapter;
import com.ixrodex.dalralor.vo.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * 说说点击图片
 */
public class AImageSelectActivity  extends Activity{
	/**
	 * Pager that pages through the image URLs; it gets an adapter only when the post has one to
	 * nine images.
	 */
	private ViewPager image_slide_page;
	private  Model model;
	/**
	 * Full image URLs in the order they appear in the post's name string; built once in onCreate
	 * and handed to the adapter.
	 */
	List<String> list;
	String[] imageNames; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; Android rejects window feature requests once content has
		// been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_aimage_select);
		
		  
		image_slide_page = (ViewPager)findViewById(R.id.image_slide_page);	
		
		Intent intent = getIntent();
		// The caller must put the Model under the key "model"; every later step of this method
		// reads from it.
		model = intent.getParcelableExtra("model");
		String shuoimage = model.getShuoimage();
		
		Log.e("", "有木有图片啊："+shuoimage);
		// A single space marks a post with no images; the pager is then left without an adapter.
		if (!shuoimage.equals(" ")) {
			
						// For example "a.jpg,b.jpg" yields two names; String.split drops trailing
						// empty pieces, so "a.jpg," yields one.
						imageNames = shuoimage.split(",");
						// Every URL is the server base from the url string resource, then image/,
						// the poster's username and a slash, so "a.jpg" posted by user u becomes
						// <url>image/u/a.jpg.
						String host = getResources().getString(R.string.url) + "image/" + model.getF_username() + "/";
						list     = new  ArrayList<String>();
						
						if (imageNames.length != 0) {
							// Each branch for one to nine names appends them in split order and
							// sets a new adapter; with ten or more names none of the branches
							// matches and no adapter is set.
							if (imageNames.length==1) {
								
								String url1 = host+imageNames[0];
								list.add(url1);
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 2) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								
								
								list.add(url1);
								list.add(url2);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 3) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 4) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 5) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								String url5 = host+imageNames[4];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								list.add(url5);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 6) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								String url5 = host+imageNames[4];
								String url6 = host+imageNames[5];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								list.add(url5);
								list.add(url6);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 7) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								String url5 = host+imageNames[4];
								String url6 = host+imageNames[5];
								String url7 = host+imageNames[6];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								list.add(url5);
								list.add(url6);
								list.add(url7);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 8) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								String url5 = host+imageNames[4];
								String url6 = host+imageNames[5];
								String url7 = host+imageNames[6];
								String url8 = host+imageNames[7];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								list.add(url5);
								list.add(url6);
								list.add(url7);
								list.add(url8);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}else if (imageNames.length == 9) {
								String url1 = host+imageNames[0];
								String url2 = host+imageNames[1];
								String url3 = host+imageNames[2];
								String url4 = host+imageNames[3];
								String url5 = host+imageNames[4];
								String url6 = host+imageNames[5];
								String url7 = host+imageNames[6];
								String url8 = host+imageNames[7];
								String url9 = host+imageNames[8];
								
								list.add(url1);
								list.add(url2);
								list.add(url3);
								list.add(url4);
								list.add(url5);
								list.add(url6);
								list.add(url7);
								list.add(url8);
								list.add(url9);
								
								image_slide_page.setAdapter(new ShuoImageAdapter(this,list));
								
							}
							
						}
		}
		
	}
	
	/**
	 * Closes the viewer; the public (View) signature is the form that android:onClick in a layout
	 * expects.
	 */
	public void onClickRela(View view) {
		finish();
	}
}
