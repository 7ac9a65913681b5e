/*
 * Writes server posts into the local topic tables and handles completion of tagged requests for
 * UnreadTopicManager. saveTopics upserts each post into the topic, picture and per-user tables,
 * and ensures a help, party or vote detail row exists according to the post's type. getProvider
 * and releaseProvider bracket such writes by registering and then unregistering the topic URIs
 * with an in-process UriWatcher provider. As a TopicRequestListener, an instance removes each
 * finished tag from the manager's pending stack, and on success it also refreshes the cached tag's
 * access time.
 */
package com.evladex.topic;

import android.content.ContentProvider;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicHelpContract;
import com.evladex.contentproviders.TopicPartyContract;
import com.evladex.contentproviders.TopicPictureContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.contentproviders.TopicVoteContract;
import com.evladex.contentproviders.UriWatcher;
import com.evladex.bundle.PostItem;

import java.util.List;

class TopicCache implements TopicRequestListener {

    TopicCache(UnreadTopicManager manager) {
        this.manager = manager;
    }

    public static UriWatcher getProvider(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // The client is released as soon as the provider object is taken. Only an in-process
        // provider that implements UriWatcher is returned; getLocalContentProvider yields null for
        // a provider in another process, which leads to a null result.
        ContentProviderClient client = contentResolver.acquireContentProviderClient(TopicContract.topicUri);
        if (client != null) {
            ContentProvider c = client.getLocalContentProvider();
            client.release();
            if (c instanceof UriWatcher) {
                UriWatcher provider = (UriWatcher) c;
                // Registers five URIs; releaseProvider unregisters the same five, so callers pass
                // it whatever this method returned.
                provider.registerUris(TopicContract.topicUri, TopicVoteContract.topicVoteUri, TopicUserContract.topicUserUri,
                        TopicPartyContract.topicPartyUri, TopicHelpContract.topicHelpUri);
                return provider;
            } else {
                return null;
            }

        } else {
            return null;
        }
    }
    /**
     * Static synchronized, so saves from different requests run one at a time on the class lock. A
     * non-empty buildingId overrides each item's own building id. userId fills the per-user row,
     * and topicType is stored as t_topic_source and scopes the match for updates.
     */
    public static synchronized void saveTopics(ContentResolver resolver, List topicList, String userId, String buildingId, int topicType) {

        ContentValues values = new ContentValues();
        // These argument arrays are reused across items and pictures; each use rewrites every slot
        // it binds before the call.
        String[] topicArgs = new String[2];
        String[] buildingArgs = new String[3];
        String[] userArgs = new String[1];

        for (int i = 0; i < topicList.size(); i++) {
            PostItem item = (PostItem) topicList.get(i);
            values.clear();

            // Example: with buildingId null and an item building "b7", id is "b7". If both are
            // empty, the post is a community topic: it gets no t_building_id and is matched
            // without a building.
            String id = TextUtils.isEmpty(buildingId) ? item.getBuildingId() : buildingId;
            boolean isCommunityTopic = TextUtils.isEmpty(id);
            if (!isCommunityTopic) {
                values.put("t_building_id", id);
            }

            // Column names and PostItem getters do not line up by name: the summary goes to the
            // community id, the title to the community name, and the image URL to the topic title.
            // Each put below defines which getter feeds which column.
            if (!TextUtils.isEmpty(item.getSummary())) {
                values.put("t_topic_community_id", item.getSummary());
            }
            if (!TextUtils.isEmpty(item.getTopicTitle())) {
                values.put("t_topic_community_name", item.getTopicTitle());
            }
            values.put("t_building_name", item.getBuildingName());
            values.put("t_contents", item.getContent());
            values.put("t_creation_time", item.getTimestamp());
            values.put("t_user_profile_uri", item.getUserHead());
            values.put("t_user_id", item.getUserId());
            values.put("t_topic_source", topicType);
            // getPictures must be non-null; its size is stored here, and its entries drive the
            // picture loop below.
            values.put("t_picture_count", item.getPictures().size());
            // Popularity and the update, edit and modification times are reset to 0 on every save,
            // including updates of existing rows.
            values.put("t_popularity", 0);
            values.put("t_summary", item.getBrief());
            values.put("t_topic_id", item.getPostId());
            values.put("t_user_name", item.getUserName());
            values.put("t_topic_last_updated_time", 0L);
            values.put("t_is_creator_user_moved_in", item.isMovedIn() ? 1 : 0);
            values.put("t_topic_lucky_count", item.getDownCount());
            values.put("t_topic_edit_time", 0L);
            values.put("t_topic_address", item.getThumbUrl());
            values.put("t_topic_start_time", item.getStartTime());
            values.put("t_topic_end_time", item.getEndTime());
            values.put("t_topic_title", item.getImageUrl());
            values.put("t_topic_comment_count", item.getRating());
            values.put("t_topic_cost_value", item.getHeight());
            values.put("t_topic_estimate_participants", item.getWidth());
            values.put("t_topic_participants_count", item.getOrder());
            values.put("t_topic_method_of_payment", item.getRadius());
            values.put("t_topic_type", item.getTopicType());
            values.put("t_status", item.getUpCount());
            values.put("t_modification_time", 0L);
            values.put("t_topic_require_budget", item.getRank());
            values.put("t_topic_priority", item.getLevel());


            // update the existing row, insert when none matched
            int updateCount;
            // Updates first and inserts only when no row matched, so a post already cached under
            // the same source (and building) is overwritten rather than duplicated. Example:
            // saving the same page twice updates every row the second time.
            if (isCommunityTopic) {
                topicArgs[0] = item.getPostId();
                topicArgs[1] = String.valueOf(topicType);
                updateCount = resolver.update(TopicContract.topicUri, values,
                        "t_topic_id = ? AND t_topic_source = ?", topicArgs);
                if (updateCount == 0) {
                    resolver.insert(TopicContract.topicUri, values);
                }
            } else {
                buildingArgs[0] = item.getPostId();
                buildingArgs[1] = id;
                buildingArgs[2] = String.valueOf(topicType);
                updateCount = resolver.update(TopicContract.topicUri, values,
                        "t_topic_id = ? AND t_building_id = ? AND t_topic_source = ?", buildingArgs);
                if (updateCount == 0) {
                    resolver.insert(TopicContract.topicUri, values);
                }
            }

            // save all pictures
            for (int j = 0; j < item.getPictures().size(); j++) {
                values.clear();
                values.put("topic_id", item.getPostId());
                values.put("picture_uri", (String) item.getPictures().get(j));
                if (!isCommunityTopic) {
                    values.put("building_id", id);
                    buildingArgs[0] = item.getPostId();
                    buildingArgs[1] = id;
                    buildingArgs[2] = (String) item.getPictures().get(j);
                    updateCount = resolver.update(TopicPictureContract.topicPictureUri,
                            values,
                            "topic_id = ? AND building_id = ? AND picture_uri = ?",
                            buildingArgs);
                    if (updateCount == 0) {
                        resolver.insert(TopicPictureContract.topicPictureUri, values);
                    }
                } else {
                    updateCount = resolver.update(TopicPictureContract.topicPictureUri,
                            values,
                            "topic_id = ? AND picture_uri = ?",
                            new String[]{
                                    item.getPostId(),
                                    (String) item.getPictures().get(j),
                            });
                    if (updateCount == 0) {
                        resolver.insert(TopicPictureContract.topicPictureUri, values);
                    }
                }

            }

            // replace the user's state for this topic
            values.clear();
            values.put("t_u_topic_id", item.getPostId());
            values.put("t_u_user_id", userId);
            values.put("is_favourite", item.isFavorite() ? 1 : 0);
            values.put("is_in", item.isInTopic() ? 1 : 0);
            // Stored as a boolean: true when the post's author id equals userId. This includes the
            // case where both are null, because TextUtils.equals treats two nulls as equal.
            values.put("t_u_is_topic_creator", TextUtils.equals(item.getUserId(), userId));
            values.put("t_u_is_commented", item.getPinned());
            values.put("t_u_is_lucky_posted", item.getLocked());
            userArgs[0] = item.getPostId();
            // Deleting and then inserting keeps one user row per topic. The delete matches on
            // topic id only, so rows of any user id for this topic are removed first.
            resolver.delete(TopicUserContract.topicUserUri,
                    "t_u_topic_id = ?",
                    userArgs);
            resolver.insert(TopicUserContract.topicUserUri, values);

            // topic types 100-199: help, 200-299: party, 300-399: vote
            if(item.getTopicType()>=100 && item.getTopicType()<200){
                values.clear();
                values.put("t_help_topic_id", item.getPostId());
                Cursor cursor = null;
                try {
                    cursor = resolver.query(TopicHelpContract.topicHelpUri,
                            new String[]{"t_help_special_thanks_user_id"},
                            "t_help_topic_id= ? ",
                            new String[]{item.getPostId()},
                            null
                    );
                    // The detail row is created only when missing, and an existing row is left
                    // untouched. A null cursor counts as no row.
                    if (cursor == null || cursor.getCount() <= 0) {
                        resolver.insert(TopicHelpContract.topicHelpUri, values);
                    }
                } finally {
                    // Closing in finally releases the cursor even if the insert throws.
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }else if(item.getTopicType()>=200 && item.getTopicType()<300){
                values.clear();
                values.put("t_party_topic_id", item.getPostId());
                Cursor cursor = null;
                try {
                    cursor = resolver.query(TopicPartyContract.topicPartyUri,
                            new String[]{"t_party_topic_address"},
                            "t_party_topic_id= ? ",
                            new String[]{item.getPostId()},
                            null
                    );
                    if (cursor == null || cursor.getCount()<=0 ) {
                        resolver.insert(TopicPartyContract.topicPartyUri, values);
                    }
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }else if(item.getTopicType()>=300 && item.getTopicType()<400){
                values.clear();
                values.put("t_vote_topic_id", item.getPostId());
                Cursor cursor = null;
                try {
                    cursor = resolver.query(TopicVoteContract.topicVoteUri,
                            new String[]{"t_vote_topic_content"},
                            "t_vote_topic_id= ? ",
                            new String[]{item.getPostId()},
                            null
                    );
                    if (cursor == null || cursor.getCount() <= 0) {
                        resolver.insert(TopicVoteContract.topicVoteUri, values);
                    }
                }finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        }
    }

    /**
     * Accepts null, so callers can pass whatever getProvider returned.
     */
    public static void releaseProvider(UriWatcher provider) {
        if (provider != null) {
            provider.unregisterUris(TopicContract.topicUri,TopicVoteContract.topicVoteUri, TopicUserContract.topicUserUri,
                TopicPartyContract. topicPartyUri, TopicHelpContract.topicHelpUri);
        }
    }

    /**
     * Errors without a tag are ignored; failures tied to a tag arrive through onRequestFailed.
     */
    @Override
    public final void onFailed(int id, String errorMsg, Exception exception) {
    }

    @Override
    public final void onRequestSucceeded(RequestTag tag) {

        // The timestamp goes on the tag held in manager.cache under this key, which may be a
        // different instance from the tag passed in.
        RequestTag cached = (RequestTag) manager.cache.get(tag.key);
        if (cached != null) {
               cached.lastAccessTime = System.currentTimeMillis();
        }

        // Removal matches by key through RequestTag.equals.
        manager.pendingStack.remove(tag);

        synchronized (manager.callback) {
            notifyAll();
        }
    }

    @Override
    public final void onRequestFailed(RequestTag tag) {
        // On failure the cached tag's access time is not touched; only the pending entry is
        // removed.
        manager.pendingStack.remove(tag);

        synchronized (manager.callback) {
            notifyAll();
        }
    }

    private UnreadTopicManager manager;

}
