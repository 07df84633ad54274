/*
 * Turns a list of Model1 posts into ListView rows. Each row shows the poster's name, date, text
 * and avatar, the comments as "name:text" lines, the names of those who agreed, and up to six
 * photos. The adapter keeps the caller's list by reference, so every method reads whatever that
 * list holds at the time. Images are loaded with xUtils BitmapUtils from URLs built on the
 * R.string.url base: avatars come from under upload/, and post photos come from under image/ plus
 * the post's getIuname() folder.
 */
package com.ixrodex.dalralor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.vo.Model1;

import java.util.ArrayList;

public class PublicAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Reassigned on every getView call, so it only ever points at the row built last; each row's
	 * views are set through it before getView returns.
	 */
	private ViewHolder holder;
	/**
	 * The posts in display order; a position from the ListView indexes straight into this list, so
	 * getCount, getItem and getView must all see the same list.
	 */
	private ArrayList<Model1> awards;
	private Context context;
	public PublicAdapter(Context context,ArrayList<Model1> awards) {
		this.context=context;
		this.awards = awards;
		inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return awards.size();
	}

	@Override
	public Object getItem(int position) {
		return awards.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, so a post's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row each time: a recycled one would keep the views of the post it showed before.
		{
			holder = new ViewHolder();
			// Inflated with a null parent, so the row's root layout parameters from the XML are
			// not resolved against the ListView.
			convertView = inflater.inflate(R.layout.public_list, null);
			
			holder.textview = (TextView)convertView.findViewById(R.id.tvName);
			holder.textview1 = (TextView)convertView.findViewById(R.id.tvDate);
			holder.textview2=(TextView)convertView.findViewById(R.id.tvContent);
			holder.imgHead=(ImageView) convertView.findViewById(R.id.imgHead);
			holder.textview4=(TextView) convertView.findViewById(R.id.tvAddress);
			holder.ivAddress=(ImageView)convertView.findViewById(R.id.ivAddress);
			holder.textview6=(TextView) convertView.findViewById(R.id.tvAgreeShow);
			holder.textview7=(ImageView) convertView.findViewById(R.id.ivAgreeShow);
			holder.ivPhoto=(ImageView) convertView.findViewById(R.id.ivPhoto1);
			holder.layout=(LinearLayout)convertView.findViewById(R.id.layout);
			holder.tvComments=(TextView)convertView.findViewById(R.id.tvComments);
			holder.ivAgreeShow=(ImageView)convertView.findViewById(R.id.ivAgreeShow);
			holder.tvAgreeShow=(TextView)convertView.findViewById(R.id.tvAgreeShow);
			holder.imageview1=(ImageView) convertView.findViewById(R.id.imageview1);
			holder.imageview2=(ImageView) convertView.findViewById(R.id.imageview2);
			holder.imageview3=(ImageView) convertView.findViewById(R.id.imageview3);
			holder.imageview4=(ImageView) convertView.findViewById(R.id.imageview4);
			holder.imageview5=(ImageView) convertView.findViewById(R.id.imageview5);
			//设置信息
			holder.textview.setText(awards.get(position).getName());
			holder.textview1.setText(awards.get(position).getDate());
			holder.textview2.setText(awards.get(position).getSay());

			BitmapUtils bitmapUtils = new BitmapUtils(context);

			// Avatar URL is base + "upload/" + image name; with base B and image a.png this loads
			// B + "upload/a.png".
			bitmapUtils.display(holder.imgHead, context.getString(R.string.url)+"upload/"+awards.get(position).getImage());
			
			// content holds the comma-separated image file names of the post
			String content=awards.get(position).getContent();
			 // " " (no photos) or "" gives no name, "p1.jpg,p2.jpg" gives 2, and a string of
			 // commas such as ",," gives 0.
			 String[] imageUrls=content.trim().isEmpty() ? new String[0] : content.split(",");
			 
			 
			 // Builds one "name:text" line per comment, each ending in a newline. The text view is
			 // set on every pass, so it ends up holding all lines: two comments give
			 // "A:hi\nB:ok\n". With no comments, tvComments keeps its layout text.
			 String comment="";
			 if(awards.get(position).getCommentlist()!=null&&awards.get(position).getCommentlist().size()>0){
				 for(int i=0;i<awards.get(position).getCommentlist().size();i++){
					 comment+=awards.get(position).getCommentlist().get(i).getName()+":"+awards.get(position).getCommentlist().get(i).getText()+"\n";
					 holder.tvComments.setText(comment);
				 }
			 }
			 String agree="";
			 // The agree icon is shown and the names are set only when at least one praise exists;
			 // otherwise both keep the layout's defaults.
			 if(awards.get(position).getAgreec()!=null&&awards.get(position).getAgreec().size()>0){
				 holder.ivAgreeShow.setVisibility(View.VISIBLE);
				 for(int i=0;i<awards.get(position).getAgreec().size();i++){
					 agree+=awards.get(position).getAgreec().get(i).getName()+",";
					 
				 }
				 // Drops the trailing comma that the loop leaves, so names A and B become "A,B,"
				 // and then "A,B". The size check above makes agree non-empty, so length()-1 is
				 // never negative.
				 String s=agree.substring(0, agree.length()-1);
				 holder.tvAgreeShow.setText(s);
			 }
			 // With no photo names, the whole photo block is hidden.
			 if(imageUrls.length==0){
				 holder.layout.setVisibility(View.GONE);
			 }else if(imageUrls.length==1){
				 
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 // Photo URL is base + "image/" + getIuname() + "/" + name; with iuname u1 and
				 // name p1.jpg this loads B + "image/u1/p1.jpg".
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 // The load-failed image is configured on this BitmapUtils only after display has
				 // already been started.
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 // With one photo only ivPhoto is used, and the five smaller views are hidden.
				 holder.imageview1.setVisibility(View.GONE);
				 holder.imageview2.setVisibility(View.GONE);
				 holder.imageview3.setVisibility(View.GONE);
				 holder.imageview4.setVisibility(View.GONE);
				 holder.imageview5.setVisibility(View.GONE);
			 }else if(imageUrls.length==2){
				 // Each larger count puts the first name in ivPhoto and the rest, in order, in
				 // imageview1 onward. The 2, 4 and 5 cases hide the slots left over. A count above
				 // six matches no branch, so no photo is loaded.
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl1=imageUrls[1].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil1=new BitmapUtils(context);
				 bitmapUtil1.display(holder.imageview1, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl1);
				 bitmapUtil1.configDefaultLoadFailedImage(R.drawable.moren);
				 holder.imageview2.setVisibility(View.GONE);
				 holder.imageview3.setVisibility(View.GONE);
				 holder.imageview4.setVisibility(View.GONE);
				 holder.imageview5.setVisibility(View.GONE);
			 }else if(imageUrls.length==3){
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl1=imageUrls[1].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil1=new BitmapUtils(context);
				 bitmapUtil1.display(holder.imageview1, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl1);
				 bitmapUtil1.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl2=imageUrls[2].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil2=new BitmapUtils(context);
				 bitmapUtil2.display(holder.imageview2, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl2);
				 bitmapUtil2.configDefaultLoadFailedImage(R.drawable.moren);
			 }else if(imageUrls.length==4){
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl1=imageUrls[1].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil1=new BitmapUtils(context);
				 bitmapUtil1.display(holder.imageview1, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl1);
				 bitmapUtil1.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl2=imageUrls[2].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil2=new BitmapUtils(context);
				 bitmapUtil2.display(holder.imageview2, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl2);
				 bitmapUtil2.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl3=imageUrls[3].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil3=new BitmapUtils(context);
				 bitmapUtil3.display(holder.imageview3, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl3);
				 bitmapUtil3.configDefaultLoadFailedImage(R.drawable.moren);
				 holder.imageview4.setVisibility(View.GONE);
				 holder.imageview5.setVisibility(View.GONE);
			 }else if(imageUrls.length==5){
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl1=imageUrls[1].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil1=new BitmapUtils(context);
				 bitmapUtil1.display(holder.imageview1, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl1);
				 bitmapUtil1.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl2=imageUrls[2].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil2=new BitmapUtils(context);
				 bitmapUtil2.display(holder.imageview2, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl2);
				 bitmapUtil2.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl3=imageUrls[3].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil3=new BitmapUtils(context);
				 bitmapUtil3.display(holder.imageview3, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl3);
				 bitmapUtil3.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl4=imageUrls[4].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil4=new BitmapUtils(context);
				 bitmapUtil4.display(holder.imageview4, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl4);
				 bitmapUtil4.configDefaultLoadFailedImage(R.drawable.moren);
				 holder.imageview5.setVisibility(View.GONE);
			 }else if(imageUrls.length==6){
				 String imageurl=imageUrls[0].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil=new BitmapUtils(context);
				 bitmapUtil.display(holder.ivPhoto, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl);
				 bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
				 
				 String imageurl1=imageUrls[1].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil1=new BitmapUtils(context);
				 bitmapUtil1.display(holder.imageview1, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl1);
				 bitmapUtil1.configDefaultLoadFailedImage(R.drawable.moren);
				 
				 String imageurl2=imageUrls[2].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil2=new BitmapUtils(context);
				 bitmapUtil2.display(holder.imageview2, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl2);
				 bitmapUtil2.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl3=imageUrls[3].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil3=new BitmapUtils(context);
				 bitmapUtil3.display(holder.imageview3, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl3);
				 bitmapUtil3.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl4=imageUrls[4].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil4=new BitmapUtils(context);
				 bitmapUtil4.display(holder.imageview4, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl4);
				 bitmapUtil4.configDefaultLoadFailedImage(R.drawable.moren);
				 String imageurl5=imageUrls[5].replaceAll("&", "&");
				 
				 BitmapUtils bitmapUtil5=new BitmapUtils(context);
				 bitmapUtil5.display(holder.imageview5, context.getString(R.string.url)+"image/"+awards.get(position).getIuname()+"/"+imageurl5);
				 bitmapUtil5.configDefaultLoadFailedImage(R.drawable.moren);
			 }
				
		}
		// A new row is inflated on every call, so the convertView passed in is never reused.
		return convertView;

	}

	/**
	 * Holds the row's view references, filled by findViewById in getView; textview6 and
	 * tvAgreeShow point to the same view, as do textview7 and ivAgreeShow.
	 */
	class ViewHolder {
		
		public TextView textview,textview1,textview2,textview4,tvComments,tvAgreeShow;
		public TextView time;
		public ImageView imgHead,ivAddress,textview7,ivPhoto,imagev,ivAgreeShow,imageview1,imageview2,imageview3,imageview4,imageview5;
		public TextView textview6;
		public LinearLayout layout;
		
	}

}
