/*
 * Describes one album image with its id, its full and thumbnail paths, and a selection flag.
 */
package com.lanrelio.communitycloud.utils.album;

import java.io.Serializable;

public class ImageItem implements Serializable
{
    public String  imageId;
    public String  thumbnailPath;
    public String  imagePath;
    public boolean isSelected = false; // 是否被点击选中
    
}
