package developer.videostatus.support;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Reports the first visible row on each scroll, and asks for the next page once the last row
 * comes into view. It asks again only after the list has grown past the size it had right after
 * asking, which counts a progress row that onLoadMore adds. A list that shrinks, as on a refresh,
 * starts the count again.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int previousTotal = 0;
    private boolean loading = true;
    private int current_page = 1;

    private LinearLayoutManager mLinearLayoutManager;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
        this.mLinearLayoutManager = linearLayoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        onFirstVisibleItem(mLinearLayoutManager.findFirstVisibleItemPosition());

        int totalItemCount = mLinearLayoutManager.getItemCount();
        if (totalItemCount < previousTotal) {
            previousTotal = 0;
            loading = true;
            current_page = 1;
        }
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        if (!loading && totalItemCount > 0
                && mLinearLayoutManager.findLastVisibleItemPosition() >= totalItemCount - 1) {
            current_page++;
            onLoadMore(current_page);
            previousTotal = mLinearLayoutManager.getItemCount();
            loading = true;
        }
    }

    public abstract void onLoadMore(int current_page);

    public abstract void onFirstVisibleItem(int pos);
}
