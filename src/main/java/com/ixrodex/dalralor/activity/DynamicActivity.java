/*
 * Declares an empty class with no members and no superclass.
 */
package com.ixrodex.dalralor.activity;

public class DynamicActivity  {
}
