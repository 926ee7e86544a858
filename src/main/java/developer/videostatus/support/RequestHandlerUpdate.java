/*
 * Shares one AsyncHttpClient through a lazily created singleton. Only successful responses whose
 * body parses as a JSON object are forwarded to the listener.
 */
package developer.videostatus.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

/**
 * Sends GET requests and hands a JSON object body to a RequestListenerUpdate. A failed request
 * reaches no listener.
 */
public class RequestHandlerUpdate {

    /**
     * volatile together with the double-checked lock in getInstance ensures every thread sees a
     * fully built instance and only one is created.
     */
    private volatile static RequestHandlerUpdate Instance = null;

    private final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandlerUpdate getInstance() {
        if (Instance == null) {
            synchronized (RequestHandlerUpdate.class) {
                if (Instance == null) {
                    Instance = new RequestHandlerUpdate();
                }
            }
        }
        return Instance;
    }

    public void makeRequest(String url, final RequestListenerUpdate listener) {
        // Only the JSONObject overload of onSuccess is overridden. A body that is a JSON array or
        // plain text goes to the library's default handlers, not the listener.
        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                listener.onSuccess(statusCode, headers, response);
            }
        });
    }
}
