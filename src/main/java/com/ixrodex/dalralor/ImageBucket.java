/*
 * A plain holder for a bucket name, its image count and the list of its ImageItem entries.
 */
package com.ixrodex.dalralor;

import com.ixrodex.dalralor.utils.ImageItem;

import java.util.List;

/**
 * 媒体库辅助类
 * 
 */
public class ImageBucket  {
	public int count = 0;	//data下的图片数量
	public String bucketName;	//data值
	public List<ImageItem> imageList;	//图片信息的集合
}
