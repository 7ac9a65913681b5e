/*
 * Describes one image on the image wall, with its identity taken from url, post id and building
 * id. equals and hashCode use exactly those three fields and ignore index, so two items that
 * differ only in index collapse to one in a set.
 */
package com.evladex.entity.item;

import android.text.TextUtils;

import com.evladex.model2.EntityBase;

import java.io.Serializable;

// An image of the image wall.
public final class ImageWallItem extends EntityBase implements Serializable {

	// The post id the image is belong to.
	private String postId;

	/**
	 * This position value takes no part in equality, hashing or toString.
	 */
	private int index;

	// The url of the image file.
	private String url;

	// The id of the building.
	private String buildingId;

	public final String getPostId() {
		return postId;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setPostId(String postId) {
		this.postId = postId;
	}

	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getIndex() {
		return index;
	}

	public final void setBuildingId(String buildingId) {
		this.buildingId = buildingId;
	}

	public final String getBuildingId() {
		return buildingId;
	}

	@Override
	public final boolean equals(Object object) {
		// TextUtils.equals is null-safe, so two nulls in the same field count as a match.
		return object instanceof ImageWallItem ? TextUtils.equals(url, ((ImageWallItem) object).url) && TextUtils.equals(buildingId, ((ImageWallItem) object).buildingId) && TextUtils.equals(postId, ((ImageWallItem) object).postId) : false;
	}

	@Override
	public final int hashCode() {
		// Joins the three fields with separators, and a null field becomes the text "null". For
		// example, url "u", post id null and building "b" give "u@null#b", so equal items always
		// produce the same string.
		return (url + "@" + postId + "#" + buildingId).hashCode();
	}

	@Override
	public final String toString() {
		return "ImageWallItemPojo [postId=" + postId + ", url=" + url + ", buildingId=" + buildingId + "]";
	}

}
