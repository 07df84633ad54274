package com.ixrodex.dalralor.shuo;

import android.app.Activity;

/**
 * 选择页面的基类
 */
public class BaseActivity extends Activity {
}
