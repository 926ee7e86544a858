/*
 * Shows the videos of one category as an endlessly scrolling list, taking the category id and
 * title from the launching intent. onCreate builds a base request address from the id, attaches a
 * VideoListAdapter to a list it shares with serverRequest, and fires the first request, while the
 * scroll listener asks for further pages. serverRequest marks loading, hands the address to
 * RequestHandlerUpdate4, and its success callback parses the JSON reply, appends one
 * ModelVideoList per entry to the shared list and refreshes the adapter. The page, limit and
 * total_rec fields carry paging state from each reply to the next scroll check.
 */
package developer.videostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.msebera.android.httpclient.Header;

import developer.videostatus.adapter.VideoListAdapter;
import developer.videostatus.model.ModelVideoList;
import developer.videostatus.support.EndlessRecyclerOnScrollListener;
import developer.videostatus.support.Helper;
import developer.videostatus.support.RequestHandlerUpdate4;
import developer.videostatus.support.RequestListener4;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryViewVideoStatus extends AppCompatActivity {

    public static final String ATTR_ID = "id";

    RelativeLayout rel_screen_loder;
    private RecyclerView category_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private VideoListAdapter videoListAdapter;
    private String URL = "http://api.example/videostatus/api/api.php?req=statuslist";
    /**
     * Stays empty when the intent carries no "catid" extra, in which case the category_id
     * parameter is sent with no value.
     */
    private String catid = "";
    private String catname = "";
    /**
     * Base address for the category without a page parameter; each later page is built by
     * appending "&page=N" to it, so URL changes per request while this stays fixed.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist";
    /**
     * limit, page and total_rec are 0 until the first reply sets them, so limit * page is 0 and
     * total_rec > 0 is false, which keeps onLoadMore from fetching before the first page has
     * arrived.
     */
    private int limit = 0;

    /**
     * Backing list handed to the adapter by reference, so adding or removing here followed by
     * notifyDataSetChanged is how rows change on screen; it may hold one trailing null while a
     * further page loads.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();

    private int page = 0;
    private int total_rec = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_view_video_status);
        // toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //featch data
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catid")) {
                catid = getIntent().getExtras().getString("catid");
            }
        }
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("catname")) {
                catname = getIntent().getExtras().getString("catname");
            }
        }

        // toolbar back button
        ActionBar ab = getSupportActionBar();
        // setSupportActionBar was called just before, so this action bar is the toolbar from the
        // layout.
        ab.setTitle(catname);
        ab.setDisplayHomeAsUpEnabled(true);
        // The up arrow closes this screen and returns to whatever launched it.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // defined id
        rel_screen_loder = findViewById(R.id.rel_screen_loder);

        // make URL
        fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist&category_id=" + catid;
        URL = "http://api.example/videostatus/api/api.php?req=statuslist&category_id=" + catid;

        // recyclerview
        category_recycler_view = findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        category_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(CategoryViewVideoStatus.this, modelVideoListList);
        category_recycler_view.setAdapter(videoListAdapter);

        category_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Asks for the next page only while records remain. Example: total_rec 45, limit
                // 20, page 2 gives 45 > 40, so page 3 is requested; once that reply sets page to
                // 3, 45 > 60 fails and loading stops.
                if (total_rec > (limit * page)) {

                    URL = fixUrl + "&page=" + (page + 1);

                    serverRequest(URL);

                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {

            }
        });

        // The first request carries no page parameter, so the server's default page fills the
        // list.
        serverRequest(URL);

        videoListAdapter.notifyDataSetChanged();

    }

    /**
     * Loads one page from URL and appends its videos to the shared list; when Helper reports no
     * network it does nothing at all, not even a message.
     */
    public void serverRequest(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);

            if (Helper.getInstance().isNetworkAvailable(this)) {
                // On the first load the full-screen loader is shown; on later loads a null entry
                // is appended instead, marking the end of the list while the next page is fetched.
                if (modelVideoListList.size() == 0) {
                    rel_screen_loder.setVisibility(rel_screen_loder.VISIBLE);
                } else {
                    modelVideoListList.add(null);
                }
                videoListAdapter.notifyDataSetChanged();

                RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Mirrors the choice made before the request: an empty list means the
                        // full-screen loader was shown, otherwise the last entry is the null
                        // marker and is removed before new items are added.
                        if (modelVideoListList.size() == 0) {
                            rel_screen_loder.setVisibility(rel_screen_loder.GONE);
                        } else {
                            modelVideoListList.remove(modelVideoListList.size() - 1);
                        }

                        Helper.getInstance().customeLog("Res ", response.toString());

                        // An empty reply skips parsing, leaving the list and the paging fields
                        // unchanged.
                        if (!response.toString().equals("")) {

                            try {
                                JSONObject obj = new JSONObject(response);
                                // These three values are read as strings and parsed to int; they
                                // are stored before the data array is handled, so the next scroll
                                // check uses this reply's paging.
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));

                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }

                                    // Items are collected here first and added in one step, so the
                                    // adapter is notified once per page.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<ModelVideoList>();

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        ModelVideoList modelVideoList = new ModelVideoList();
                                        JSONObject videoObj = dataArray.getJSONObject(i);

                                        // Each field defaults to an empty string, so an entry
                                        // missing a key still yields a model with all ten values
                                        // set.
                                        String id = "";
                                        String name = "";
                                        String imgurl = "";
                                        String videourl = "";
                                        String tag = "";
                                        String downloads = "";
                                        String view = "";
                                        String share = "";
                                        String status = "";
                                        String datetime = "";

                                        if (videoObj.has("id")) {
                                            id = videoObj.getString("id");
                                        }

                                        if (videoObj.has("name")) {
                                            name = videoObj.getString("name");
                                        }

                                        if (videoObj.has("imgurl")) {
                                            imgurl = videoObj.getString("imgurl");
                                        }

                                        if (videoObj.has("videourl")) {
                                            videourl = videoObj.getString("videourl");
                                        }

                                        if (videoObj.has("tag")) {
                                            tag = videoObj.getString("tag");
                                        }

                                        if (videoObj.has("downloads")) {
                                            downloads = videoObj.getString("downloads");
                                        }

                                        if (videoObj.has("view")) {
                                            view = videoObj.getString("view");
                                        }

                                        if (videoObj.has("share")) {
                                            share = videoObj.getString("share");
                                        }

                                        if (videoObj.has("status")) {
                                            status = videoObj.getString("status");
                                        }

                                        if (videoObj.has("datetime")) {
                                            datetime = videoObj.getString("datetime");
                                        }


                                        modelVideoList.setId(id);
                                        modelVideoList.setName(name);
                                        modelVideoList.setImgurl(imgurl);
                                        modelVideoList.setVideourl(videourl);
                                        modelVideoList.setTag(tag);
                                        modelVideoList.setDownloads(downloads);
                                        modelVideoList.setView(view);
                                        modelVideoList.setShare(share);
                                        modelVideoList.setStatus(status);
                                        modelVideoList.setDatetime(datetime);

                                        tempData.add(modelVideoList);

                                    }

                                    modelVideoListList.addAll(tempData);
                                    videoListAdapter.notifyDataSetChanged();

                                    // Only the first page can leave the list empty here, because
                                    // later pages add to items already shown.
                                    if(modelVideoListList.isEmpty()){
                                        Toast.makeText(CategoryViewVideoStatus.this, "No record found", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                // A malformed reply is only printed; the null marker was already
                                // removed, so the list keeps its earlier items.
                                e.printStackTrace();
                            }

                        }
                    }
                });

            }
        }
    }

    /**
     * Returns true whenever getActiveNetworkInfo gives a non-null value, and false when there is
     * no active network.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        }
        return true;
    }
}
