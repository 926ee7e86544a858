/*
 * Wraps one shared ThinDownloadManager behind a lazily created singleton. callDownload creates the
 * storage folders, builds a DownloadRequest through the inner DownloadFile, queues it, and stores
 * the returned download id in Preferance under myID. The request's listener updates a progress
 * notification keyed by the video's id. It passes progress and completion to the single static
 * DownloadStatusIndication. On completion it replaces the notification with one that opens
 * VideoViewActivity. getInstance must run before callDownload, because downloadManager and
 * retryPolicy are only assigned there.
 */
package developer.videostatus.support;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.RetryPolicy;
import com.thin.downloadmanager.ThinDownloadManager;

import developer.videostatus.R;
import developer.videostatus.VideoViewActivity;
import developer.videostatus.model.ModelVideoList;

import java.io.File;

public class ManagerDW {


  private volatile static ManagerDW Instance = null;
    /**
     * Static and shared by every download; assigned once, inside getInstance, together with the
     * instance.
     */
    public static ThinDownloadManager downloadManager;
    public static RetryPolicy retryPolicy;


    // Listener for download status updates
    public static DownloadStatusIndication downloadStatusIndicationInterface;

    // A static method to set play push interface
    public static void setDownloadStatusIndicationInterface(DownloadStatusIndication playPushInterface) {
        // Only one listener is held at a time: setting a new one replaces the old, and setting
        // null stops the forwarding.
        downloadStatusIndicationInterface = playPushInterface;
    }

    public static ManagerDW getInstance() {

        if (Instance == null) {
            synchronized (ManagerDW.class) {
                try {
                    if (Instance == null) {
                        Instance = new ManagerDW();
                        downloadManager = new ThinDownloadManager(10);
                        retryPolicy = new DefaultRetryPolicy();
                    }
                } catch (Throwable e) {
                    // Any failure during creation is stored and printed, not propagated, so
                    // Instance can stay null and the caller receives null.
                    failure = e;
                    try {
                        throw failure;
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }
        return Instance;
    }

    private static Throwable failure;

    public void callDownload(Context context,String myID, String URL,String downloadFileName, ModelVideoList modelVideoList) {
    ImageStorage.createDir();

        DownloadRequest downloadFile = new DownloadFile().DownloadFile(context,myID,URL,downloadFileName,modelVideoList);
        // add returns an int id for the queued request; saving it under myID lets that download be
        // cancelled later through cancleSpecifiedFile.
        Preferance.saveDownloadFileValue(context, myID, downloadManager.add(downloadFile));
    }


    void cancelAllDownloadProcess() {
        if (downloadManager != null)
            downloadManager.cancelAll();
    }

    /**
     * adds is the id returned by downloadManager.add and saved in callDownload.
     */
    public void cancleSpecifiedFile(int adds) {
        if (downloadManager != null)
            downloadManager.cancel(adds);
    }

    public int downloadId1;

    /**
     * In the calls made by DownloadFile, both id and uri receive the same myID value.
     */
    public interface DownloadStatusIndication {
        void onDownloadUpdate(String id, String uri, int mProgress);

        void onDownloadComplete(String id, String uri);
    }


    public class DownloadFile {
        /**
         * The builder created here is captured by onProgress, so every progress update reposts the
         * same notification with a new percentage.
         */
        public DownloadRequest DownloadFile(final Context context,final String myID, String URL, final String downloadFileName,final ModelVideoList modelVideoList) {

            final NotificationManager mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);


            mBuilder.setContentTitle(downloadFileName)
                    .setContentText("Download in progress")
                    .setSmallIcon(R.drawable.image_roteate);


            // Downloads go straight into the folder that ImageStorage.getDownloadedImage reads
            // from.
            File filesDir = new File(Environment.getExternalStorageDirectory().getPath() + "/Video/VideoStatus/");

            Uri downloadUri = Uri.parse(URL);
           return new DownloadRequest(downloadUri)
                    .setDestinationURI(Uri.parse(filesDir+"/"+downloadFileName)).setPriority(DownloadRequest.Priority.LOW)
                    .setRetryPolicy(ManagerDW.retryPolicy)
                    .setDownloadContext("Download1" + myID)
                    .setDownloadListener(new DownloadStatusListener() {
                        @Override
                        public void onDownloadComplete(int id) {
                            if (downloadStatusIndicationInterface != null)
                                downloadStatusIndicationInterface.onDownloadComplete(myID, myID);

                            long when = System.currentTimeMillis();
                            Intent intent = new Intent(context, VideoViewActivity.class);
                            // A timestamp in the action, the data and the request code keeps each
                            // PendingIntent distinct, so FLAG_UPDATE_CURRENT does not overwrite
                            // the extras of an earlier completion.
                            intent.setAction("myString" + when);
                            intent.setData(Uri.parse("mystring" + when));
                            intent.putExtra("array", modelVideoList);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // The model id must be a numeric string, because it is parsed into the
                            // notification id. The progress notification is cancelled here, and a
                            // completion notification is then posted under the same id.
                            mNotifyManager.cancel(Integer.parseInt(modelVideoList.getId()));
                            PendingIntent Pintent = PendingIntent.getActivity(context, (int) when, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
                            mBuilder.setContentTitle("" + downloadFileName)
                                    .setContentText("Download complete")
                                    .setSmallIcon(R.drawable.ic_notication)
                                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher))
                                    .setContentIntent(Pintent)
                                    .setProgress(0, 0, false)
                                    .setAutoCancel(true);
                            NotificationManager mNotifyManager2 = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            mNotifyManager2.notify(Integer.parseInt(modelVideoList.getId()), mBuilder.build());

                        }

                        @Override
                        public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                            // On failure the progress notification is only removed; the registered
                            // DownloadStatusIndication gets no call.
                            mNotifyManager.cancel(Integer.parseInt(modelVideoList.getId()));
                        }

                        @Override
                        public void onProgress(int id, long totalBytes, long downlaodedBytes, int progress) {
                            if (downloadStatusIndicationInterface != null)
                                downloadStatusIndicationInterface.onDownloadUpdate(myID, myID, progress);
                            // progress is used as a percentage against a maximum of 100.
                            mBuilder.setProgress(100, progress, false);
                            mNotifyManager.notify(Integer.parseInt(modelVideoList.getId()), mBuilder.build());
                        }
                    });
        }

    }

}
