/*
 * Shows a paged list of video entries, loaded from a JSON web API, in a RecyclerView. onCreateView
 * sets up the list, the scroll listener and the go-to-top button, then asks serverRequest for the
 * first page. onLoadMore asks for later pages, and onRefresh starts the list over. Each reply sets
 * the shared fields page, limit and total_rec, which decide whether another page exists, and
 * appends its items to modelVideoListList. A request counter lets only the newest reply change the
 * list.
 */
package developer.videostatus.fragment;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import cz.msebera.android.httpclient.Header;

import developer.videostatus.R;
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

public class LatestFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private static final String ARG_SECTION_NUMBER = "section_number";

    //URL to get JSON Array
    private String URL = "http://api.example/videostatus/api/api.php?req=statuslist";

    /**
     * Request address without a page parameter; onLoadMore adds "&page=N" to it to build URL.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist";

    /**
     * Set by onRefresh and cleared when a first-page reply arrives; while it is true and the list
     * has items, serverRequest appends no null entry for a scroll load.
     */
    private boolean isPullRefresh = false;
    /**
     * Only the answer to the latest request is used, so one still on its way when a refresh starts
     * is dropped.
     */
    private int requestCount = 0;
    /**
     * Items per page as last reported by the server; with page and total_rec it decides in
     * onLoadMore whether more pages remain. It is zero until the first reply.
     */
    private int limit = 0;
    public static final String ATTR_ID = "id";

    //RecyclerView object
    private RecyclerView latest_recycler_view;

    //SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;

    //Loader shown while the first page loads
    RelativeLayout rel_screen_loder;

    //adapter object
    private VideoListAdapter videoListAdapter;
    /**
     * Items handed to videoListAdapter; a trailing null is added while a further page loads, and
     * every change is followed by notifyDataSetChanged.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();

    /**
     * Page number from the latest reply; the next scroll load asks for page + 1.
     */
    private int page = 0;
    private int total_rec = 0;

    private InterstitialAd mInterstitialAd;

    //RecyclerView.LayoutManager(Linear)
    private LinearLayoutManager mLayoutManager;

    FloatingActionButton fabGoToTop;

    public LatestFragment() {
    }

    /**
     * Builds the fragment with tagName stored in its argument bundle under ARG_SECTION_NUMBER.
     */
    public static LatestFragment newInstance(String tagName) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_latest, container, false);

        getActivity().setTitle("Home");

        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);

        // Puts both addresses back to the first-page form, since onLoadMore may have left URL
        // holding a page parameter from an earlier view of this fragment.
        fixUrl = "http://api.example/videostatus/api/api.php?req=statuslist";
        URL = "http://api.example/videostatus/api/api.php?req=statuslist";

        //Init the recyclerview
        latest_recycler_view = rootView.findViewById(R.id.latest_recycler_view);
        latest_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        latest_recycler_view.setLayoutManager(mLayoutManager);
        // The adapter is built with modelVideoListList; later code changes that list and calls
        // notifyDataSetChanged rather than passing the adapter new data.
        videoListAdapter = new VideoListAdapter(getActivity(), modelVideoListList);
        latest_recycler_view.setAdapter(videoListAdapter);

        //Init the swipeContainer
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        fabGoToTop = rootView.findViewById(R.id.fabGoToTop);

        fabGoToTop.setVisibility(View.GONE);

        //Addd Swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posted to the view's message queue, so it runs after onCreateView returns and turns off
        // any refresh spinner.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // SNAP_TO_START lines item 0 up with the top edge, and the go-to-top button is hidden when
        // the scroller asks for its snap preference during the scroll.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                fabGoToTop.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        fabGoToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScroller.setTargetPosition(0);
                mLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        //Implement scroll listener to  find out last items end.
        latest_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // More pages remain while total_rec exceeds limit × page. Example: total_rec 45,
                // limit 20, page 2 gives 45 > 40, so page 3 is requested; after page 3, 45 > 60
                // fails and loading stops. Before any reply all three are 0, so nothing is
                // requested.
                if (total_rec > (limit * page)) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {
                // Position 3 or later, with three items off the top, shows the button; positions 0
                // to 2 hide it.
                if (pos >= 3) {
                    fabGoToTop.setVisibility(View.VISIBLE);
                } else {
                    fabGoToTop.setVisibility(View.GONE);

                }
            }
        });
        // The list field outlives the view, so old items are dropped here; an empty list also
        // makes serverRequest treat this as a first-page load.
        modelVideoListList.clear();
        serverRequest(URL);

        videoListAdapter.notifyDataSetChanged();

        return rootView;
    }

    //This function will get all the request server data from URL.
    public void serverRequest(String URL) {
        // Sets the loading state, sends URL through RequestHandlerUpdate4 and, on success, parses
        // the reply and appends its items. An empty list shows the full-screen loader; otherwise a
        // null entry stands for the page being loaded. If Helper reports no network, nothing is
        // sent or shown.
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                if (modelVideoListList.size() == 0) {
                    //operation for first page load
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(View.VISIBLE);
                } else if (!isPullRefresh) {
                    modelVideoListList.add(null);
                    //operation for scroll page load
                }

                videoListAdapter.notifyDataSetChanged();

                // Each call takes a new number, and onSuccess acts only if no later call was made.
                // Example: a scroll load sends request 4, then a refresh sends request 5; the
                // reply to 4 finds 4 != 5 and is ignored.
                final int request = ++requestCount;
                RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (request != requestCount) return;
                        // An empty list means this is the first page, so the loader and refresh
                        // flag are reset; otherwise the last entry is removed, which for a scroll
                        // load is the null appended in serverRequest.
                        if (modelVideoListList.size() == 0) {
                            //operation for first page load
                            isPullRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                            rel_screen_loder.setVisibility(View.GONE);
                        } else {
                            //operation for scroll page load
                            modelVideoListList.remove(modelVideoListList.size() - 1);
                        }

                        Helper.getInstance().customeLog("Res ", response.toString());

                        // An empty body leaves the paging values and items as they were, though
                        // the loader or last entry was already handled above.
                        if (!response.toString().equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));
                                // Without a "data" array the paging values are still updated but
                                // no items are added.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Items are gathered here and added in one step, so a
                                    // JSONException partway through the array adds none of this
                                    // page's items rather than some.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<ModelVideoList>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelVideoList modelVideoList = new ModelVideoList();

                                        JSONObject c = dataArray.getJSONObject(i);
                                        // A key missing from an item leaves that field as an empty
                                        // string; getString returns number values as text.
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

                                        if (c.has("id")) {
                                            id = c.getString("id");
                                        }
                                        if (c.has("name")) {
                                            name = c.getString("name");
                                        }
                                        if (c.has("imgurl")) {
                                            imgurl = c.getString("imgurl");
                                        }
                                        if (c.has("videourl")) {
                                            videourl = c.getString("videourl");
                                        }
                                        if (c.has("tag")) {
                                            tag = c.getString("tag");
                                        }
                                        if (c.has("downloads")) {
                                            downloads = c.getString("downloads");
                                        }
                                        if (c.has("view")) {
                                            view = c.getString("view");
                                        }
                                        if (c.has("share")) {
                                            share = c.getString("share");
                                        }
                                        if (c.has("status")) {
                                            status = c.getString("status");
                                        }
                                        if (c.has("datetime")) {
                                            datetime = c.getString("datetime");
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
                                        Log.d("SSSSSSSSSSSS", "" + imgurl);
                                    }
                                    modelVideoListList.addAll(tempData);
                                    videoListAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // A malformed reply is only printed; the list keeps its items,
                                // less any entry removed above.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Creates an interstitial ad for the unit id in the string resources and starts loading it;
     * onAdLoaded then calls showInterstitial, which shows it only once isLoaded is true.
     */
    private void showFullAd() {

        mInterstitialAd = new InterstitialAd(getContext());
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdLoaded() {
                showInterstitial();
            }
        });
    }

    private void showInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }


    //Swiperefresh listener
    @Override
    public void onRefresh() {

        // With a network, the list is emptied so serverRequest treats the refresh as a first-page
        // load and shows the full-screen loader.
        if (isNetworkConnected()) {

            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();

            URL = "http://api.example/videostatus/api/api.php?req=statuslist";
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            // Set after serverRequest, so it affects only later calls; it stays true until a
            // first-page reply clears it.
            isPullRefresh = true;
        } else {

            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }

        // Runs in both branches, so the swipe spinner is off when onRefresh returns;
        // rel_screen_loder marks the first-page load instead.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * True whenever the system reports an active network; onRefresh uses this, while serverRequest
     * relies on Helper.isNetworkAvailable.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
