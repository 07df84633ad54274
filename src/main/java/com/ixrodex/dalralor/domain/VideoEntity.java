package com.ixrodex.dalralor.domain;

/**
 * Plain holder; public fields are unchecked and default to 0 or null.
 */
public class VideoEntity {
	public int ID;// 视频id
	public String title;// 视频标题
	public int duration;// 时长
	public int size;// 大小
	public String filePath;// 文件路径
}
