package com.ixrodex.dalralor.adapter;

/**
 * Only the type of unused fields in LabelActivity and MadeAnHaoActivity.
 */
public class AddNumberBaseAdpater {
}
