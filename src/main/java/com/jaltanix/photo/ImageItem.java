/*
 * A serializable record of one gallery image, so a list of them can travel as an Intent extra.
 */
package com.jaltanix.photo;

import java.io.Serializable;

/**
 * 手机相册中的图片
 */
public class ImageItem implements Serializable {
	public boolean isSelected = false;		//是否被选择
	public String imagePath;
	public String imageId;
	public String thumbnailPath;
}
