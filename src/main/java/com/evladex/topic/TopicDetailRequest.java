/*
 * Fetches one topic's full detail and mirrors it into local tables. It writes the topic row, the
 * topic_user row, one row per picture, and for typed topics a row in the help, party or vote table
 * chosen by the type's hundreds range. Most writes are upserts: the code updates by key and
 * inserts only when no row changed. Columns are filled from PostItem getters whose names do not
 * match the column names, so the pairing below, not the names, decides which field lands in which
 * column. The parsed item is returned inside an EntityCursor so that onSuccess can pass it to the
 * listener.
 */
package com.evladex.topic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.evladex.callback.AbstractNetRequestCallback;
import com.evladex.contentproviders.TopicContract;
import com.evladex.contentproviders.TopicHelpContract;
import com.evladex.contentproviders.TopicPartyContract;
import com.evladex.contentproviders.TopicPictureContract;
import com.evladex.contentproviders.TopicUserContract;
import com.evladex.contentproviders.TopicVoteContract;
import com.evladex.model2.EntityCursor;
import com.evladex.bundle.PostItem;
import com.evladex.bundle.PostStats;
import com.evladex.net.ApiResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class TopicDetailRequest extends AbstractNetRequestCallback {

    private String topicId;

    private Context context;

    private TopicDetailCallback listener;

    private String buildingId;

    public TopicDetailRequest(Context context, String topicId, String url,
            String buildingId, TopicDetailCallback listener) {
        super();
        this.context = context;
        this.topicId = topicId;
        this.listener = listener;
        this.buildingId = buildingId;
    }

    @Override
    protected EntityCursor parseJsonObject(JSONObject data, boolean needMeta)
            throws JSONException {
        // Throws JSONException if the response has no "post" object, and nothing is written in
        // that case.
        PostItem postItem = ApiResponseParser.parseFullPostDetail(data
                .getJSONObject("post"));
        ContentResolver cr = this.context.getContentResolver();
        ContentValues cv = new ContentValues();
        // ----- add topic
        cv.put("t_topic_id", postItem.getPostId());
        cv.put("t_contents", postItem.getContent());
        cv.put("t_creation_time", postItem.getTimestamp());
        cv.put("t_user_id", postItem.getUserId());
        cv.put("t_user_name", postItem.getUserName());
        cv.put("t_user_profile_uri", postItem.getUserHead());
        cv.put("t_topic_comment_count", postItem.getRating());
        cv.put("t_topic_lucky_count", postItem.getDownCount());
        cv.put("t_topic_title", postItem.getImageUrl());
        cv.put("t_topic_priority", postItem.getLevel());
        cv.put("t_is_creator_user_moved_in", postItem.isMovedIn());
        cv.put("t_topic_type", postItem.getTopicType());
        cv.put("t_topic_method_of_payment", postItem.getRadius());
        cv.put("t_topic_start_time", postItem.getStartTime());
        cv.put("t_topic_edit_time", postItem.getEndTime());
        cv.put("t_topic_estimate_participants", postItem.getWidth());
        cv.put("t_status", postItem.getUpCount());
        cv.put("t_topic_community_id", postItem.getSummary());
        cv.put("t_topic_community_name", postItem.getTopicTitle());
        cv.put("t_topic_require_budget", postItem.getRank());
        cv.put("t_topic_cost_value", postItem.getHeight());
        cv.put("t_topic_participants_count", postItem.getOrder());
        cv.put("t_topic_address", postItem.getThumbUrl());
        cv.put("t_picture_count", postItem.getStatus());
        // This is an upsert. The update returns the number of rows changed, and only 0 leads to an
        // insert, so fetching the same topic again does not add a second row.
        int row = cr.update(TopicContract.topicUri, cv,
                "t_topic_id = ?", new String[] { this.topicId });
        if (row <= 0)
            cr.insert(TopicContract.topicUri, cv);

        // --- add topic_user
        cv.clear();
        // The flags are stored as 1 or 0. isFavorite is put as a boolean value directly.
        cv.put("is_in", postItem.isInTopic() ? 1 : 0);
        cv.put("t_u_is_lucky_posted", postItem.getLocked() ? 1
                : 0);
        cv.put("t_u_is_commented",
                postItem.getPinned() ? 1 : 0);
        cv.put("t_u_topic_id", this.topicId);
        cv.put("is_favourite", postItem.isFavorite());
        // The topic_user row is keyed by topic id alone, not by user.
        row = cr.update(TopicUserContract.topicUserUri, cv,
                "t_u_topic_id = ? ",
                new String[] { this.topicId });
        if (row <= 0)
            cr.insert(TopicUserContract.topicUserUri, cv);

        // --- topic_picture
        String[] whereArgs = new String[3];
        // This decides whether picture rows are keyed with a building id or only by topic and uri.
        boolean buildingIdIsEmpty = TextUtils.isEmpty(this.buildingId);
        for (int i = 0; i < postItem.getPictures().size(); i++) {
            cv.clear();
            cv.put("topic_id", this.topicId);
            cv.put("picture_uri", (String) postItem.getPictures()
                    .get(i));
            // Without a building id, a picture is matched on topic and uri. Example: fetching the
            // same topic twice updates its existing picture rows and inserts none.
            if (buildingIdIsEmpty) {
                row = cr.update(TopicPictureContract.topicPictureUri, cv,
                        "topic_id = ? AND picture_uri = ?",
                        new String[] { this.topicId,
                                (String) postItem.getPictures().get(i) });
                if (row == 0)
                    cr.insert(TopicPictureContract.topicPictureUri, cv);
            } else {
                // Here building_id is both stored and part of the match, so the same picture under
                // another building gets its own row.
                cv.put("building_id", this.buildingId);
                whereArgs[0] = this.topicId;
                whereArgs[1] = this.buildingId;
                whereArgs[2] = (String) postItem.getPictures().get(i);
                row = cr.update(TopicPictureContract.topicPictureUri, cv,
                        "topic_id = ? AND building_id = ? AND picture_uri = ?",
                        whereArgs);
                if (row == 0)
                    cr.insert(TopicPictureContract.topicPictureUri, cv);
            }
        }

        // Type ranges choose the extra table: 100–199 help, 200–299 party, 300–399 vote, and any
        // other type writes none. Example: type 250 writes the party row only.
        if (postItem.getTopicType() >= 100 && postItem.getTopicType() < 200) {
            // 帮帮满意项目
            cv.clear();
            cv.put("t_help_topic_id", this.topicId);
            cv.put("t_help_topic_id", this.topicId);
            // Subject, category and source fill the special-thanks user id, name and profile uri.
            cv.put("t_help_special_thanks_user_id",
                    postItem.getSubject());
            cv.put("t_help_special_thanks_user_name",
                    postItem.getCategory());
            cv.put("t_special_help_thanks_user_profile_uri",
                    postItem.getSource());
            row = cr.update(TopicHelpContract.topicHelpUri, cv,
                    "t_help_topic_id = ? ",
                    new String[] { this.topicId });
            if (row <= 0)
                cr.insert(TopicHelpContract.topicHelpUri, cv);
        } else if (postItem.getTopicType() >= 200
                && postItem.getTopicType() < 300) {
            // 活动
            cv.clear();
            // The party row is keyed by the parsed post id rather than the requested topicId.
            cv.put("t_party_topic_id", postItem.getPostId());
            cv.put("t_party_topic_address",postItem.getAddress());
            row = cr.update(TopicPartyContract.topicPartyUri, cv,
                    "t_party_topic_id= ? ",
                    new String[] { postItem.getPostId() });
            if (row <= 0)
                cr.insert(TopicPartyContract.topicPartyUri, cv);
        } else if (postItem.getTopicType() >= 300
                && postItem.getTopicType() < 400 ) {
            // 投票
            if (postItem.getTags() != null && postItem.getTags().size() > 0) {
                // Votes are replaced as a whole: the old rows are deleted and every current option
                // is inserted. A null or empty tag list skips this, so the stored votes are kept.
                cr.delete(TopicVoteContract.topicVoteUri,
                        "t_vote_topic_id = ?" , new String[]{this.topicId});
                for (int i = 0; i < postItem.getTags().size(); i++) {
                    cv.clear();
                    // Each tag must be a PostStats, or the cast throws ClassCastException.
                    PostStats stats = (PostStats) postItem.getTags().get(i);
                    cv.put("t_vote_topic_content",
                            stats.getLabel());
                    cv.put("t_vote_select",
                            stats.getViews());
                    cv.put("t_vote_id", stats.getBadge());
                    cv.put("t_vote_topic_content_order_index",
                            stats.getComments());
                    cv.put("t_vote_topic_status",
                            stats.getShares());
                    cv.put("t_vote_topic_voted_count",
                            stats.getLikes());
                    cv.put("t_vote_topic_id",this.topicId);
                    cr.insert(TopicVoteContract.topicVoteUri, cv);
                }
            }
        }

        // The cursor carries exactly one item, which onSuccess unwraps.
        EntityCursor cursor = new EntityCursor();
        cursor.addItem(postItem);

        return cursor;
    }

    @Override
    public boolean isRequestRequireAuth() {
        // The request is not marked as needing auth.
        return false;
    }

    @Override
    public void onCanceled(int requestCode) {
        if (this.listener != null) {
            this.listener.onFailed(0, "", null);
        }
    }

    @Override
    public void onError(int requestCode, int error, String errorDetailJson,
            Exception exception) {
        if (this.listener != null) {
            this.listener.onFailed(error, errorDetailJson, exception);
        }
    }

    @Override
    public void onSuccess(int requestCode, EntityCursor cursor,
            boolean appliedSucessfully) {
        // The listener is called only if the cursor holds an item. With an empty cursor it gets
        // neither onSuccess nor onFailed.
        if (this.listener != null && cursor.hasNext()) {
            this.listener.onSuccess((PostItem) cursor.nextItem());
        }
    }

}
