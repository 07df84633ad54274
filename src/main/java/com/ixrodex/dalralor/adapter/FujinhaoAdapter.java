package com.ixrodex.dalralor.adapter;

/**
 * Only the type of an unused field in ContactsActivity.
 */
public class FujinhaoAdapter {
}
