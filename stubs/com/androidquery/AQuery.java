// Stand-in for android-query's com.androidquery.AQuery: the served 0.25.9 lacks
// post(String, JSONObject, Class, AjaxCallback), which every service class calls. Real HTTP through AjaxCallback.
package com.androidquery;

import android.content.Context;

import com.androidquery.callback.AjaxCallback;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AQuery {

    /** This instance's calls in flight. */
    private final List<AjaxCallback<?>> calls = new CopyOnWriteArrayList<>();

    public AQuery(Context context) {
    }

    /** POSTs params as a JSON body. */
    public <K> AQuery post(String url, JSONObject params, Class<K> type, AjaxCallback<K> callback) {
        return run(url, params, type, callback);
    }

    /** GETs url. */
    public <K> AQuery ajax(String url, Class<K> type, AjaxCallback<K> callback) {
        return run(url, null, type, callback);
    }

    /** Drops this instance's calls in flight: none of them delivers a callback. */
    public AQuery ajaxCancel() {
        for (AjaxCallback<?> call : calls) {
            call.abort();
        }
        calls.clear();
        return this;
    }

    private <K> AQuery run(String url, JSONObject body, Class<K> type, AjaxCallback<K> callback) {
        calls.add(callback);
        callback.async(url, body, type, () -> calls.remove(callback));
        return this;
    }
}
