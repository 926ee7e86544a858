/*
 * Fills a RecyclerView from a list of ModelVideoList entries, where a null entry gets a progress
 * row and any other entry gets a title and thumbnail row. The thumbnail URL comes from the item's
 * image URL: spaces are escaped, and getfilepath and getfilename split the URL so that "200x200_"
 * can go in front of the file name. A tap first lets GoogleAds count toward an interstitial.
 * Status "3" items are then reported through serverRequestVideoView and their tag is opened as a
 * link; other items open VideoViewActivity. The constructor keeps the caller's list object, so the
 * caller's later changes show once it notifies the adapter.
 */
package developer.videostatus.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import developer.videostatus.R;
import developer.videostatus.VideoViewActivity;
import developer.videostatus.model.ModelVideoList;
import developer.videostatus.support.GoogleAds;
import developer.videostatus.support.Helper;
import developer.videostatus.support.RequestHandlerUpdate;
import developer.videostatus.support.RequestListenerUpdate;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.MainViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<ModelVideoList> modelVideoLists;
    private Context mContext;
    GoogleAds googleAds;

    @Override
    public void onBindViewHolder(MainViewHolder holder, final int position) {
        // Progress rows have nothing to bind, so only item rows are filled.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final ModelVideoList modelVideoList = modelVideoLists.get(position);
            ItemViewHeader mholder = (ItemViewHeader) holder;

            // Underscores in names show as spaces, so "Good_Morning" is displayed as "Good
            // Morning".
            mholder.txtVideoTitle.setText(modelVideoList.getName().replace("_", " "));
            String imgurl = modelVideoList.getImgurl().replace(" ", "%20");
            Picasso.with(mContext).load(getfilepath(imgurl) + "200x200_" + getfilename(imgurl))
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(mholder.imgThumbVideo);

            Log.d("imgurlimgurl", getfilepath(imgurl) + "200x200_" + getfilename(imgurl));

            mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    googleAds.caclulateIntersialAds();
                    // getStatus() must be non-null here. Status "3" reports the item to the
                    // server, then opens its tag as a URL in another app, if one can. Every other
                    // status opens VideoViewActivity.
                    if (modelVideoList.getStatus().equals("3")) {
                        serverRequestVideoView("http://api.example/videostatus/api/api.php?req=downlodsstatus&id=" + modelVideoList.getId());
                        String url = modelVideoList.getTag();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        try {
                            mContext.startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Intent in = new Intent(mContext, VideoViewActivity.class);
                        in.putExtra("array", modelVideoLists.get(position));
                        // The position is the one captured when this row was bound.
                        in.putExtra("position", position);
                        mContext.startActivity(in);
                    }

                }
            });

        }
    }


    @Override
    public int getItemCount() {
        // The count includes null progress entries.
        return modelVideoLists.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks a loading row, and any other entry is a video row.
        if (modelVideoLists.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    @Override
    public MainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainViewHolder holder = null;
        switch (viewType) {


            case VIEW_PROG:
                View v = LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false);
                holder = new ProgressViewHolder(v);
                break;

            case VIEW_ITEM:
                holder = new ItemViewHeader(LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false));
                break;

            // Any other view type returns a null holder.
            default:
                break;
        }

        return holder;
    }

    /**
     * Common holder type that lets one adapter return both the item and progress holders.
     */
    public class MainViewHolder extends RecyclerView.ViewHolder {

        public MainViewHolder(View view) {
            super(view);
        }
    }

    public class ItemViewHeader extends MainViewHolder {
        public TextView txtVideoTitle;
        ImageView imgThumbVideo;
        ImageView imgShareWhatsappListItem;
        ImageView imgDeleteVideo;
        LinearLayout layoutItemClicked;

        public ItemViewHeader(View view) {
            super(view);
            txtVideoTitle = view.findViewById(R.id.txtVideoTitle);
            imgThumbVideo = view.findViewById(R.id.imgThumbVideo);
            imgShareWhatsappListItem = view.findViewById(R.id.imgShareWhatsappListItem);
            imgDeleteVideo = view.findViewById(R.id.imgDeleteVideo);
            layoutItemClicked = view.findViewById(R.id.layoutItemClicked);
        }
    }

    public class ProgressViewHolder extends MainViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
        }
    }

    /**
     * Each adapter creates its own GoogleAds, which the click listener uses to count
     * interstitials.
     */
    public VideoListAdapter(Context context, ArrayList<ModelVideoList> modelVideoListArrayList) {
        this.mContext = context;
        this.modelVideoLists = modelVideoListArrayList;
        googleAds = new GoogleAds(context);
    }


    /**
     * Returns the text after the last '/'. With no '/', lastIndexOf gives -1, so the whole string
     * comes back. A null link throws inside the try, and "" is returned.
     */
    String getfilename(String link) {
        String filename = "";
        try {
            filename = link.substring(link.lastIndexOf('/') + 1);
        } catch (Exception e) {
        }
        return filename;
    }

    /**
     * Returns everything up to and including the last '/', or "" when there is none (substring(0,
     * 0)). For any link, getfilepath(link) + getfilename(link) gives the link back.
     */
    String getfilepath(String link) {
        String filename = "";
        try {
            filename = link.substring(0, link.lastIndexOf('/') + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * Sends nothing when the device has no network, and nothing is retried later.
     */
    public void serverRequestVideoView(String URL) {
        if (URL != "") {
            Helper.getInstance().customeLog("REGISTER", URL);
            if (Helper.getInstance().isNetworkAvailable(mContext)) {
                // The reply only updates the log. The "sucess" value is read but not stored, and a
                // reply without that key just prints a stack trace.
                RequestHandlerUpdate.getInstance().makeRequest(URL, new RequestListenerUpdate() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

                        Helper.getInstance().customeLog("Res ", "Data" + response.toString());
                        if (!response.toString().equals("")) {

                            try {
                                response.getString("sucess");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        }
    }

}
