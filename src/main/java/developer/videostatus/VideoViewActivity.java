/*
 * Reads a ModelVideoList from the "array" extra and plays it. Two buttons are kept in step with
 * state: the favourite label follows the Database row for the status id, and the download label
 * follows isDownloading. The activity registers itself with ManagerDW for download callbacks and
 * ignores any whose id is not this status's id. A completed download calls playVideo again, which
 * then finds the saved file, plays it and hides the download controls.
 */
package developer.videostatus;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.VideoView;

import developer.videostatus.database.Database;
import developer.videostatus.model.ModelVideoList;
import developer.videostatus.support.ImageStorage;
import developer.videostatus.support.ManagerDW;
import developer.videostatus.support.Preferance;

/**
 * Plays one status, the downloaded file when there is one, and lets the user favourite it and
 * download it.
 */
public class VideoViewActivity extends AppCompatActivity implements ManagerDW.DownloadStatusIndication {

    /**
     * Read in onCreate with no null check, so this screen has to be started with an "array" extra.
     */
    private ModelVideoList modelVideoList;
    /**
     * Last part of the video URL, the name the download is saved under in Video/VideoStatus/.
     */
    private String fileName = "";
    /**
     * Set by a download tap or by any progress callback for this status. Cleared by a cancel or by
     * completion. It alone decides whether a tap starts or cancels and which label showDownload
     * sets.
     */
    private boolean isDownloading = false;

    private VideoView videoView;
    private Button btnFavourite;
    private Button btnDownload;
    private ProgressBar progressDownload;
    private Database database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        modelVideoList = (ModelVideoList) getIntent().getSerializableExtra("array");
        String videourl = modelVideoList.getVideourl();
        // For example, ".../media/status_5.mp4" gives "status_5.mp4". A URL with no slash gives
        // the whole string, since lastIndexOf returns -1 and substring then starts at 0.
        fileName = videourl.substring(videourl.lastIndexOf('/') + 1);

        // toolbar back button
        ActionBar ab = getSupportActionBar();
        // Underscores become spaces, so "Love_Status_3" shows as "Love Status 3".
        ab.setTitle(modelVideoList.getName().replace("_", " "));
        ab.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        videoView = findViewById(R.id.videoView);
        btnFavourite = findViewById(R.id.btnFavourite);
        btnDownload = findViewById(R.id.btnDownload);
        progressDownload = findViewById(R.id.progressDownload);
        database = new Database(this);

        // Sets the label from storage before any tap, so a status that is already a favourite
        // opens as one.
        showFavourite();
        btnFavourite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored row, not the button text, decides between add and remove. Afterwards
                // the label is read back from storage.
                if (database.checkFavourite(modelVideoList.getId())) {
                    database.deleteFavouriteStatus(modelVideoList.getId());
                } else {
                    database.addFavouriteStatus(modelVideoList);
                }
                showFavourite();
            }
        });

        // Registered through a static call, so callbacks are not tied to one download.
        // onDownloadUpdate and onDownloadComplete filter them by status id.
        ManagerDW.setDownloadStatusIndicationInterface(this);
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isDownloading) {
                    // The download id saved under this status id is looked up in Preferance, and
                    // gives 0 when none was saved. The progress bar is reset here by hand.
                    ManagerDW.getInstance().cancleSpecifiedFile(Preferance.getDownloadFileValue(VideoViewActivity.this, modelVideoList.getId()));
                    isDownloading = false;
                    progressDownload.setProgress(0);
                } else {
                    ManagerDW.getInstance().callDownload(getApplicationContext(), modelVideoList.getId(), modelVideoList.getVideourl(), fileName, modelVideoList);
                    isDownloading = true;
                }
                showDownload();
            }
        });
        // isDownloading starts false, so the first label offers a download.
        showDownload();

        playVideo();
    }

    /**
     * Plays the downloaded file when there is one, which then needs no download, else the URL.
     */
    private void playVideo() {
        // Checked on every call, so the same method serves the first open and the switch to the
        // saved file after a completion.
        if (ImageStorage.checkifImageExistsInDownload(fileName)) {
            btnDownload.setVisibility(View.GONE);
            progressDownload.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.fromFile(ImageStorage.getDownloadedImage(fileName)));
        } else {
            videoView.setVideoURI(Uri.parse(modelVideoList.getVideourl()));
        }
        videoView.start();
    }

    private void showFavourite() {
        btnFavourite.setText(database.checkFavourite(modelVideoList.getId()) ? "Remove Favourite" : "Add to Favourites");
    }

    private void showDownload() {
        btnDownload.setText(isDownloading ? "Cancel Download" : "Download");
    }

    @Override
    public void onDownloadUpdate(String id, String uri, int mProgress) {
        // Any progress for this status marks it as downloading, even when this screen did not
        // start it, so the button then offers to cancel.
        if (id.equals(modelVideoList.getId())) {
            isDownloading = true;
            progressDownload.setProgress(mProgress);
            showDownload();
        }
    }

    @Override
    public void onDownloadComplete(String id, String uri) {
        // Clearing the flag before playVideo leaves the label correct, while playVideo hides the
        // button once the file is found.
        if (id.equals(modelVideoList.getId())) {
            isDownloading = false;
            showDownload();
            playVideo();
        }
    }
}
