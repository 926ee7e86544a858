/*
 * Drives MainActivity through its three bottom navigation items and a search submit in a single
 * run. Each switch replaces the previous fragment, so every step must find the new list.
 * assertShows polls until the list with the given id exists and holds the expected rows, then
 * checks the activity title.
 */
package developer.videostatus;

import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static void assertShows(MainActivity activity, String title, int listId, int rows) {
        // The null check matters because a fragment commit only runs when the looper is idled, so
        // right after a switch the new list may not exist yet.
        waitFor(() -> activity.findViewById(listId) != null
                && ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount() == rows);
        assertEquals(title, activity.getTitle().toString());
    }

    @Test
    public void navigatesHomeTrendingCategoryAndSearches() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertShows(activity, "Home", R.id.latest_recycler_view, 10);

        BottomNavigationView navigation = activity.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_trending);
        assertShows(activity, "Trending", R.id.popular_recycler_view, 10);
        navigation.setSelectedItemId(R.id.navigation_category);
        // The category screen lists three categories.
        assertShows(activity, "Category", R.id.category_recycler_view, 3);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, which fires onQueryTextSubmit. The started intent can
        // then be read from the shadow without running SearchViewActivity.
        search.setQuery("love song", true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("love song", started.getStringExtra("searchtext"));
    }
}
