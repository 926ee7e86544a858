/*
 * Loads the popular-status list from a JSON web API and shows it in a RecyclerView, one page at a
 * time. The view is built in onCreateView, which requests page one; the scroll listener requests
 * each next page, and a pull-down reloads from page one. Replies set page, limit and total_rec,
 * which gate further loads, and add their items to modelVideoListList. requestCount makes stale
 * replies return without effect.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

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

public class PopularFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    public static final String ATTR_ID = "id";

    private static final String ARG_SECTION_NUMBER = "section_number";

    //URL to get JSON Array
    private String URL = "http://api.example/videostatus/api/api.php?req=popularstatus";

    /**
     * Base address with no page number; each scroll load builds URL from it plus "&page=" and the
     * next page.
     */
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=popularstatus";

    /**
     * True from a pull-down until a first-page reply arrives; during that time a scroll load on a
     * non-empty list adds no placeholder null.
     */
    private boolean isPullRefresh = false;
    /**
     * Only the answer to the latest request is used, so one still on its way when a refresh starts
     * is dropped.
     */
    private int requestCount = 0;
    /**
     * Page size from the latest reply; 0 before any reply, which blocks scroll loads.
     */
    private int limit = 0;

    //RecyclerView object
    private RecyclerView popular_recycler_view;

    //SwipeRefreshLayout
    private SwipeRefreshLayout swipeRefreshLayout;

    //Loader shown while the first page loads
    RelativeLayout rel_screen_loder;

    //adapter object
    private VideoListAdapter videoListAdapter;
    /**
     * Data behind videoListAdapter; it is only changed here and then redrawn with
     * notifyDataSetChanged.
     */
    private ArrayList<ModelVideoList> modelVideoListList = new ArrayList<ModelVideoList>();

    /**
     * Last page number received; onLoadMore requests the one after it.
     */
    private int page = 0;
    private int total_rec = 0;

    //RecyclerView.LayoutManager(Linear)
    private LinearLayoutManager mLayoutManager;

    /**
     * Go-to-top button, visible only while the first visible position is 3 or more.
     */
    FloatingActionButton fabGoToToppopular;

    public PopularFragment() {
    }

    /**
     * Returns a new fragment whose arguments hold tagName under ARG_SECTION_NUMBER.
     */
    public static PopularFragment newInstance(String tagName) {
        PopularFragment fragment = new PopularFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_popular, container, false);

        getActivity().setTitle("Trending");
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);

        // Both addresses are reset so the first request of this view asks for page one, even if
        // URL was left with a page number before.
        fixUrl = "http://api.example/videostatus/api/api.php?req=popularstatus";
        URL = "http://api.example/videostatus/api/api.php?req=popularstatus";

        //Init the recyclerview
        popular_recycler_view = rootView.findViewById(R.id.popular_recycler_view);
        popular_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        popular_recycler_view.setLayoutManager(mLayoutManager);
        videoListAdapter = new VideoListAdapter(getActivity(), modelVideoListList);
        popular_recycler_view.setAdapter(videoListAdapter);

        fabGoToToppopular = rootView.findViewById(R.id.fabGoToToppopular);

        fabGoToToppopular.setVisibility(View.GONE);


        //Init the swipeContainer
        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);

        //Addd Swipe refresh listener
        swipeRefreshLayout.setOnRefreshListener(this);

        // Runs after onCreateView returns, through the view's queue, so the swipe spinner starts
        // off.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        });

        // Scrolls so item 0 sits at the top; the button hides as soon as the scroller asks for its
        // snap preference.
        final RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(getActivity()) {
            @Override
            protected int getVerticalSnapPreference() {
                fabGoToToppopular.setVisibility(View.GONE);
                return LinearSmoothScroller.SNAP_TO_START;
            }
        };

        fabGoToToppopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                smoothScroller.setTargetPosition(0);
                mLayoutManager.startSmoothScroll(smoothScroller);
            }
        });

        //Implement scroll listener to  find out last items end.
        popular_recycler_view.setOnScrollListener(new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore(int current_page) {
                // Example: with total_rec 30, limit 10 and page 2, 30 > 20 so page 3 is fetched;
                // once page is 3, 30 > 30 fails and no more requests go out.
                if (total_rec > (limit * page)) {
                    URL = fixUrl + "&page=" + (page + 1);
                    serverRequest(URL);
                }
            }

            @Override
            public void onFirstVisibleItem(int pos) {
                if (pos >= 3) {
                    fabGoToToppopular.setVisibility(View.VISIBLE);
                } else {
                    fabGoToToppopular.setVisibility(View.GONE);

                }
            }
        });
        // Drops items kept from an earlier view of this fragment, so serverRequest sees an empty
        // list and shows the full-screen loader.
        modelVideoListList.clear();
        serverRequest(URL);

        videoListAdapter.notifyDataSetChanged();

        return rootView;
    }

    //This function will get all the request server data from URL.
    public void serverRequest(String URL) {
        // An empty list means a first-page load, with the full-screen loader shown; a non-empty
        // list outside a pull refresh gets a null appended while the next page loads. With no
        // network reported by Helper, nothing happens.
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

                // The number taken here is compared in onSuccess; if onRefresh or a scroll load
                // has sent a newer request since, this reply is dropped unseen.
                final int request = ++requestCount;
                RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        if (request != requestCount) return;
                        // If the list is empty the loader and refresh flag are reset; if not, the
                        // last entry is removed, which after a scroll load is the null added by
                        // serverRequest.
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

                        // An empty reply adds nothing and keeps the old paging values.
                        if (!response.toString().equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                page = Integer.parseInt(obj.getString("page"));
                                total_rec = Integer.parseInt(obj.getString("total_rec"));
                                limit = Integer.parseInt(obj.getString("limit"));
                                // Paging values are stored even when the reply carries no "data"
                                // array.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data")) {
                                        dataArray = obj.getJSONArray("data");
                                    }
                                    // Built fully before being added, so an item that fails to
                                    // parse keeps this whole page out of the list.
                                    ArrayList<ModelVideoList> tempData = new ArrayList<ModelVideoList>();
                                    for (int i = 0; i < dataArray.length(); i++) {
                                        ModelVideoList modelVideoList = new ModelVideoList();

                                        JSONObject c = dataArray.getJSONObject(i);
                                        // Fields start empty and are replaced only for keys the
                                        // item has.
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
                                    }
                                    // Appends after the items already shown, then redraws.
                                    modelVideoListList.addAll(tempData);
                                    videoListAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                // Parse errors are printed only; no item from this reply is added.
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    //Swiperefresh listener
    @Override
    public void onRefresh() {

        // Clearing the list before serverRequest makes the refresh a first-page load with the
        // full-screen loader.
        if (isNetworkConnected()) {

            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();

            URL = "http://api.example/videostatus/api/api.php?req=popularstatus";
            serverRequest(URL);
            swipeRefreshLayout.setRefreshing(true);
            // Set after the request is sent, so it only changes later scroll loads until the
            // first-page reply resets it.
            isPullRefresh = true;
        } else {

            // With no network the list is still emptied and a toast shown.
            modelVideoListList.clear();
            videoListAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }

        // Applies in both branches, so the swipe spinner ends off; rel_screen_loder shows progress
        // instead.
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Reports whether the system has an active network; serverRequest uses Helper's check instead.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(getActivity().CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

}
