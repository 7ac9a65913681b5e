/*
 * Holds one story's fields as a serializable bean and derives a few values from them. Identity
 * rests on identifier alone: equals and hashCode both use it. Two stories with the same identifier
 * but different keys or titles are therefore the same entry in sets and maps. getKeyOrIdentifier
 * and getDisplayName choose among fallback fields, and toString is built from those two. An
 * attached Detail is serialized along with the story.
 */
package com.evladex.entity.item;

import android.text.TextUtils;

import com.evladex.model2.EntityBase;

import java.io.Serializable;

public final class Story extends EntityBase implements Serializable {

	private String key;

	private String identifier;

	private String alias;

	private String imageUrl;

	private String title;

	private int size;

	private String link;

	private String thumbnail;

	private String cover;

	private String subtitle;

	private String description;

	private String nickname;

	private long createdAt;

	private long updatedAt;

	private int level;

	private int votes;

	private int rank;

	private String category;

	private String source;

	private String author;

	private int count;

	// Flag of the selection.
	private boolean selected;

	// Defaults to -1.
	private int index = -1;

	private boolean visible;

	private String name;

	private Detail detail;

	private int ranking;

	public final void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public final int getRanking() {
		return ranking;
	}

	public final int getVotes() {
		return votes;
	}

	public final String getLink() {
		return link;
	}

	public final String getThumbnail() {
		return thumbnail;
	}

	public final String getCover() {
		return cover;
	}

	public final void setName(String name) {
		this.name = name;
	}

	/**
	 * The Detail is held by reference, so changes made to it later show through getDetail.
	 */
	public final void setDetail(Detail detail) {
		this.detail = detail;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final String getName() {
		return name;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	public final void setSelected(boolean selected) {
		this.selected = selected;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setUpdatedAt(long updatedAt) {
		this.updatedAt = updatedAt;
	}

	public final String getDescription() {
		return description;
	}

	public final void setKey(String key) {
		this.key = key;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final int getLevel() {
		return level;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final int getRank() {
		return rank;
	}

	/**
	 * The stored value is the first choice of getDisplayName.
	 */
	public final void setNickname(String fullname) {
		this.nickname = fullname;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	/**
	 * Returns key unless it is null or empty, and otherwise returns identifier, which may itself
	 * be null. For example, key "" and identifier "42" give "42".
	 */
	public final String getKeyOrIdentifier() {
		return TextUtils.isEmpty(key) ? identifier : key;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final void setVotes(int votes) {
		this.votes = votes;
	}

	public final String getKey() {
		return key;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final long getCreatedAt() {
		return createdAt;
	}

	public final void setImageUrl(String image) {
		this.imageUrl = image;
	}

	public final long getUpdatedAt() {
		return updatedAt;
	}

	public final void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Takes the first non-empty value of nickname, alias and title. title is returned even when it
	 * is null or empty. For example, nickname "", alias "a1" and title "t" give "a1".
	 */
	public final String getDisplayName() {
		if (!TextUtils.isEmpty(nickname)) {
			return nickname;
		} else if (!TextUtils.isEmpty(alias)) {
			return alias;
		} else {
			return title;
		}
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final Detail getDetail() {
		return detail;
	}

	public final void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public final int getIndex() {
		return index;
	}

	public final void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * Replaces a null nickname with an empty string in the field itself, so after this call the
	 * stored value is not null. getDisplayName still skips it, because empty counts as missing
	 * there.
	 */
	public final String getNickname() {
		if (null == nickname) {
			nickname = "";
		}
		return nickname;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final String getAuthor() {
		return author;
	}

	public final void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCover(String cover) {
		this.cover = cover;
	}

	/**
	 * Case-insensitive match on the category string. A null category yields false here and in the
	 * two checks below.
	 */
	public final boolean isCategoryO001() {
		return "O001".equalsIgnoreCase(category);
	}

	public final boolean isCategoryC001() {
		return "C001".equalsIgnoreCase(category);
	}

	public final boolean isCategoryS001() {
		return "S001".equalsIgnoreCase(category);
	}

	public final boolean isSelected() {
		return selected;
	}

	public final int getCount() {
		return count;
	}

	public final int getSize() {
		return size;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final String getSubtitle() {
		return subtitle;
	}

	public final String getSource() {
		return source;
	}

	public final String getIdentifier() {
		return identifier;
	}

	public final String getAlias() {
		return alias;
	}

	@Override
	public final boolean equals(Object object) {
		// Compares identifier only, and null-safely, so two stories whose identifiers are both
		// null are equal. Key, title and every other field are ignored.
		return object instanceof Story ? TextUtils.equals(identifier, ((Story) object).identifier) : false;
	}

	@Override
	public final int hashCode() {
		// Uses the identifier's hash, matching equals. A null identifier hashes to 0.
		return identifier != null ? identifier.hashCode() : 0;
	}

	@Override
	public final String toString() {
		// Built from the fallbacks, so it shows identifier when key is empty, and title when
		// nickname and alias are both empty.
		return "id: " + getKeyOrIdentifier() + ", name: " + getDisplayName();
	}

}
