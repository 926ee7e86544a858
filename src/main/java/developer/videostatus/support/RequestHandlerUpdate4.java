package developer.videostatus.support;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Sends GET requests for URLs as given, already encoded, and hands the body to a RequestListener4
 * as a String. A failed request is answered with "", which the callers skip.
 */
public class RequestHandlerUpdate4 {

    private volatile static RequestHandlerUpdate4 Instance = null;

    private final AsyncHttpClient client = new AsyncHttpClient();

    public static RequestHandlerUpdate4 getInstance() {
        if (Instance == null) {
            synchronized (RequestHandlerUpdate4.class) {
                if (Instance == null) {
                    Instance = new RequestHandlerUpdate4();
                }
            }
        }
        return Instance;
    }

    private RequestHandlerUpdate4() {
        client.setURLEncodingEnabled(false);
    }

    public void makeRequest(String url, final RequestListener4 listener) {
        client.get(url, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                listener.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                listener.onSuccess(statusCode, headers, "");
            }
        });
    }
}
