/*
 * Provides one lazily created shared Helper. It offers a connectivity check that shows a toast
 * when no network is connected, plus helpers for long toasts and tagged debug logs.
 */
package developer.videostatus.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

public class Helper {

    private volatile static Helper Instance = null;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads from each creating one.
     */
    public static Helper getInstance() {
        if (Instance == null) {
            synchronized (Helper.class) {
                try {
                    if (Instance == null) {
                        Instance = new Helper();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return Instance;
    }

    public boolean isNetworkAvailable(Context ctx) {

        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A null active network means there is no network at all; a non-null one can still be
        // disconnected, so both conditions are needed.
        Boolean ans = (netInfo != null && netInfo.isConnected());
        if (!ans) {
            customeToast(ctx, "No Network Present!!");
        }
        return ans;
    }


    public void customeToast(Context context, String message) {
        // Concatenating with "" turns a null message into the text "null" rather than passing null
        // to makeText.
        Toast.makeText(context, "" + message, Toast.LENGTH_LONG).show();
    }

    public void customeLog(String id, String message) {
        // The log tag is the fixed prefix followed by id, so callers can filter logs by their own
        // suffix.
        Log.d("OMSHANTI" + id, message);
    }


}
