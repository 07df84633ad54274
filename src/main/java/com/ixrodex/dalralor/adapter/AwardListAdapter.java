/*
 * Feeds a list of contacts grouped by letter, acting as a SectionIndexer so that a row shows a
 * letter header only when it is the first entry with that letter. Each row takes its name from the
 * SortModel list, then scans the awards list for entries whose guest name equals that name to fill
 * the signature line and the avatar. updateListView swaps in a new SortModel list and redraws,
 * while the awards list stays as given to the constructor.
 */
package com.ixrodex.dalralor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixrodex.dalralor.R;
import com.ixrodex.dalralor.SortModel;
import com.ixrodex.dalralor.vo.Award;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class AwardListAdapter extends BaseAdapter implements SectionIndexer {

	private List<SortModel> list = null;
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<Award> awards;
	public AwardListAdapter(Context context, ArrayList<Award> awards,List<SortModel> list) {
		this.context = context;
		this.awards=awards;
		this.list = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list reference without copying it and then triggers a redraw.
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		// The row count comes from the SortModel list, not from awards.
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, final ViewGroup parent) {
		SortModel mContent = list.get(position);

		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag(R.layout.fragment_contact_list);
		}
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.row_c,
				null);
		holder.tvTitle = (TextView) convertView.findViewById(R.id.header);
		holder.ll_list_abc = (LinearLayout) convertView.findViewById(R.id.ll_list_abc);
		holder.textview1 = (TextView) convertView.findViewById(R.id.name);
		holder.textview2 = (TextView) convertView.findViewById(R.id.signature);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);

		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
		if (position == getPositionForSection(section)) {
			holder.ll_list_abc.setVisibility(View.VISIBLE);
			// An alpha of 100 out of 255 leaves the header background partly see-through.
			holder.ll_list_abc.getBackground().setAlpha(100);
			holder.tvTitle.setText(mContent.getSortLetters());
		} else {
			holder.ll_list_abc.setVisibility(View.GONE);
		}

		holder.textview1.setText(list.get(position).getName());
		
		// Every award is checked, so with several matches the last one sets the text and avatar;
		// with none, both keep the layout defaults.
		for(int i=0;i<awards.size();i++){
			if(list.get(position).getName().equals(awards.get(i).getGuestname())){
				holder.textview2.setText("IU:" + awards.get(i).getHostname());
	
				// An issue number of a single space selects the built-in picture; otherwise an
				// issue number of "a.jpg" loads from the url string resource plus "upload/a.jpg",
				// with nanb shown while it loads.
				if(!awards.get(i).getIssueNumber().equals(" "))
				{
					FinalBitmap fb = FinalBitmap.create(context);
					fb.configLoadingImage(R.drawable.nanb);
					fb.display(holder.avatar, context.getResources().getString(R.string.url) + "upload/" + awards.get(i).getIssueNumber());
				}else
					holder.avatar.setImageResource(R.drawable.toux);
			}
		}

		return convertView;

	}

	

	/**
	 * Linear scan that returns the first index whose uppercased first sort letter has code
	 * section, or -1 if none has it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 根据position获取分类的首字母的Char ascii值
	 */
	public int getSectionForPosition(int position) {
		// Returns the character code of the first sort letter, so "A" gives 65.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * A single holder is shared by all calls and is reassigned on each getView.
	 */
	private ViewHolder holder;

	final static class ViewHolder {
		TextView tvTitle;
		TextView textview1;
		TextView textview2;
		ImageView avatar;
		LinearLayout ll_list_abc;
	}

	@Override
	public Object[] getSections() {
		// No section objects are supplied, only position and section lookups.
		return null;
	}

	
	
}
