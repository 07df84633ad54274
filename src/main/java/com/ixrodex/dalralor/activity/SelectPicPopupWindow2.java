package com.ixrodex.dalralor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.ixrodex.dalralor.R;

/**
 * The forward choice: to the world circle (btn_take_photo) or to the friend circle
 * (btn_pick_photo), each click going to itemsOnClick. Whatever anchor it is given, it shows on
 * the window of the Activity it was made with, since the adapters pass a freshly inflated,
 * unattached layout.
 */
public class SelectPicPopupWindow2 extends PopupWindow {

	private Context context;

	public SelectPicPopupWindow2(Context context, OnClickListener itemsOnClick) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popup_forward,
				null);
		view.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		if (context instanceof Activity) {
			parent = ((Activity) context).getWindow().getDecorView();
		}
		super.showAtLocation(parent, gravity, x, y);
	}
}
