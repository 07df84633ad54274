package com.ixrodex.dalralor.vo;

/**
 * A greeting shown by HiActivity, with the user who sent it: the same fields as Search.
 */
public class Hi extends Search {
}
