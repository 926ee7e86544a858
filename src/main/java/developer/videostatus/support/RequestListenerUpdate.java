/*
 * Callback for an HTTP request that receives the status code, headers and a body already parsed
 * into a JSONObject.
 */
package developer.videostatus.support;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public interface RequestListenerUpdate {
    public void onSuccess(int statusCode, Header[] headers, JSONObject responseString);
}
