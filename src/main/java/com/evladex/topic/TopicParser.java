package com.evladex.topic;

import com.evladex.bundle.PostItem;
import com.evladex.util.HttpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the comment, join and lucky replies of the topic requests. All three are records of one
 * shape (commentId, contents, creationDate, userId, userName, userProfileUri, atId, atName,
 * pictureUri); missing keys leave the defaults of optJsonValue.
 */
final class TopicParser extends HttpUtils {

    /**
     * A null array gives null.
     */
    static List parseComments(JSONArray array) throws JSONException {
        if (array == null) {
            return null;
        }
        List comments = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            comments.add(parseComment(array.getJSONObject(i)));
        }
        return comments;
    }

    static CommentItem parseComment(JSONObject json) throws JSONException {
        CommentItem comment = new CommentItem();
        comment.commentId = (String) optJsonValue(json, "commentId", String.class);
        comment.content = (String) optJsonValue(json, "contents", String.class);
        comment.time = ((Long) optJsonValue(json, "creationDate", Long.class)).longValue();
        comment.senderUid = (String) optJsonValue(json, "userId", String.class);
        comment.senderName = (String) optJsonValue(json, "userName", String.class);
        comment.senderProfileUri = (String) optJsonValue(json, "userProfileUri", String.class);
        comment.atId = (String) optJsonValue(json, "atId", String.class);
        comment.atName = (String) optJsonValue(json, "atName", String.class);
        comment.pictureUri = (String) optJsonValue(json, "pictureUri", String.class);
        return comment;
    }

    /**
     * The join list comes under "result"; without it the list is empty.
     */
    static List parseCommentList(JSONObject json) throws JSONException {
        List joins = new ArrayList();
        if (json.has("result")) {
            JSONArray array = json.getJSONArray("result");
            for (int i = 0; i < array.length(); i++) {
                joins.add(parseRecord(array.getJSONObject(i)));
            }
        }
        return joins;
    }

    static PostItem parseCreator(JSONObject json) throws JSONException {
        return parseRecord(json);
    }

    static PostItem parseLuckyUser(JSONObject json) throws JSONException {
        return parseRecord(json);
    }

    /**
     * A join or lucky record: its id goes into the post id and its time into the timestamp.
     */
    private static PostItem parseRecord(JSONObject json) throws JSONException {
        PostItem record = new PostItem();
        record.setPostId((String) optJsonValue(json, "commentId", String.class));
        record.setTimestamp(((Long) optJsonValue(json, "creationDate", Long.class)).longValue());
        record.setUserId((String) optJsonValue(json, "userId", String.class));
        record.setUserName((String) optJsonValue(json, "userName", String.class));
        record.setUserHead((String) optJsonValue(json, "userProfileUri", String.class));
        return record;
    }
}
