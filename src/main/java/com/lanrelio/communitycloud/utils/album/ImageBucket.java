/*
 * Groups album images under one bucket name; count is kept apart from imageList and is not tied to
 * its size.
 */
package com.lanrelio.communitycloud.utils.album;

import java.util.List;

public class ImageBucket
{
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
