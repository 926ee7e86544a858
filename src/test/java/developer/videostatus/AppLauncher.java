package developer.videostatus;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way it runs here: MainActivity in Robolectric, against the API stand-in, and
 * prints what the screen holds. Not a test; the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = activity.findViewById(R.id.latest_recycler_view);
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        System.out.println("Toolbar: " + activity.getTitle());
        for (String title : TestSupport.titles(list)) System.out.println("  " + title);
    }
}
