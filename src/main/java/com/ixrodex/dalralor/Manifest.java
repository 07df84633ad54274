/*
 * Declares the custom permission name as a string constant so other code can reference it.
 */
package com.ixrodex.dalralor;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.ixrodex.dalralor.permission.JPUSH_MESSAGE";
  }
}
