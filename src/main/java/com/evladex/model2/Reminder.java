package com.evladex.model2;

import com.evladex.post.type.GroupNotifySetting;
import com.evladex.post.type.NotifySetting;

// The object used for reminder.
public final class Reminder extends EntityBase {

	private String code;

	private String description;

	private int count;

	private int level;

	private int priority;

	private NotifySetting handler;

	public Reminder() {
		super();
	}

	// Creates one without a description.
	public Reminder(String code, int count, int level, int priority, String nickname, NotifySetting handler) {
		this(code, null, count, level, priority, nickname, handler);
	}

	/**
	 * Only code, description, count, level and priority are stored. The name argument is not kept.
	 */
	public Reminder(String code, String description, int count, int level, int priority, String name, NotifySetting handler) {
		this.code = code;
		this.description = description;
		this.count = count;
		this.level = level;
		this.priority = priority;
		this.handler = handler;
	}

	public final int getPriority() {
		return priority;
	}

	// Stores the level and switches on the matching flag of the handler.
	public final void setLevel(int level) {
		this.level = level;
		// Levels map to flags as the stored preferences do: a group handler 0 neighbors,
		// 1 accepting, 2 closed; a plain handler 0 accepting, 1 closed.
		if (handler instanceof GroupNotifySetting) {
			final GroupNotifySetting groupHandler = (GroupNotifySetting) handler;
			// Flags are only ever switched on here, never off, so repeated calls add flags. Any
			// level outside 0 to 2 falls back to closed.
			switch (level) {
				case 0:
					groupHandler.setNeighbors(true);
					break;

				case 1:
					groupHandler.setAccepting(true);
					break;

				case 2:
					groupHandler.setClosed(true);
					break;

				default:
					groupHandler.setClosed(true);
					break;
			}
		} else {
			// Without a group handler, the handler must be non-null, because every branch calls
			// it. Any level other than 0 or 1 closes it.
			switch (level) {
				case 0:
					handler.setAccepting(true);
					break;

				case 1:
					handler.setClosed(true);
					break;

				default:
					handler.setClosed(true);
					break;
			}
		}
	}

	public final int getLevel() {
		return level;
	}

	public final String getCode() {
		return code;
	}

	public final String getDescription() {
		return description;
	}

	public final int getCount() {
		return count;
	}

}
