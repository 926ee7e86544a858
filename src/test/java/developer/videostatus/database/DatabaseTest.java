/*
 * Checks the favourites round trip of Database against Robolectric's application context. The test
 * adds two models built by status, checks membership by id, reads the full list back field by
 * field, then deletes one and checks that only it is gone.
 */
package developer.videostatus.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import developer.videostatus.model.ModelVideoList;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Derives every field from the id so that a column read into the wrong field shows up. For
     * example, id "4" gives downloads "14", view "24", share "34", and a datetime that ends in 4.
     */
    private static ModelVideoList status(String id) {
        ModelVideoList status = new ModelVideoList();
        status.setId(id);
        status.setName("Name_" + id);
        status.setImgurl("img" + id);
        status.setVideourl("video" + id);
        status.setTag("tag" + id);
        status.setDownloads("1" + id);
        status.setView("2" + id);
        status.setShare("3" + id);
        status.setStatus("1");
        status.setDatetime("2026-11-0" + id);
        return status;
    }

    @Test
    public void favouritesAreAddedFoundListedAndDeleted() {
        Database database = new Database(RuntimeEnvironment.getApplication());
        database.addFavouriteStatus(status("4"));
        database.addFavouriteStatus(status("7"));

        assertTrue(database.checkFavourite("4"));
        assertTrue(database.checkFavourite("7"));
        // An id that was never added must report false, not just the two that were.
        assertFalse(database.checkFavourite("5"));

        // The test relies on the list coming back in the order the rows were added: "4" first,
        // then "7".
        ArrayList<ModelVideoList> all = database.getAllFavouriteStatus();
        assertEquals(2, all.size());
        ModelVideoList first = all.get(0);
        // Joining all ten fields into one string compares them in a single assertion, so a
        // mismatch shows every field at once.
        assertEquals("[4, Name_4, img4, video4, tag4, 14, 24, 34, 1, 2026-11-04]", "[" + String.join(", ", first.getId(),
                first.getName(), first.getImgurl(), first.getVideourl(), first.getTag(), first.getDownloads(),
                first.getView(), first.getShare(), first.getStatus(), first.getDatetime()) + "]");
        assertEquals("7", all.get(1).getId());

        // Deleting by id must remove only that row; "7" stays and the list shrinks to one.
        database.deleteFavouriteStatus("4");
        assertFalse(database.checkFavourite("4"));
        assertTrue(database.checkFavourite("7"));
        assertEquals(1, database.getAllFavouriteStatus().size());
    }
}
