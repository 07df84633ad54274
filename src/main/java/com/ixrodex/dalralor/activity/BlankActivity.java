/*
 * Subclass of BaseActivity whose body adds nothing to it.
 */
package com.ixrodex.dalralor.activity;

public class BlankActivity extends BaseActivity{

}
