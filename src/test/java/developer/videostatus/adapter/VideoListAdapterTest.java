/*
 * Runs SearchViewActivity under Robolectric with a search text, waits for the results list to
 * fill, clicks its first row and then checks what that click caused. It checks the ad click count
 * in Preferance, the intent the activity started, and, for a link row, the download count the
 * server reports afterwards. The shared search helper does the setup and the click, so each test
 * differs only in the search term and in whether Robolectric rejects intents that nothing
 * resolves.
 */
package developer.videostatus.adapter;

import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import developer.videostatus.R;
import developer.videostatus.SearchViewActivity;
import developer.videostatus.TestSupport;
import developer.videostatus.VideoViewActivity;
import developer.videostatus.model.ModelVideoList;
import developer.videostatus.support.Preferance;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoListAdapterTest {

    /**
     * Search term whose first result is a link row: clicking it starts a view intent whose data is
     * the row's tag.
     */
    private static final String LINK = "example.com";

    /**
     * Builds the activity with the "searchtext" extra and takes it through setup(). It clicks row
     * 0 only after the adapter reports at least one row, because results arrive asynchronously.
     */
    private static SearchViewActivity search(String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchViewActivity.class).putExtra("searchtext", text);
        SearchViewActivity activity = Robolectric.buildActivity(SearchViewActivity.class, intent).setup().get();
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return activity;
    }

    /**
     * The server sends the count as a string; optString gives "" for a missing key, which parseInt
     * rejects with NumberFormatException.
     */
    private static int downloads(JSONObject status) {
        return Integer.parseInt(status.optString("downloads"));
    }

    @Test
    public void aLinkRowIsReportedAndOpensItsLink() throws Exception {
        // Reads the server's count before the click so the final wait has a baseline: a count of
        // "12" means waiting for 13.
        JSONObject status = TestSupport.data("req=searchstatus&tag=" + LINK).getJSONObject(0);
        final int before = downloads(status);

        SearchViewActivity activity = search(LINK);
        // One row click adds exactly one to the ad click count, which starts from zero in a fresh
        // test application.
        assertEquals(1, Preferance.getAdsClickCount(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(status.getString("tag"), started.getDataString());
        // Polls the server again until the count has risen by one, because the click reports the
        // download asynchronously.
        waitFor(() -> downloads(TestSupport.data("req=searchstatus&tag=" + LINK).optJSONObject(0)) == before + 1);
    }

    @Test
    public void aLinkThatNoAppOpensLeavesTheListOpen() {
        // From here on, starting an intent that no registered activity resolves fails, so the view
        // intent for the link finds no handler; the activity must still not be finishing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        SearchViewActivity activity = search(LINK);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aVideoRowOpensTheVideoScreen() throws Exception {
        // The "funny" search returns a video row, so the click opens VideoViewActivity instead of
        // a view intent.
        SearchViewActivity activity = search("funny");
        assertEquals(1, Preferance.getAdsClickCount(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), started.getComponent().getClassName());
        // The "array" extra carries the clicked model, whose id must match the server's first row.
        assertEquals(TestSupport.data("req=searchstatus&tag=funny").getJSONObject(0).getString("id"),
                ((ModelVideoList) started.getSerializableExtra("array")).getId());
        // The default -1 tells a missing "position" extra apart from the expected row position 0.
        assertEquals(0, started.getIntExtra("position", -1));
    }
}
