package android.support.v4.labels;

import android.content.Context;

import com.evladex.R;

/**
 * Display names of topic types (100 help, 200 activity, 300 vote, 400 topic, 500 new neighbour;
 * subtypes share their hundred) and of topic type tags, the subtype codes: help 100-104 SOS,
 * 105 toilet paper, 106 condom, 107 wifi; activity 201 dinner, 202 sports, 203 movie, 200 and 204
 * a party of the creator's own.
 */
public final class TopicLabels {

    private TopicLabels() {
    }

    /** "" for an unknown type. */
    public static String getTopicTypeName(Context context, int topicType) {
        switch (topicType / 100 * 100) {
            case 100:
                return context.getString(R.string.new_help_topic_title);
            case 200:
                return context.getString(R.string.new_activity_title);
            case 300:
                return context.getString(R.string.new_vote_title);
            case 400:
                return context.getString(R.string.new_default_title);
            case 500:
                return context.getString(R.string.new_neighbor_title);
            default:
                return "";
        }
    }

    /** "" for an unknown tag. */
    public static String getTypeTagName(Context context, int typeTag) {
        switch (typeTag) {
            case 100:
            case 101:
            case 102:
            case 103:
            case 104:
                return context.getString(R.string.new_help_text_sos);
            case 105:
                return context.getString(R.string.new_help_text_toilet);
            case 106:
                return context.getString(R.string.new_help_text_tt);
            case 107:
                return context.getString(R.string.new_help_text_wifi);
            case 200:
            case 204:
                return context.getString(R.string.topic_default_party);
            case 201:
                return context.getString(R.string.topic_party_dinner);
            case 202:
                return context.getString(R.string.topic_party_sports);
            case 203:
                return context.getString(R.string.topic_party_movie);
            default:
                return "";
        }
    }
}
