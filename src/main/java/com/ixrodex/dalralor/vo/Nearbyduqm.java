package com.ixrodex.dalralor.vo;

/**
 * A relationship route; only the type is used.
 */
public class Nearbyduqm {
}
