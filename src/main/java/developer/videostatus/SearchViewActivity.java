/*
 * Shows search results for the text passed as the "searchtext" extra, as an endlessly scrolling
 * list of videos. onCreate titles the toolbar with that text, builds the base search address with
 * the text as the tag parameter, binds a VideoListAdapter to a list shared with serverRequest and
 * starts the first request; the scroll listener then fetches more pages. serverRequest marks
 * loading, sends the address through RequestHandlerUpdate4 and, in the success callback, turns
 * each JSON entry into a ModelVideoList appended to the shared list. The page, limit and total_rec
 * fields carry paging state between a reply and the next scroll.
 */
package developer.videostatus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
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

public class SearchViewActivity extends AppCompatActivity {

    public static final String ATTR_ID = "id";

    RelativeLayout rel_screen_loder;
    private RecyclerView search_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private VideoListAdapter videoListAdapter;
    private String URL = "http://api.example/videostatus/api/api.php?req=searchstatus";
    /**
     * Base search address; onCreate replaces it with one that includes the tag, and later pages
     * append "&page=N" to it while URL holds the address of the latest request.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=searchstatus";
    /**
     * limit, page and total_rec start at 0, so total_rec > limit * page is 0 > 0 and false until
     * the first reply arrives, which stops onLoadMore from firing early.
     */
    private int limit = 0;

    /**
     * Shared with the adapter by reference; changes here appear only after notifyDataSetChanged,
     * and the list may end in a single null while another page loads.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();

    private int page = 0;
    private int total_rec = 0;

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // toolbar back button
        ActionBar ab = getSupportActionBar();
        // The title shows the raw search text, while the request below uses it in encoded form.
        ab.setTitle(getIntent().getStringExtra("searchtext"));
        ab.setDisplayHomeAsUpEnabled(true);
        // Tapping the up arrow finishes this activity.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // defined id
        rel_screen_loder = findViewById(R.id.rel_screen_loder);

        // make URL
        fixUrl = "http://api.example/videostatus/api/api.php?req=searchstatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));
        // The search text is encoded, so spaces, "&" and the like stay part of the tag.
        URL = "http://api.example/videostatus/api/api.php?req=searchstatus&tag=" + Uri.encode(getIntent().getStringExtra("searchtext"));

        // recyclerview
        search_recycler_view = findViewById(R.id.search_recycler_view);
        search_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(this);
        search_recycler_view.setLayoutManager(mLayoutManager);

        videoListAdapter = new VideoListAdapter(SearchViewActivity.this, modelVideoListList);
        search_recycler_view.setAdapter(videoListAdapter);

        search_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Fetches the next page only while records remain. Example: total_rec 30, limit
                // 10, page 3 gives 30 > 30, which is false, so no fourth page is requested.
                if (total_rec > (limit * page)) {

                    URL = fixUrl + "&page=" + (page + 1);

                    serverRequest(URL);

                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {

            }
        });

        // The first request has no page parameter, leaving the starting page to the server.
        serverRequest(URL);

        videoListAdapter.notifyDataSetChanged();

    }

    /**
     * Requests one page of search results and appends them to the shared list; with no network
     * reported by Helper it returns without a request or a message.
     */
    public void serverRequest(String URL) {

        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);

            if (Helper.getInstance().isNetworkAvailable(this)) {
                // An empty list gets the full-screen loader, while a list that already has results
                // gets a trailing null entry marking that more are loading.
                if (modelVideoListList.size() == 0) {
                    rel_screen_loder.setVisibility(rel_screen_loder.VISIBLE);
                } else {
                    modelVideoListList.add(null);
                }
                videoListAdapter.notifyDataSetChanged();

                RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Undoes the marker set before the request: hides the loader if the list
                        // is empty, otherwise drops the last entry, which is the null added for
                        // this load.
                        if (modelVideoListList.size() == 0) {
                            rel_screen_loder.setVisibility(rel_screen_loder.GONE);
                        } else {
                            modelVideoListList.remove(modelVideoListList.size() - 1);
                        }

                        Helper.getInstance().customeLog("Res ", response.toString());

                        // An empty reply is ignored, keeping the earlier results and paging
                        // values.
                        if (!response.toString().equals("")) {

                            try {
                                JSONObject obj = new JSONObject(response);
                                // Paging values are read as strings and parsed to int, then kept
                                // for the next onLoadMore check.
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));

                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }

                                    // New items gather here and join the shared list together, so
                                    // one notify covers the whole page.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<ModelVideoList>();

                                    for (int i = 0; i < dataArray.length(); i++) {

                                        ModelVideoList modelVideoList = new ModelVideoList();
                                        JSONObject videoObj = dataArray.getJSONObject(i);

                                        // Missing keys leave an empty string, so every model gets
                                        // all ten setters called.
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

                                    // The list can only still be empty after the first page, since
                                    // later pages append to shown results.
                                    if(modelVideoListList.isEmpty()){
                                        Toast.makeText(SearchViewActivity.this, "No record found modified your search criteria", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } catch (JSONException e) {
                                // On a parse failure the trace is printed and the list keeps its
                                // earlier items, the null marker having already been removed.
                                e.printStackTrace();
                            }

                        }
                    }
                });

            }
        }
    }

    /**
     * Returns false only when getActiveNetworkInfo gives null; any active network entry counts as
     * connected.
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
