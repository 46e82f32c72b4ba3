/*
 * Contract for grid adapters that can reorder items and hide one item by position.
 */
package com.lanrelio.communitycloud.adapter;

public interface DragGridBaseAdapter {
	public void reorderItems(int oldPosition, int newPosition);
	public void setHideItem(int hidePosition);
}
