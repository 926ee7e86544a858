/*
 * Callback for an HTTP request that delivers the status code, headers and body text.
 */
package developer.videostatus.support;

import cz.msebera.android.httpclient.Header;

public interface RequestListener4 {

    public void onSuccess(int statusCode, Header[] headers, String responseString);
}
