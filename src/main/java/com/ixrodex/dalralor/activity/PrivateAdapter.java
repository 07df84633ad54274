/*
 * Builds the rows of an Android adapter list, one row per Privates entry in the list passed to the
 * constructor. Each row shows the poster's name, date, text and head image, the commenters' names
 * with their text, a comma-joined agree line, and up to six photos. getView reads everything from
 * the entry at its position and builds image URLs by prefixing the url string resource. It loads
 * images through xUtils BitmapUtils. The number of comma-separated names in the entry's content
 * picks the branch that fills that many photo slots in order.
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
import com.ixrodex.dalralor.vo.Privates;

import java.util.ArrayList;

public class PrivateAdapter extends BaseAdapter {
	/**
	 * Held as passed in, with no copy made. getCount and every getView read it directly, so a null
	 * list makes getCount throw.
	 */
	private ArrayList<Privates> mList;
	/**
	 * Used to inflate each row, to read the url string resource and to create every BitmapUtils.
	 */
	private Context mContext;

	public PrivateAdapter(Context c, ArrayList<Privates> list) {
		this.mContext = c;
		this.mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int index) {
		return mList.get(index);
	}

	/**
	 * Returns 0 for every position, so rows carry no distinct ids.
	 */
	public long getItemId(int index) {
		return 0;
	}

	/**
	 * Each call reads only the entry at position, and position must be below getCount. Every image
	 * load gets its own BitmapUtils instance.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row each time: a recycled one would keep the photos, likes and comments of the
		// post it showed before. With a null parent, the layout params of the private_list root
		// are not applied.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.private_list, null);
		// Each of these ids must exist in private_list. Otherwise findViewById returns null and
		// the first call on that view below throws.
		ImageView imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		TextView tvDate = (TextView) convertView.findViewById(R.id.tvDate);
		TextView tvContent = (TextView) convertView.findViewById(R.id.tvContent);
		ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
		ImageView imageview1 = (ImageView) convertView.findViewById(R.id.imageview1);
		ImageView imageview2 = (ImageView) convertView.findViewById(R.id.imageview2);
		ImageView imageview3 = (ImageView) convertView.findViewById(R.id.imageview3);
		ImageView imageview4 = (ImageView) convertView.findViewById(R.id.imageview4);
		ImageView imageview5 = (ImageView) convertView.findViewById(R.id.imageview5);
		TextView tvAgreeShow=(TextView) convertView.findViewById(R.id.tvAgreeShow);
		ImageView ivAgreeShow=(ImageView) convertView.findViewById(R.id.ivAgreeShow);
		TextView tvComments=(TextView) convertView.findViewById(R.id.tvComments);
		LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.layout);

		tvName.setText(mList.get(position).getName());
		tvDate.setText(mList.get(position).getDate());
		tvContent.setText(mList.get(position).getSay());
		BitmapUtils bitmapUtils = new BitmapUtils(mContext);
		// Head image URL is the url resource, then "upload/", then the entry's image. For example,
		// image "h1.png" gives <url>upload/h1.png.
		bitmapUtils.display(imgHead, new StringBuilder(
				mContext.getString(R.string.url)).append("upload/")
				.append(mList.get(position).getImage()).toString());
		String content = mList.get(position).getContent();
		// "a.jpg,b.jpg" gives 2 entries; " " (no photos) or "" gives none, and so does a string
		// made of commas alone, such as ",,". A null content throws here.
		String[] arr=content.trim().isEmpty() ? new String[0] : content.split(",");
		// With a null or empty comment list, tvComments keeps whatever text the freshly inflated
		// layout gives it.
		if(mList.get(position).getCommentlist()!=null&&mList.get(position).getCommentlist().size()>0){
			// Each comment adds one "name:text" line ending in a newline. For two comments A "hi"
			// and B "ok", the text after the last pass is "A:hi\nB:ok\n".
			String comments="";
			for (int i = 0; i < mList.get(position).getCommentlist().size(); i++) {
				comments=comments+mList.get(position).getCommentlist().get(i).getName()+":"+mList.get(position).getCommentlist().get(i).getText()+"\n";
				tvComments.setText(comments);
			}
		}
		// ivAgreeShow is made visible only here, so with no agree entries the icon keeps the
		// visibility set in private_list.
		if(mList.get(position).getAgreec()!=null&&mList.get(position).getAgreec().size()>0){
			String agrees="";
			ivAgreeShow.setVisibility(View.VISIBLE);
			for(int i=0;i<mList.get(position).getAgreec().size();i++){
				// Name and text are joined with no separator and each pair gets a trailing comma.
				// A with " x" and B with " y" give "A x,B y,", which is shown as "A x,B y".
				agrees=agrees+mList.get(position).getAgreec().get(i).getName()+mList.get(position).getAgreec().get(i).getText()+",";
				// show the list without its trailing comma
				String shown=agrees.substring(0, agrees.length()-1);
				tvAgreeShow.setText(shown);
			}
		}
		
		// Branches on the photo count from 0 to 6. A count above six matches no branch, so no
		// photo is loaded and the photo layout keeps its layout-file visibility.
		if(arr.length==0){
			// With no photos, the whole photo block is removed from the row instead of each slot
			// being hidden.
			layout.setVisibility(View.GONE);
		}else if(arr.length==1){
			// Photo URLs are the url resource, then "image/", the entry's iuname, "/" and the file
			// name. For example, iuname "u1" and "a.jpg" give <url>image/u1/a.jpg.
			String imageUrl=arr[0].replaceAll("&", "&");
			BitmapUtils bitmapUtil = new BitmapUtils(mContext);
			bitmapUtil.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageUrl).toString());
			bitmapUtil.configDefaultLoadFailedImage(R.drawable.moren);
			// One photo goes into imageview, and the other five slots are hidden so they take no
			// space.
			imageview1.setVisibility(View.GONE);
			imageview2.setVisibility(View.GONE);
			imageview3.setVisibility(View.GONE);
			imageview4.setVisibility(View.GONE);
			imageview5.setVisibility(View.GONE);
		}else if(arr.length==2){
			// Two photos fill imageview and imageview1 in content order, and slots 2 to 5 are
			// hidden.
			String imageurl0=arr[0].replaceAll("&", "&");
			BitmapUtils bitmap0 = new BitmapUtils(mContext);
			bitmap0.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl0).toString());
			bitmap0.configDefaultLoadFailedImage(R.drawable.moren);
			String imageurl1=arr[1].replaceAll("&", "&");
			BitmapUtils bitmap1 = new BitmapUtils(mContext);
			bitmap1.display(imageview1, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl1).toString());
			bitmap1.configDefaultLoadFailedImage(R.drawable.moren);
			imageview2.setVisibility(View.GONE);
			imageview3.setVisibility(View.GONE);
			imageview4.setVisibility(View.GONE);
			imageview5.setVisibility(View.GONE);
		}else if(arr.length==3){
			// Three photos fill imageview, imageview1 and imageview2 in order. Slots 3 to 5 get no
			// visibility change and stay as private_list sets them.
			String imageurl2=arr[0].replaceAll("&", "&");
			BitmapUtils bitmap2 = new BitmapUtils(mContext);
			bitmap2.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl2).toString());
			bitmap2.configDefaultLoadFailedImage(R.drawable.moren);	
			
			String imageurl3=arr[1].replaceAll("&", "&");
			BitmapUtils bitmap3 = new BitmapUtils(mContext);
			bitmap3.display(imageview1, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl3).toString());
			bitmap3.configDefaultLoadFailedImage(R.drawable.moren);	
			
			String imageurl4=arr[2].replaceAll("&", "&");
			BitmapUtils bitmap4 = new BitmapUtils(mContext);
			bitmap4.display(imageview2, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl4).toString());
			bitmap4.configDefaultLoadFailedImage(R.drawable.moren);	
		}else if(arr.length==4){
			// Four photos fill the first four slots, and imageview4 and imageview5 are hidden.
			String imageurl5=arr[0].replaceAll("&", "&");
			BitmapUtils bitmap5 = new BitmapUtils(mContext);
			bitmap5.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl5).toString());
			bitmap5.configDefaultLoadFailedImage(R.drawable.moren);	
			
			String imageurl6=arr[1].replaceAll("&", "&");
			BitmapUtils bitmap6 = new BitmapUtils(mContext);
			bitmap6.display(imageview1, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl6).toString());
			bitmap6.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl7=arr[2].replaceAll("&", "&");
			BitmapUtils bitmap7 = new BitmapUtils(mContext);
			bitmap7.display(imageview2, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl7).toString());
			bitmap7.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl8=arr[3].replaceAll("&", "&");
			BitmapUtils bitmap8 = new BitmapUtils(mContext);
			bitmap8.display(imageview3, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl8).toString());
			bitmap8.configDefaultLoadFailedImage(R.drawable.moren);
			imageview4.setVisibility(View.GONE);
			imageview5.setVisibility(View.GONE);
		}else if(arr.length==5){
			// Five photos fill the first five slots, and only imageview5 is hidden.
			String imageurl9=arr[0].replaceAll("&", "&");
			BitmapUtils bitmap9 = new BitmapUtils(mContext);
			bitmap9.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl9).toString());
			bitmap9.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl10=arr[1].replaceAll("&", "&");
			BitmapUtils bitmap10 = new BitmapUtils(mContext);
			bitmap10.display(imageview1, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl10).toString());
			bitmap10.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl11=arr[2].replaceAll("&", "&");
			BitmapUtils bitmap11 = new BitmapUtils(mContext);
			bitmap11.display(imageview2, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl11).toString());
			bitmap11.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl12=arr[3].replaceAll("&", "&");
			BitmapUtils bitmap12 = new BitmapUtils(mContext);
			bitmap12.display(imageview3, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl12).toString());
			bitmap12.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl13=arr[4].replaceAll("&", "&");
			BitmapUtils bitmap13 = new BitmapUtils(mContext);
			bitmap13.display(imageview4, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl13).toString());
			bitmap13.configDefaultLoadFailedImage(R.drawable.moren);
			imageview5.setVisibility(View.GONE);
		}else if(arr.length==6){
			// Six photos fill every slot, from arr[0] in imageview to arr[5] in imageview5, so no
			// slot is hidden.
			String imageurl14=arr[0].replaceAll("&", "&");
			BitmapUtils bitmap14 = new BitmapUtils(mContext);
			bitmap14.display(imageview, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl14).toString());
			bitmap14.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl15=arr[1].replaceAll("&", "&");
			BitmapUtils bitmap15 = new BitmapUtils(mContext);
			bitmap15.display(imageview1, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl15).toString());
			bitmap15.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl16=arr[2].replaceAll("&", "&");
			BitmapUtils bitmap16 = new BitmapUtils(mContext);
			bitmap16.display(imageview2, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl16).toString());
			bitmap16.configDefaultLoadFailedImage(R.drawable.moren);
			
			
			String imageurl17=arr[3].replaceAll("&", "&");
			BitmapUtils bitmap17 = new BitmapUtils(mContext);
			bitmap17.display(imageview3, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl17).toString());
			bitmap17.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl18=arr[4].replaceAll("&", "&");
			BitmapUtils bitmap18 = new BitmapUtils(mContext);
			bitmap18.display(imageview4, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl18).toString());
			bitmap18.configDefaultLoadFailedImage(R.drawable.moren);
			
			String imageurl19=arr[5].replaceAll("&", "&");
			BitmapUtils bitmap19 = new BitmapUtils(mContext);
			bitmap19.display(imageview5, new StringBuilder(
					mContext.getString(R.string.url)).append("image/")
					.append(mList.get(position).getIuname()).append("/").append(imageurl19).toString());
			bitmap19.configDefaultLoadFailedImage(R.drawable.moren);
		}

		// Returns the row inflated at the top of this call, not the view Android passed in for
		// reuse.
		return convertView;
	}
}
