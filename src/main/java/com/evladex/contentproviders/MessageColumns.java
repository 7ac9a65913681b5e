/*
 * Holds participantColumns, the package-visible list of sender, receiver and content column names
 * used for message rows.
 */
package com.evladex.contentproviders;

public final class MessageColumns {
    static final String[] participantColumns = new String[]{"message_sender_name", "message_sender_profile_uri",
            "message_content", "message_receiver_name", "message_receiver_profile_uri"};

    static {
        String[] messageColumns = new String[]{"message_type", "message_content_type", "message_received_time",
                "message_content", "message_sent_time", "message_id", "message_sender_uid",
                "message_sender_profile_uri", "message_sender_name", "title_name",
                "topic_profile_uri", "topic_id"};
    }
}
