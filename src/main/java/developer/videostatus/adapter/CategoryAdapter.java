/*
 * Binds a list of GSCategory to RecyclerView rows, using the video row layout's title and
 * thumbnail views for the category name and image. A null entry gets view type 0 and a progress
 * layout that binds nothing, so a caller can show loading by appending null. The adapter holds the
 * caller's list itself, so changes to that list must be followed by a notify call. Tapping a row
 * opens CategoryViewVideoStatus with the category id and name.
 */
package developer.videostatus.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import developer.videostatus.CategoryViewVideoStatus;
import developer.videostatus.R;
import developer.videostatus.model.GSCategory;

import java.util.ArrayList;

/**
 * Category rows, drawn with the video row layout. A null entry is drawn as a progress row.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two values only need to differ. getItemViewType, onCreateViewHolder and onBindViewHolder
     * all compare against them.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private ArrayList<GSCategory> gsCategories;
    private Context mContext;

    public CategoryAdapter(Context context, ArrayList<GSCategory> gsCategories) {
        this.mContext = context;
        this.gsCategories = gsCategories;
    }

    @Override
    public int getItemCount() {
        return gsCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return gsCategories.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_PROG) {
            // An empty anonymous holder serves here, since the progress row has no views to fill
            // and binding skips it.
            return new RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.spical_screen_progress, parent, false)) {
            };
        }
        return new CategoryViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_item_video, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Checks the holder's type, not the list entry, so a progress holder is never cast to
        // CategoryViewHolder.
        if (holder.getItemViewType() == VIEW_ITEM) {
            final GSCategory gsCategory = gsCategories.get(position);
            CategoryViewHolder mholder = (CategoryViewHolder) holder;

            mholder.txtCategoryName.setText(gsCategory.getCategory_name());
            // The same default art shows while the image loads and after a failed load.
            Picasso.with(mContext).load(gsCategory.getCategory_image())
                    .placeholder(R.drawable.bg_default_album_art_empity)
                    .error(R.drawable.bg_default_album_art_empity)
                    .into(mholder.imgCategory);

            // A fresh listener on every bind captures this row's category, so a recycled view
            // opens the category it now shows.
            mholder.layoutItemClicked.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent(mContext, CategoryViewVideoStatus.class);
                    // The keys "catid" and "catname" must match what CategoryViewVideoStatus
                    // reads. The tests open it with the same keys.
                    in.putExtra("catid", gsCategory.getCategory_id());
                    in.putExtra("catname", gsCategory.getCategory_name());
                    mContext.startActivity(in);
                }
            });
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView txtCategoryName;
        ImageView imgCategory;
        LinearLayout layoutItemClicked;

        public CategoryViewHolder(View view) {
            super(view);
            // The title view is the one TestSupport.titles reads, so category names show up there
            // like video titles.
            txtCategoryName = view.findViewById(R.id.txtVideoTitle);
            imgCategory = view.findViewById(R.id.imgThumbVideo);
            layoutItemClicked = view.findViewById(R.id.layoutItemClicked);
        }
    }
}
