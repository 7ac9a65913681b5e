package com.evladex.sync;

import java.security.MessageDigest;

/**
 * Makes local ids for rows written before the server knows them: sent and pushed messages, and
 * topic drafts. An id is the MD5 hex of its parts, so the same parts always give the same id.
 */
public final class SyncManager {
    private static volatile SyncManager instance;

    private SyncManager() {
    }

    public static SyncManager getInstance() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16));
                sb.append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are always present on the platform.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Id of a message the user sends, from its content, the sender id and the send time.
     */
    public final String generateId(String content, String userId, long time) {
        return generateMessageId(content, userId, time);
    }

    /**
     * Id of a message from its body, the sender and the sent time.
     */
    public final String generateMessageId(String content, String senderId, long time) {
        return md5(content + "|" + senderId + "|" + time);
    }

    /**
     * Id of a new topic draft of one user, building and type; the current time keeps a later
     * draft of the same type from reusing the id of one already published.
     */
    public final String generateTopicId(String userId, String buildingId, int topicType) {
        return md5(userId + "|" + buildingId + "|" + topicType + "|" + System.currentTimeMillis());
    }
}
