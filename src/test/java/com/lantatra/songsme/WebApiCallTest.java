/*
 * Checks that WebApiCall.getMusicians hands the server's JSON reply body to onSuccess, holding
 * only the musician near the query point. It also checks that a real failure message reaches
 * onFailure once the test server is stopped. The users come from the inherited store, and the
 * waits use waitUntil.
 */
package com.lantatra.songsme;

import com.lantatra.songsme.WebServices.WebApiCall;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WebApiCallTest extends AppTestCase {

    /**
     * Slot 0 holds the last success body and slot 1 the last failure message. The test polls these
     * slots with waitUntil, because the reply arrives later.
     */
    private final String[] result = new String[2];

    private final WebApiCall.WebApiResponseListener<Object> listener = new WebApiCall.WebApiResponseListener<Object>() {
        @Override
        public void onSuccess(Object data) {
            // String.valueOf turns a null payload into "null", so even a null body ends the wait.
            result[0] = String.valueOf(data);
        }

        @Override
        public void onFailure(String message) {
            result[1] = String.valueOf(message);
        }
    };

    // getMusicians hands the raw reply body to onSuccess, and a failure message when the server is down
    @Test
    public void getMusiciansHandsBodyOrFailureToListener() throws Exception {
        // Near is about 0.01 degrees from the query point (30.26, -97.74), while Far is more than
        // 10 degrees away, so only Near's id is expected back.
        Store.User near = store.addUser("n@x.com", "pw", "musician", "Near", "One", 30.27, -97.74);
        store.addUser("f@x.com", "pw", "musician", "Far", "Two", 40.71, -74.0);
        WebApiCall call = new WebApiCall(RuntimeEnvironment.getApplication());
        call.getMusicians("99", 30.26, -97.74, 10, listener);
        waitUntil(() -> result[0] != null);
        JSONObject body = new JSONObject(result[0]);
        assertTrue(body.getBoolean("status"));
        JSONArray musicians = body.getJSONObject("response").getJSONArray("musicians");
        assertEquals(1, musicians.length());
        assertEquals(near.id, musicians.getJSONObject(0).getString("user_id"));
        assertNull(result[1]);

        // Cleared so that the second wait ends only on a new callback, and so the final assertNull
        // proves onSuccess was not called again.
        result[0] = null;
        server.stop();
        call.getMusicians("99", 30.26, -97.74, 10, listener);
        waitUntil(() -> result[1] != null);
        // Rejects the "null" text that String.valueOf makes from a null message, so the failure
        // must carry real text.
        assertFalse(result[1].isEmpty() || result[1].equals("null"));
        assertNull(result[0]);
    }
}
