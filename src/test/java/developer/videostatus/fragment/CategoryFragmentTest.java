/*
 * Drives MainActivity's category tab through its bottom navigation and waits for the fragment's
 * list to show three categories. It checks the title and the row order, clicks the second row and
 * checks the extras of the intent it starts. It then fires two refreshes back to back and checks
 * that the rows are not duplicated.
 */
package developer.videostatus.fragment;

import static developer.videostatus.TestSupport.settle;
import static developer.videostatus.TestSupport.titles;
import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;

import developer.videostatus.CategoryViewVideoStatus;
import developer.videostatus.MainActivity;
import developer.videostatus.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

    @Test
    public void categoriesInOrderOpenTheirVideos() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) activity.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_category);
        // The fragment's view exists only once the tab switch has run, so the list is looked up
        // after waiting for it.
        waitFor(() -> activity.findViewById(R.id.category_recycler_view) != null);
        final RecyclerView list = activity.findViewById(R.id.category_recycler_view);
        // The list fills asynchronously; three is the number of categories the server is expected
        // to send.
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("Category", activity.getTitle().toString());
        assertEquals(Arrays.asList("Funny", "Love", "Sad"), titles(list));

        // The row at position 1 is "Love", and its intent must carry catid "1" and catname "Love"
        // to CategoryViewVideoStatus.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CategoryViewVideoStatus.class.getName(), started.getComponent().getClassName());
        assertEquals("1", started.getStringExtra("catid"));
        assertEquals("Love", started.getStringExtra("catname"));

        // A second refresh before the first is answered shows each category once.
        CategoryFragment fragment = (CategoryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        fragment.onRefresh();
        fragment.onRefresh();
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // Settling after the count reaches three gives the other refresh's answer time to arrive,
        // so any duplicate rows would show in the titles.
        settle();
        assertEquals(Arrays.asList("Funny", "Love", "Sad"), titles(list));
    }
}
