/*
 * Builds a Story describing one community in three queries: the community row by id, then the host
 * user's profile when the row names a host, then the signed-in user's background URI for that
 * community. The user and background cursors each close in their own finally, and the community
 * cursor closes in the outer finally, so an exception in a later query still releases it.
 * doInBackground returns the Story or null, and onSuccess passes on only non-null results, so an
 * unknown id produces no callback.
 */
package com.evladex.building;

import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.CommunityContract;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.contentproviders.UserContract;
import com.evladex.model.friend.FriendRemark;
import com.evladex.entity.item.Detail;
import com.evladex.entity.item.Story;

final class BuildingDetailTask extends BackgroundTask {
	private BuildingStateManager manager;
	private BuildingDetailsListener listener;
	private String buildingId;

	BuildingDetailTask(BuildingStateManager manager, String buildingId,
			BuildingDetailsListener listener) {
		super();
		this.manager = manager;
		this.buildingId = buildingId;
		this.listener = listener;
	}

	private Story loadBuilding() {
		Cursor communityCursor = null;
		Cursor backgroundCursor = null;
		Cursor userCursor = null;

		try {
			communityCursor = this.manager.context.getContentResolver()
					.query(CommunityContract.COMMUNITY_URI, new String[] {
							"community_name", "community_moved_in_user_count",
							"community_type", "community_host_id",
							"community_id", "community_latitude",
							"community_longitude", "community_boundary",
							"community_total_topic_count", "community_type" },
							"community_id = ?",
							new String[] { this.buildingId }, null);
			// No cursor or no row ends the task with null, which onSuccess drops.
			if (communityCursor != null && communityCursor.getCount() > 0) {
				communityCursor.moveToFirst();
				Story story = new Story();
				String communityId = communityCursor.getString(communityCursor
						.getColumnIndex("community_id"));
				// The key is the requested id and the identifier is the id read back; since the
				// selection matches community_id to the requested id, both carry the same value.
				story.setKey(this.buildingId);
				story.setIdentifier(communityId);
				story.setAlias(communityCursor.getString(communityCursor
						.getColumnIndex("community_name")));
				story.setRank(communityCursor.getInt(communityCursor
						.getColumnIndex("community_moved_in_user_count")));
				story.setCategory(communityCursor.getString(communityCursor
						.getColumnIndex("community_type")));
				// Positional reads follow the projection: 5 is community_latitude, 6
				// community_longitude, 7 community_boundary, 8 community_total_topic_count and 9
				// the second community_type entry, which sets the category again from the same
				// column.
				story.setName(communityCursor.getString(5));
				story.setDescription(communityCursor.getString(6));
				story.setImageUrl(communityCursor.getString(7));
				story.setLevel(communityCursor.getInt(8));
				story.setCategory(communityCursor.getString(9));
				String hostId = communityCursor.getString(communityCursor
						.getColumnIndex("community_host_id"));
				// The host Detail is built only for a non-empty host id; its headline holds that
				// id, and owner and summary are filled only if the user row exists.
				if (!TextUtils.isEmpty(hostId)) {
					Detail host = new Detail();
					host.setHeadline(hostId);

					try {
						userCursor = this.manager.context.getContentResolver()
								.query(UserContract.userUri,
										new String[] { "user_profile_uri",
												"user_name" },
										"user_id=?", new String[] { hostId },
										null);
						if (userCursor != null && userCursor.getCount() > 0) {
							userCursor.moveToFirst();
							FriendRemark profile = new FriendRemark();
							profile.setValue(userCursor.getString(0));
							host.setOwner(profile);
							host.setSummary(userCursor.getString(1));
						}
					} finally {
						if (userCursor != null) {
							userCursor.close();
						}
					}

					story.setDetail(host);
				}

				// The lookup runs only when the manager's session has a user id, and the URI found
				// is stored through setAuthor.
				if (!TextUtils.isEmpty(this.manager.userSession.getUserId())) {
					try {
						backgroundCursor = this.manager.context.getContentResolver()
								.query(UserBuildingContract.USER_BUILDING_URI,
										new String[] { "building_background_uri" },
										"building_id = ? AND user_id = ?",
										new String[] {
												story.getIdentifier(),
												this.manager.userSession.getUserId() },
										null);
						if (backgroundCursor != null && backgroundCursor.getCount() > 0) {
							backgroundCursor.moveToFirst();
							story.setAuthor(backgroundCursor.getString(0));
						}
					} finally {
						if (backgroundCursor != null) {
							backgroundCursor.close();
						}
					}
				}

				this.manager.logger.debugFormat("BuildingStateManager",
						"buildingPojo retrieved : %s", story);
				return story;
			} else {
				return null;
			}
		} finally {
			if (communityCursor != null) {
				communityCursor.close();
			}

		}
	}

	@Override
	public final Object doInBackground() {
		return this.loadBuilding();
	}

	@Override
	public final void onSuccess(Object result) {
		Story story = (Story) result;
		if (this.listener != null && story != null) {
			// The second argument is always true here.
			this.listener.onGetBuildingDetails(story, true);
		}
	}
}
