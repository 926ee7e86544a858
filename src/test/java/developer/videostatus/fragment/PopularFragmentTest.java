/*
 * Checks the trending tab against the server. The expected titles come from the first two
 * popularstatus pages, then the list is compared after the first page and after a scroll. The test
 * ends by refreshing while a third page is still pending.
 */
package developer.videostatus.fragment;

import static developer.videostatus.TestSupport.settle;
import static developer.videostatus.TestSupport.titles;
import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import developer.videostatus.MainActivity;
import developer.videostatus.R;
import developer.videostatus.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopularFragmentTest {

    @Test
    public void trendingShowsThePopularListPageByPage() throws Exception {
        List<String> expected = new ArrayList<>();
        for (int page = 1; page <= 2; page++) {
            JSONArray rows = TestSupport.data("req=popularstatus&page=" + page);
            for (int i = 0; i < rows.length(); i++) {
                // The list shows names with underscores as spaces, so a name such as "a_b" is
                // expected as "a b".
                expected.add(rows.getJSONObject(i).getString("name").replace("_", " "));
            }
        }

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_trending);
        // The fragment's view exists only once the tab switch has run, so the list is looked up
        // after waiting for it.
        waitFor(() -> activity.findViewById(R.id.popular_recycler_view) != null);
        final RecyclerView list = activity.findViewById(R.id.popular_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Trending", activity.getTitle().toString());
        assertEquals(expected.subList(0, 10), titles(list));

        // One scroll past the end loads page two, making 20 rows in server order.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        assertEquals(expected, titles(list));

        // A refresh while the next page is on its way shows the first page alone.
        list.scrollBy(0, 100000);
        // Twenty rows plus the progress row for the third page, so a request is pending when the
        // refresh starts.
        assertEquals(21, list.getAdapter().getItemCount());
        ((PopularFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container)).onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        // After settling, only the first page may remain; the late answer for the pending page
        // must not be appended.
        assertEquals(expected.subList(0, 10), titles(list));
    }
}
