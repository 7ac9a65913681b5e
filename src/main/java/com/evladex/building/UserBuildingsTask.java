/*
 * Reads a user's buildings from the user-building provider, ordered by their local sorting index,
 * and returns up to limit of them as a BuildingPage. The page's total is the full row count, not
 * the list size: with 10 rows and limit 3 it holds 3 stories and totalCount 10. No cursor or no
 * rows gives an empty page with total 0, which onSuccess still forwards.
 */
package com.evladex.building;

import android.database.Cursor;

import com.evladex.contentproviders.BackgroundTask;
import com.evladex.contentproviders.UserBuildingContract;
import com.evladex.entity.item.Story;

import java.util.ArrayList;
import java.util.List;

final class UserBuildingsTask extends BackgroundTask {

	private final int limit;
	private BuildingStateManager manager;
	private final MovedInBuildingListCallback listener;
	private String userId;

	public UserBuildingsTask(BuildingStateManager manager, String userId, int limit,
			MovedInBuildingListCallback listener) {
		super();
		this.manager = manager;
		this.userId = userId;
		this.limit = limit;
		this.listener = listener;
	}

	private BuildingPage loadUserBuildings() {
		Cursor cursor = null;

		try {
			cursor = this.manager.context.getContentResolver().query(
					UserBuildingContract.USER_BUILDING_URI,
					BuildingStateManager.buildingProjection, "user_id = ?",
					new String[] { this.userId },
					"building_local_sorting_index ASC");
			if (cursor != null && cursor.getCount() > 0) {
				// a limit of -1 reads every row
				int max = this.limit == -1 ? cursor.getCount() : this.limit;
				List buildings = new ArrayList();
				int index = 0;
				while (cursor.moveToNext()) {
					// The index check runs before a row is read, so a limit of 0 returns an empty
					// list with the full total.
					if (index++ >= max) {
						break;
					}

					Story story = new Story();
					// Positions follow BuildingStateManager.buildingProjection: 0 identifier, 1
					// alias, 2 nickname, 3 count, 4 author, 5 category.
					story.setIdentifier(cursor.getString(0));
					String alias = cursor.getString(1);
					String nick = cursor.getString(2);
					String author = cursor.getString(4);
					story.setNickname(nick);
					story.setAlias(alias);
					story.setCount(cursor.getInt(3));
					story.setAuthor(author);
					story.setCategory(cursor.getString(5));
					buildings.add(story);
				}
				return new BuildingPage(buildings, cursor.getCount());
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}

		}

		return new BuildingPage(new ArrayList(), 0);
	}

	@Override
	public final Object doInBackground() {
		return this.loadUserBuildings();
	}

	@Override
	public final void onSuccess(Object result) {
		BuildingPage page = (BuildingPage) result;
		if (this.listener != null) {
			this.listener.onSuccess(page);
		}

	}
}
