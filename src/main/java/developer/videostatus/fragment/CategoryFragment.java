/*
 * Shows server categories in a RecyclerView with pull-to-refresh. gsCategories is the same list
 * object given to CategoryAdapter, so each change to it is followed by notifyDataSetChanged.
 * onCreateView empties the list and calls serverRequest. serverRequest shows a full-screen loader
 * when the list is empty, or otherwise appends a null marker, and then sends the request. Its
 * callback drops stale replies, takes away the loader or the last entry, and appends the parsed
 * "data" array as GSCategory objects. onRefresh empties the list and fetches again, or shows a
 * toast when no network is active.
 */
package developer.videostatus.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import cz.msebera.android.httpclient.Header;

import developer.videostatus.R;
import developer.videostatus.adapter.CategoryAdapter;
import developer.videostatus.model.GSCategory;
import developer.videostatus.support.Helper;
import developer.videostatus.support.RequestHandlerUpdate4;
import developer.videostatus.support.RequestListener4;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * newInstance stores its tagName argument under this key.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private CategoryAdapter categoryAdapter;
    private RecyclerView category_recycler_view;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AdView mAdView;

    /**
     * URL is the address serverRequest is given, and fixUrl is the value onRefresh resets it to.
     * Both hold the same category endpoint.
     */
    private String URL = "http://api.example/videostatus/api/api.php?req=cactegory";
    private String fixUrl = "http://api.example/videostatus/api/api.php?req=cactegory";
    RelativeLayout rel_screen_loder;
    private ArrayList<GSCategory> gsCategories = new ArrayList<>();
    /**
     * onRefresh sets this after its request is sent. While it is true, serverRequest on a
     * non-empty list appends no null marker. onSuccess clears it only when the list is empty.
     */
    private boolean isPullRefresh = false;
    // Only the answer to the latest request is used, so one still on its way when a refresh starts
    // is dropped.
    private int requestCount = 0;


    /**
     * Fragments need a public no-argument constructor so that the system can recreate them.
     */
    public CategoryFragment() {
    }

    public static CategoryFragment newInstance(String tagName) {
        CategoryFragment fragment = new CategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SECTION_NUMBER, tagName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_category, container, false);
        getActivity().setTitle("Category");
        rel_screen_loder = rootView.findViewById(R.id.rel_screen_loder);
        fixUrl = "http://api.example/videostatus/api/api.php?req=cactegory";
        URL = "http://api.example/videostatus/api/api.php?req=cactegory";

        category_recycler_view = rootView.findViewById(R.id.category_recycler_view);
        category_recycler_view.setHasFixedSize(false);
        mLayoutManager = new LinearLayoutManager(getActivity());
        category_recycler_view.setLayoutManager(mLayoutManager);
        categoryAdapter = new CategoryAdapter(getActivity(), gsCategories);
        category_recycler_view.setAdapter(categoryAdapter);


        swipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Posting runs this once the layout is attached, so setRefreshing(false) applies to the
        // view that is on screen.
        swipeRefreshLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                }
        );


        // Emptying the list first makes serverRequest take the full-screen loader path instead of
        // appending a null marker.
        gsCategories.clear();
        serverRequest(URL);

        categoryAdapter.notifyDataSetChanged();


        return rootView;
    }

    public void serverRequest(String URL) {

        // An empty URL sends no request.
        if (URL != "") {
            Helper.getInstance().customeLog("Restorent", URL);
            // When offline, neither the loader nor a request is started, so the list stays as it
            // is.
            if (Helper.getInstance().isNetworkAvailable(getActivity())) {
                // On an empty list the full-screen loader stands in for content. Otherwise a null
                // goes at the end, and onSuccess takes the last entry off.
                if (gsCategories.size() == 0) {
                    swipeRefreshLayout.setRefreshing(false);
                    rel_screen_loder.setVisibility(rel_screen_loder.VISIBLE);
                } else {
                    if (!isPullRefresh)
                        gsCategories.add(null);
                }
                categoryAdapter.notifyDataSetChanged();

                // Each call takes a new number, and its callback goes on only if no later call has
                // been made since.
                final int request = ++requestCount;
                RequestHandlerUpdate4.getInstance().makeRequest(URL, new RequestListener4() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        // Example: request 1 is on its way, then onRefresh clears the list and
                        // sends request 2. Reply 1 sees 1 != 2 and returns before touching the
                        // list, so only reply 2 fills it and no duplicates appear.
                        if (request != requestCount) return;
                        // An empty list means the loader path was taken, so the loader is hidden.
                        // Otherwise the last entry goes, which is where serverRequest puts its
                        // null marker.
                        if (gsCategories.size() == 0) {
                            isPullRefresh = false;
                            swipeRefreshLayout.setRefreshing(false);
                            rel_screen_loder.setVisibility(rel_screen_loder.GONE);
                        } else {
                            gsCategories.remove(gsCategories.size() - 1);
                        }
                        Helper.getInstance().customeLog("Res ", response.toString());
                        // An empty body adds nothing.
                        if (!response.toString().equals("")) {
                            try {
                                JSONObject obj = new JSONObject(response);
                                // A reply without "data" adds nothing, but the loader or marker
                                // has already been removed.
                                if (obj.has("data")) {
                                    JSONArray dataArray = new JSONArray();
                                    if (obj.has("data"))
                                        dataArray = obj.getJSONArray("data");
                                    // Items gather here and are added together, so a JSONException
                                    // partway through the array adds none of this reply's items.
                                    ArrayList<GSCategory> tempData = new ArrayList<>();
                                    for (int i = 0; i < dataArray.length(); i++) {

                                        GSCategory gsCategory = new GSCategory();
                                        JSONObject c = dataArray.getJSONObject(i);

                                        // Missing keys leave those fields at whatever a new
                                        // GSCategory holds.
                                        if (c.has("category_id")) {
                                            gsCategory.setCategory_id(c.getString("category_id"));
                                        }
                                        if (c.has("category_name")) {
                                            gsCategory.setCategory_name(c.getString("category_name"));
                                        }
                                        if (c.has("category_image")) {
                                            gsCategory.setCategory_image(c.getString("category_image"));
                                        }
                                        if (c.has("category_order")) {
                                            gsCategory.setCategory_order(c.getString("category_order"));
                                        }
                                        if (c.has("category_status")) {
                                            gsCategory.setCategory_status(c.getString("category_status"));
                                        }
                                        tempData.add(gsCategory);
                                    }
                                    gsCategories.addAll(tempData);
                                    categoryAdapter.notifyDataSetChanged();
                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }


                        }

                    }
                });
            }
        }
    }

    @Override
    public void onRefresh() {
        // Only a non-null active network counts as connected.
        if (isNetworkConnected()) {
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            // Resets URL to the fixed endpoint before fetching again.
            URL = fixUrl;
            serverRequest(URL);
            // The final setRefreshing(false) ends both branches, so the swipe spinner is gone when
            // onRefresh returns.
            swipeRefreshLayout.setRefreshing(true);
            isPullRefresh = true;
        } else {
            // Offline, the list is still emptied, so the screen goes blank apart from the toast.
            gsCategories.clear();
            categoryAdapter.notifyDataSetChanged();
            swipeRefreshLayout.setRefreshing(false);
            Toast.makeText(getActivity(), "No Network Present!!", Toast.LENGTH_SHORT).show();
        }
        swipeRefreshLayout.setRefreshing(false);

    }

    public boolean isNetworkConnected() {
        // getActivity() has to be non-null, so this must be called while the fragment is attached.
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }
}
