/*
 * Shows articles as rows and drives paging. A null entry in the list stands for a loading row, and
 * reaching the end while scrolling down asks the LoadMore callback for the next page. isLoading
 * blocks further requests until the caller calls setLoaded.
 */
package app.school.pm.Utility;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.school.pm.Interface.LoadMore;
import app.school.pm.R;

import java.util.List;

/**
 * News and article rows. A null entry is the loading row of the next page; when the user scrolls
 * down to the end of the list, LoadMore.onloadmore() is called once until setLoaded().
 */
public class AricleAdapter extends RowAdapter {
    private static final int LOADING = 1;
    private LoadMore loadMore;
    /**
     * True from the moment onloadmore is called until setLoaded; if setLoaded is never called, no
     * later page is requested.
     */
    private boolean isLoading;

    public AricleAdapter(RecyclerView recyclerView, Context context, List<PlainClass> list) {
        super(list);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the RecyclerView to use a LinearLayoutManager or a subclass of
                // it.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int total = manager.getItemCount();
                // Example: with 20 items, scrolling down until position 19 is visible fires once.
                // dy > 0 ignores upward scrolls, and total > 0 ignores an empty list.
                if (dy > 0 && !isLoading && total > 0 && manager.findLastVisibleItemPosition() == total - 1 && loadMore != null) {
                    isLoading = true;
                    loadMore.onloadmore();
                }
            }
        });
    }

    public void setLoadMore(LoadMore loadMore) {
        this.loadMore = loadMore;
    }

    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries get type 1 (LOADING); all others get 0, which the base onCreateViewHolder
        // builds.
        return list.get(position) == null ? LOADING : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LOADING) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loading_row, parent, false)) {
            };
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Loading rows have nothing to bind.
        if (list.get(position) != null) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    void bind(Holder row, PlainClass item) {
        String by = "By " + item.getFname() + ", " + item.getTimestamp();
        // Only "ar" adds the class part, giving "By <fname>, <timestamp> (<class>-<section>
        // <stream>)".
        if ("ar".equals(item.getDummycheck())) {
            by += " (" + item.getLass() + "-" + item.getSection() + " " + item.getStream() + ")";
        }
        row.show(item.getTitle(), item.getDescription(), by);
        // Only "available" hands over the thumbnail URL; otherwise null is passed and
        // R.drawable.newsdummy is the only image given.
        row.image("available".equals(item.getImgavail()) ? item.getThumbnailUrl() : null, R.drawable.newsdummy);
    }
}
