/*
 * Plain holder for one phone album: its directory name, image count and ImageItem list.
 */
package com.jaltanix.photo;

import java.util.List;

/**
 * 手机相册中的文件实体类
 */
public class ImageBucket {
	public int count = 0;					//相册下图片的数量
	public String bucketName;				//手机相册目录名字
	public List<ImageItem> imageList;		//手机相册获取到的该相册下图片的数组

}
