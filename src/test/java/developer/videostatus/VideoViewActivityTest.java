/*
 * Opens VideoViewActivity with a ModelVideoList built from an id alone. It checks what the screen
 * and the shared state end up holding: the title, the played URI, the favourite row in Database,
 * the saved file and the notification. Storage, the database and notifications outlast a single
 * open, so tests reopen the screen to read state back. Each test uses its own id, 3 to 6, so one
 * test's files and rows do not meet another's checks.
 */
package developer.videostatus;

import static developer.videostatus.TestSupport.settle;
import static developer.videostatus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import developer.videostatus.database.Database;
import developer.videostatus.model.ModelVideoList;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VideoViewActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The name has underscores for the title to turn into spaces. The URL ends in
     * "status_<id>.mp4", the name a download is saved under and that downloaded(id) points at.
     */
    private static ModelVideoList status(String id) {
        ModelVideoList status = new ModelVideoList();
        status.setId(id);
        status.setName("Love_Status_" + id);
        status.setVideourl("http://api.example/videostatus/media/status_" + id + ".mp4");
        return status;
    }

    private VideoViewActivity open(ModelVideoList status) {
        Intent intent = new Intent(context, VideoViewActivity.class).putExtra("array", status);
        return Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
    }

    /**
     * Reads the URI passed to setVideoURI from the shadow, since no video is decoded here.
     */
    private static String playing(VideoViewActivity activity) {
        return shadowOf((VideoView) activity.findViewById(R.id.videoView)).getVideoURIString();
    }

    /**
     * Follows the activity's rule: the URL's last segment, placed under Video/VideoStatus/ on
     * external storage.
     */
    private static File downloaded(String id) {
        return new File(Environment.getExternalStorageDirectory(), "Video/VideoStatus/status_" + id + ".mp4");
    }

    @Test
    public void showsTheNameAndPlaysTheVideo() {
        VideoViewActivity activity = open(status("3"));
        assertEquals("Love Status 3", activity.getSupportActionBar().getTitle());
        assertEquals(status("3").getVideourl(), playing(activity));
    }

    @Test
    public void favouriteTapsAreStoredAndShown() {
        Button favourite = open(status("4")).findViewById(R.id.btnFavourite);
        // The label is read rather than hard-coded, so the test only needs the two labels to
        // differ.
        String notFavourite = favourite.getText().toString();
        favourite.performClick();
        assertTrue(new Database(context).checkFavourite("4"));

        // A fresh open must show the stored favourite, which shows that showFavourite reads the
        // database on creation.
        favourite = open(status("4")).findViewById(R.id.btnFavourite);
        assertFalse(notFavourite.equals(favourite.getText().toString()));
        favourite.performClick();
        assertFalse(new Database(context).checkFavourite("4"));
        assertEquals(notFavourite, favourite.getText().toString());
    }

    @Test
    public void aDownloadIsSavedNotifiedAndPlayedFromThePhone() {
        final VideoViewActivity activity = open(status("5"));
        final View download = activity.findViewById(R.id.btnDownload);
        download.performClick();
        // The button is hidden only in playVideo's saved-file branch, so waiting for GONE waits
        // for onDownloadComplete.
        waitFor(() -> download.getVisibility() == View.GONE);
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressDownload)).getProgress());
        assertTrue(downloaded("5").isFile());
        assertEquals(Uri.fromFile(downloaded("5")).toString(), playing(activity));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under 5, the status id.
        Notification done = shadowOf(manager).getNotification(5);
        assertEquals("Download complete", shadowOf(done).getContentText());
        // The notification's intent reopens this screen with the same status as the "array" extra.
        Intent intent = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(VideoViewActivity.class.getName(), intent.getComponent().getClassName());
        ModelVideoList status = (ModelVideoList) intent.getSerializableExtra("array");
        assertEquals("5", status.getId());

        // Reopening from that extra must play the saved file and hide the download button, through
        // playVideo's file check.
        VideoViewActivity reopened = open(status);
        assertEquals(Uri.fromFile(downloaded("5")).toString(), playing(reopened));
        assertEquals(View.GONE, reopened.findViewById(R.id.btnDownload).getVisibility());
    }

    @Test
    public void aCancelledDownloadReportsNoCompletion() {
        VideoViewActivity activity = open(status("6"));
        Button download = activity.findViewById(R.id.btnDownload);
        String idle = download.getText().toString();
        // The first tap starts the download and sets isDownloading, so the second tap cancels it.
        download.performClick();
        download.performClick();
        // settle gives a late completion time to arrive before the checks.
        settle();
        assertFalse(downloaded("6").exists());
        assertEquals(View.VISIBLE, download.getVisibility());
        assertEquals(idle, download.getText().toString());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification last = shadowOf(manager).getNotification(6);
        // Either no notification or one without the completion text passes, since progress
        // notifications may remain.
        assertTrue(last == null || !"Download complete".equals(shadowOf(last).getContentText()));
    }
}
