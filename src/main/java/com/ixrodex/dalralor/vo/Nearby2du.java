package com.ixrodex.dalralor.vo;

/**
 * A second-degree contact; only the type is used.
 */
public class Nearby2du {
}
