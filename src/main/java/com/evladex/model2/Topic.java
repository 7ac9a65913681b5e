/*
 * Holds one topic's fields as a serializable bean with getters and setters, and no derived values
 * or checks. It keeps Object's equality and hash, so two topics match only when they are the same
 * instance. Serializable is inherited from EntityBase, and declaring it again here changes
 * nothing.
 */
package com.evladex.model2;

import java.io.Serializable;

public final class Topic extends EntityBase implements Serializable {

	private String title;

	private String author;

	private String source;

	private long timestamp;

	private int index;

	private int rank;

	private int score;

	/**
	 * kind is stored as a raw int, and no value is validated.
	 */
	private int kind;

	private String note;

	private boolean favorite;

	private boolean visible;

	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	/**
	 * The parameter named memo is stored as the favorite flag that isFavorite reads.
	 */
	public final void setFavorite(boolean memo) {
		this.favorite = memo;
	}

	public final int getScore() {
		return score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setVisible(boolean visible) {
		this.visible = visible;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final String getNote() {
		return note;
	}

	public final void setKind(int kind) {
		this.kind = kind;
	}

	public final void setSource(String source) {
		this.source = source;
	}

	public final String getTitle() {
		return title;
	}

	public final String getAuthor() {
		return author;
	}

	public final String getSource() {
		return source;
	}

	public final long getTimestamp() {
		return timestamp;
	}

	public final boolean isFavorite() {
		return favorite;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final int getKind() {
		return kind;
	}

}
