/*
 * Holds the detail fields of a story: an owner, three integers and seven strings, with plain
 * getters and setters and no derived values. It keeps Object's equality, so two instances are
 * equal only when they are the same object. It is Serializable through EntityBase, and Story holds
 * one. Serializing a story whose detail has a non-null owner therefore also needs FriendRemark to
 * be serializable.
 */
package com.evladex.entity.item;

import com.evladex.model.friend.FriendRemark;
import com.evladex.model2.EntityBase;

// The detail data of story.
public final class Detail extends EntityBase {

	private FriendRemark owner;

	/**
	 * count, priority and sequence start at 0 until set, and no setter checks their range or sign.
	 */
	private int count;

	private int priority;

	private int sequence;

	private String headline;

	private String body;

	private String url;

	private String caption;

	private String summary;

	private String footer;

	private String tag;

	public final String getHeadline() {
		return headline;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public final void setOwner(FriendRemark owner) {
		this.owner = owner;
	}

	public final void setHeadline(String headline) {
		this.headline = headline;
	}

	public final int getSequence() {
		return sequence;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final int getCount() {
		return count;
	}

	public final void setPriority(int priority) {
		this.priority = priority;
	}

	public final void setFooter(String footer) {
		this.footer = footer;
	}

	public final FriendRemark getOwner() {
		return owner;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getSummary() {
		return summary;
	}

	public final void setCaption(String caption) {
		this.caption = caption;
	}

	public final String getFooter() {
		return footer;
	}

	public final void setTag(String tag) {
		this.tag = tag;
	}

	public final String getBody() {
		return body;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final int getPriority() {
		return priority;
	}

	public final String getCaption() {
		return caption;
	}

	public final String getTag() {
		return tag;
	}

	public final String getUrl() {
		return url;
	}

}
