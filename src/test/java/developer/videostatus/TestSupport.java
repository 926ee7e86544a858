package developer.videostatus;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Waits for answers of the API stand-in, which the build starts on api.example (stubs/hosts).
 */
public final class TestSupport {

    public static final String API = "http://api.example/videostatus/api/api.php?";

    static {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            try (Socket ignored = new Socket("api.example", 80)) {
                break;
            } catch (IOException e) {
                if (System.currentTimeMillis() > end) throw new IllegalStateException("API stand-in not running", e);
                sleep();
            }
        }
    }

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, as answers arrive from other threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            sleep();
        }
    }

    /** Runs the main looper for a while, long enough for a request that should not be made. */
    public static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
    }

    /** The title of every row, bound as the list binds it; null for a progress row. */
    public static List<String> titles(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView title = holder.itemView.findViewById(R.id.txtVideoTitle);
            titles.add(title == null ? null : title.getText().toString());
        }
        return titles;
    }

    public static String get(String query) {
        try (InputStream in = new URL(API + query).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The rows of the stand-in's answer to the query. */
    public static JSONArray data(String query) {
        try {
            return new JSONObject(get(query)).getJSONArray("data");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
