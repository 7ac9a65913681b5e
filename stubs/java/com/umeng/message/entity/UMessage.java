// Stand-in for the Umeng push SDK's message entity, so the app runs without it: the app only
// builds one from the tracking JSON and hands it to UTrack, so the JSON is kept as given.
package com.umeng.message.entity;

import org.json.JSONObject;

public class UMessage {

    private final JSONObject json;

    public UMessage(JSONObject json) {
        this.json = json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
