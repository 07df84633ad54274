/*
 * Activity whose click handler takes no action for any view.
 */
package com.ixrodex.dalralor.activity;

import android.view.View;

public class Relationship_Activity extends BaseActivity implements
		View.OnClickListener {
	
	@Override
	public void onClick(View v) {
	}

}
