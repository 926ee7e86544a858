/*
 * Tests support classes without any UI. EndlessRecyclerOnScrollListener is driven by a layout
 * manager whose count and last visible row the test sets. The tests also cover GoogleAds' click
 * counter stored in Preferance, the empty answer RequestHandlerUpdate4 gives for a failed request,
 * and where ImageStorage looks for images and downloads under external storage.
 */
package developer.videostatus.support;

import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;

import cz.msebera.android.httpclient.Header;

import developer.videostatus.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    /**
     * Robolectric's application context; GoogleAds and Preferance both use it, so the click count
     * they share is the same.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** A list whose size and last visible row the test sets. */
    private static class FakeLayout extends LinearLayoutManager {
        /**
         * Item count the listener reads; onLoadMore raises it by one, as the real lists do when
         * they add a progress row.
         */
        int count;
        int last;

        FakeLayout(Context context) {
            super(context);
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public int findFirstVisibleItemPosition() {
            return 0;
        }

        @Override
        public int findLastVisibleItemPosition() {
            return last;
        }
    }

    /**
     * Sets the count and the last visible row, then reports a 10-pixel downward scroll. The
     * RecyclerView passed in is null, so the listener must take everything it reads from the
     * layout manager.
     */
    private static void show(FakeLayout layout, EndlessRecyclerOnScrollListener listener, int count, int last) {
        layout.count = count;
        layout.last = last;
        listener.onScrolled(null, 0, 10);
    }

    @Test
    public void endlessScrollAsksOncePerGrowthAndAfterARefresh() {
        final FakeLayout layout = new FakeLayout(context);
        final List<Integer> pages = new ArrayList<>();
        EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(layout) {
            @Override
            public void onLoadMore(int current_page) {
                pages.add(current_page);
                layout.count++; // the progress row, as the lists add it
            }

            @Override
            public void onFirstVisibleItem(int pos) {
            }
        };
        // With ten rows and row 5 the last visible, nothing is asked. With row 9 visible, page one
        // is asked, and the count becomes 11.
        show(layout, listener, 10, 5);
        assertEquals(0, pages.size());
        show(layout, listener, 10, 9);
        assertEquals(1, pages.size());
        // Showing the count that the progress row produced must not ask again while the page is
        // still pending.
        show(layout, listener, 11, 10);
        assertEquals(1, pages.size());
        assertEquals(1, pages.size());
        // Growing to 20 rows with the last one visible asks for the second page.
        show(layout, listener, 20, 19);
        assertEquals(2, pages.size());
        // Dropping to no rows models a refresh that clears the list. Afterwards, the first page's
        // end must trigger a request again, the third in total.
        show(layout, listener, 0, -1);
        show(layout, listener, 10, 9);
        assertEquals(3, pages.size());
    }

    @Test
    public void everySixthClickRequestsTheInterstitial() {
        GoogleAds googleAds = new GoogleAds(context);
        for (int i = 1; i <= 5; i++) {
            googleAds.caclulateIntersialAds();
            assertEquals(i, Preferance.getAdsClickCount(context));
        }
        assertNull(googleAds.interstitial);
        googleAds.caclulateIntersialAds();
        assertNotNull(googleAds.interstitial);
        assertEquals(0, Preferance.getAdsClickCount(context));
    }

    @Test
    public void aFailedRequestAnswersEmpty() {
        final AtomicReference<String> answer = new AtomicReference<>();
        // An unknown request type fails, and the listener still gets onSuccess, but with an empty
        // string.
        RequestHandlerUpdate4.getInstance().makeRequest(TestSupport.API + "req=unknown", new RequestListener4() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                answer.set(responseString);
            }
        });
        // The answer arrives asynchronously; a null reference means no answer yet, which keeps it
        // apart from the expected empty string.
        waitFor(() -> answer.get() != null);
        assertEquals("", answer.get());
    }

    @Test
    public void imagesAndDownloadsAreLookedUpWhereTheyAreSaved() throws IOException {
        File root = Environment.getExternalStorageDirectory();
        // getImage resolves names under Video/VideoStatus/image_catch in external storage, and it
        // does so before any directory exists.
        assertEquals(new File(root, "Video/VideoStatus/image_catch/thumb.png"), ImageStorage.getImage("thumb.png"));

        // createDir makes the image directory that getImage points into.
        ImageStorage.createDir();
        assertTrue(ImageStorage.getImage("thumb.png").getParentFile().isDirectory());
        // An empty file is enough: download lookups use Video/VideoStatus directly, and existence
        // alone counts.
        new FileOutputStream(new File(root, "Video/VideoStatus/clip.mp4")).close();
        assertEquals(new File(root, "Video/VideoStatus/clip.mp4"), ImageStorage.getDownloadedImage("clip.mp4"));
        assertTrue(ImageStorage.checkifImageExistsInDownload("clip.mp4"));
        assertFalse(ImageStorage.checkifImageExistsInDownload("other.mp4"));
    }
}
