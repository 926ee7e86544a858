/*
 * Manages file paths under the external storage folder "Video/VideoStatus", with an "image_catch"
 * subfolder for cached images. createDir makes the folders. The two getters only build File
 * objects for a name. The check methods ask whether a cached image decodes as a bitmap, or whether
 * a downloaded file exists.
 */
package developer.videostatus.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;

public class ImageStorage {


    /**
     * mkdir makes only one level, so the parent folders are created first. Its false result when a
     * folder already exists is ignored, so repeated calls are harmless.
     */
    public static void createDir() {
        File sdcard = Environment.getExternalStorageDirectory();
        File videoDir = new File(sdcard.getAbsoluteFile(), "Video");
        videoDir.mkdir();
        File videostatusDir = new File(sdcard.getAbsoluteFile(), "Video/VideoStatus");
        videostatusDir.mkdir();
        File imageDir = new File(sdcard.getAbsoluteFile(), "Video/VideoStatus/image_catch");
        imageDir.mkdir();
    }

    /**
     * Returns null when the external storage root does not exist; otherwise it returns a File that
     * may or may not point to an existing file.
     */
    public static File getImage(String imagename) {

        File mediaImage = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            if (!myDir.exists())
                return null;

            mediaImage = new File(myDir.getPath() + "/Video/VideoStatus/image_catch/" + imagename);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaImage;
    }

    public static boolean checkifImageExists(String imagename) {
        Bitmap b = null;
        // The leading "/" yields "image_catch//name"; java.io.File collapses the doubled
        // separator.
        File file = ImageStorage.getImage("/" + imagename);
        String path = file.getAbsolutePath();

        if (path != null) {
            try {
                // decodeFile returns null when the file is missing or is not a decodable image, so
                // only a readable bitmap counts as existing.
                b = BitmapFactory.decodeFile(path);
            } catch (Exception e) {
            }
        }

        if (b == null || b.equals("")) {
            return false;
        }
        return true;
    }


    //Download

    public static File getDownloadedImage(String imagename) {

        File mediaImage = null;
        try {
            String root = Environment.getExternalStorageDirectory().toString();
            File myDir = new File(root);
            if (!myDir.exists()) {

                return null;
            }
            mediaImage = new File(myDir.getPath() + "/Video/VideoStatus/" + imagename);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mediaImage;
    }

    /**
     * Unlike checkifImageExists, this tests only that the file exists in the download folder, not
     * that its content is valid.
     */
    public static boolean checkifImageExistsInDownload(String imagename) {


        if (getDownloadedImage("/" + imagename).exists()) {
            return true;
        } else {
            return false;
        }

    }


}
