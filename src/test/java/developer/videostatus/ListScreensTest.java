/*
 * Opens CategoryViewVideoStatus and SearchViewActivity directly with their string extras. It polls
 * each list until the expected row count arrives from the API, then checks the titles and the
 * toolbar. Category paging is driven by scrolling to the end of the list. A category or query with
 * no rows must leave the list empty and show its own toast.
 */
package developer.videostatus;

import static developer.videostatus.TestSupport.titles;
import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A category's videos and the search results. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

    /**
     * Extras come as key and value pairs, so an odd count throws at extras[i + 1]. setup() runs
     * the activity through resume, so its first request is already sent on return.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void assertAllStartWith(String prefix, List<String> titles) {
        // Each title is its own failure message, so a stray row is named in the report. A progress
        // row gives a null title and fails here too.
        for (String title : titles) assertTrue(title, title.startsWith(prefix));
    }

    @Test
    public void aCategoryShowsOnlyItsVideosPageByPage() {
        CategoryViewVideoStatus activity = open(CategoryViewVideoStatus.class, "catid", "1", "catname", "Love");
        final RecyclerView list = activity.findViewById(R.id.category_recycler_view);
        // Ten rows make the first page.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals("Love", activity.getSupportActionBar().getTitle());
        assertAllStartWith("Love Status", titles(list));

        // Scrolling far past the end brings the last row into view, which asks for the next page.
        // The count reaching 12 means the second page's rows have arrived.
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        assertAllStartWith("Love Status", titles(list));
    }

    @Test
    public void aCategoryWithoutVideosSaysSo() {
        CategoryViewVideoStatus activity = open(CategoryViewVideoStatus.class, "catid", "99", "catname", "None");
        // The category screen's empty message, which differs from the search screen's.
        waitFor(() -> "No record found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.category_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchShowsTheMatchingTagsUnderItsText() {
        // The expected titles start with "Sad Status", not the query text, so matching goes by
        // tag, as the test name says.
        SearchViewActivity activity = open(SearchViewActivity.class, "searchtext", "R&B");
        final RecyclerView list = activity.findViewById(R.id.search_recycler_view);
        waitFor(() -> list.getAdapter().getItemCount() == 8);
        // The toolbar shows the search text exactly as given.
        assertEquals("R&B", activity.getSupportActionBar().getTitle());
        assertAllStartWith("Sad Status", titles(list));
    }

    @Test
    public void searchWithoutMatchSaysSo() {
        SearchViewActivity activity = open(SearchViewActivity.class, "searchtext", "no such tag");
        waitFor(() -> "No record found modified your search criteria".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.search_recycler_view)).getAdapter().getItemCount());
    }
}
