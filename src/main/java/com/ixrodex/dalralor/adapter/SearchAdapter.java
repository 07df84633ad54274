/*
 * Adapts a list of SearchR results into rows showing the user name, a date, a sex icon and an
 * avatar. getView builds or recycles each row through a ViewHolder and loads the avatar from the
 * server with FinalBitmap. The add icon on each row opens Nearby_PersonalActivity for that result,
 * passing its name and username as extras.
 */
package com.ixrodex.dalralor.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrodex.dalralor.CircularImage;
import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.activity.Nearby_PersonalActivity;
import com.ixrodex.dalralor.vo.SearchR;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class SearchAdapter extends BaseAdapter{
	   private Context context;//运行上下文
	   private List<SearchR> nearby;//数据源
	   private LayoutInflater inflater;//视图容器
	   private ViewHolder holder;
	public SearchAdapter(Context context ,List<SearchR> listViewData){
	        this.context =context;
	       this.nearby =listViewData;
	       this.inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 }
	@Override
	public int getCount() {
		return nearby.size();
	}

	@Override
	public Object getItem(int position) {
		return nearby.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is stored and read under the R.layout.activity_nearby tag key, and both uses
		// must agree.
		if(convertView != null){
			this.holder = (ViewHolder) convertView.getTag(R.layout.activity_nearby);
		}else{
			this.holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.search_list, null);
			convertView.setTag(R.layout.activity_nearby, this.holder);
			this.holder.imagev=(ImageView)convertView.findViewById(R.id.imagev);
			this.holder.tvTitle = (TextView) convertView
					.findViewById(R.id.header);
			this.holder.textview1=(TextView)convertView.findViewById(R.id.name);
			this.holder.textview2=(TextView)convertView.findViewById(R.id.sex);
			this.holder.avatar=(CircularImage) convertView.findViewById(R.id.avatar);
			this.holder.jiaweihaoyou=(ImageView) convertView.findViewById(R.id.jiaweihaoyou);
		}
			this.holder.textview1.setText(nearby.get(position).getUser_name());
			this.holder.textview2.setText(nearby.get(position).getUser_date());
			// "男" selects the nan1 icon and "女" the nv1 icon. Any other value clears the icon, so
			// a recycled row never keeps the previous entry's icon.
			String ss = nearby.get(position).getUser_sex();
			if(ss.equals("男")){
				holder.imagev.setImageResource(R.drawable.nan1);
			}else if(ss.equals("女")){
				holder.imagev.setImageResource(R.drawable.nv1);
			}else{
				holder.imagev.setImageDrawable(null);
			}
			// An image name of a single space means the result has no picture. The avatar is then
			// cleared and given the nanb background; otherwise FinalBitmap loads base url plus
			// "upload/" plus the name, showing nanb while it loads.
			if (!nearby.get(position).getUser_image().equals(" ")) {
				FinalBitmap fb = FinalBitmap.create(context);
				fb.configLoadingImage(R.drawable.nanb);
				fb.display(this.holder.avatar, context.getResources().getString(R.string.url) + "upload/" + nearby.get(position).getUser_image());

			} else {
				this.holder.avatar.setImageDrawable(null);
				this.holder.avatar.setBackgroundResource(R.drawable.nanb);
			}
			// Rebound on every call so a recycled row opens the entry now at this position.
			this.holder.jiaweihaoyou.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showInfo(position);
				}
			});
		return convertView;
	}
	
	/**
	 * Passes the result's name as "username" and its username as "User_username" to the profile
	 * activity.
	 */
	public void showInfo(int position){
		context.startActivity(new Intent(context, Nearby_PersonalActivity.class)
				.putExtra("username", nearby.get(position).getUser_name())
				.putExtra("User_username", nearby.get(position).getUser_username()));
	}
	
 /**
  * Holds the row's child views so recycled rows are refilled without looking them up again.
  */
 class ViewHolder{
		public CircularImage avatar;
		public TextView tvTitle;
		public TextView textview1;
		public TextView textview2;
		public ImageView jiaweihaoyou;
		public TextView time;
		public ImageView imagev;
 }
}
