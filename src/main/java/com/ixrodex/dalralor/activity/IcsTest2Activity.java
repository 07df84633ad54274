package com.ixrodex.dalralor.activity;

/**
 * The same forward screen for a post of a personal page ("item" is a Model1).
 */
public class IcsTest2Activity extends IcsTestActivity {
}
