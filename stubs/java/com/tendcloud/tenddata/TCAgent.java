// Stand-in for the TalkingData analytics SDK, which no package registry serves: it logs each
// event with its label and parameters instead of sending it.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TCAgent {

    public static void onEvent(Context context, String eventId, String label, Map map) {
        Log.i("TCAgent", eventId + " " + label + " " + map);
    }
}
