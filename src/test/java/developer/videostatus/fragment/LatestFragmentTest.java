/*
 * Exercises the home list that MainActivity shows first: paging on scroll, the go-to-top button,
 * refresh, a refresh during a pending page, and starting offline. The tests watch three things:
 * the list's item count, the loader view rel_screen_loder and the fab. The loader must be shown
 * while a request runs and hidden after it, including after a failure.
 */
package developer.videostatus.fragment;

import static developer.videostatus.TestSupport.settle;
import static developer.videostatus.TestSupport.titles;
import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import developer.videostatus.MainActivity;
import developer.videostatus.R;
import developer.videostatus.TestSupport;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LatestFragmentTest {

    @Test
    public void homePagesOnScrollRefreshesAndGoesToTop() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        View loader = activity.findViewById(R.id.rel_screen_loder);
        View fab = activity.findViewById(R.id.fabGoToTop);
        // The first page holds ten rows. Once it is loaded, the loader is hidden, and the fab is
        // hidden because the list is at its top.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, loader.getVisibility());
        assertEquals(View.GONE, fab.getVisibility());
        assertEquals("Love Status 9", titles(list).get(0));
        List<String> firstPage = titles(list);

        // Scrolling far past the end asks for the next page. The count is 11 at once, before any
        // answer: ten rows plus the progress row.
        list.scrollBy(0, 100000);
        assertEquals(11, list.getAdapter().getItemCount());
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        list.scrollBy(0, 100000);
        // The third page holds five rows, bringing the total to 25. A further scroll must add
        // nothing, and no title may be null, so no progress row is left behind.
        waitFor(() -> list.getAdapter().getItemCount() == 25);
        list.scrollBy(0, 100000);
        settle();
        assertEquals(25, list.getAdapter().getItemCount());
        assertFalse(titles(list).contains(null));

        // The fab shows once the list is scrolled down. Clicking it scrolls to the top, and idling
        // five seconds lets that scroll finish, after which the fab hides again.
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertEquals(View.GONE, fab.getVisibility());

        LatestFragment fragment = (LatestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // A refresh shows the loader before it returns, then replaces the list with the first page
        // alone.
        fragment.onRefresh();
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        assertEquals(View.GONE, loader.getVisibility());

        // A refresh while the next page is on its way shows the first page alone.
        list.scrollBy(0, 100000);
        // The progress row is in place, so a page request is pending when the refresh starts. The
        // late page must not be appended to the fresh first page, which is why the titles must
        // equal firstPage after settling.
        assertEquals(11, list.getAdapter().getItemCount());
        fragment.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        settle();
        assertEquals(firstPage, titles(list));
    }

    @Test
    public void offlineAsksNothingAndAFailedRequestLeavesNoLoaderAndNoRows() {
        // Keeps the real network info so it can be restored for the second half of the test.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The network must be gone before the activity is built, so the first request already sees
        // no network.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        View loader = activity.findViewById(R.id.rel_screen_loder);
        settle();
        // Offline, the fragment shows only a toast: no rows, and the loader stays hidden.
        assertEquals("No Network Present!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, loader.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(network);
        LatestFragment fragment = (LatestFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        // An unknown request type makes the call fail. The loader shows at once, hides after the
        // failure, and the list stays empty.
        fragment.serverRequest(TestSupport.API + "req=unknown");
        assertEquals(View.VISIBLE, loader.getVisibility());
        waitFor(() -> loader.getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
