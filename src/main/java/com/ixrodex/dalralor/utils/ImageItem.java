package com.ixrodex.dalralor.utils;

/**
 * One picture of a media-library bucket (ImageBucket.imageList). No member is used.
 */
public class ImageItem {
}
