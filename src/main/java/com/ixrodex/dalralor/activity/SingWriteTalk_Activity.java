package com.ixrodex.dalralor.activity;

/**
 * The same compose screen for a post of the kind SingWorldActivity shows.
 */
public class SingWriteTalk_Activity extends WriteTalk_Activity {
}
