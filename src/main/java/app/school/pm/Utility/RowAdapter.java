/*
 * Turns a list of PlainClass items into list_row views for a RecyclerView. onCreateViewHolder
 * inflates the same layout for every position, and onBindViewHolder hands the item at that
 * position to the subclass's bind. bind then fills the row through Holder.show and Holder.image.
 * The list is stored by reference, so later changes to it show only once the adapter is notified.
 */
package app.school.pm.Utility;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Base of the list adapters: each PlainClass gets one list_row (image, title, text, info line),
 * which the adapter fills in bind. A line left null is hidden.
 */
public abstract class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected final List<PlainClass> list;

    RowAdapter(List<PlainClass> list) {
        this.list = list;
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title, text, info;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.row_image);
            title = (TextView) view.findViewById(R.id.row_title);
            text = (TextView) view.findViewById(R.id.row_text);
            info = (TextView) view.findViewById(R.id.row_info);
        }

        void show(String title, String text, String info) {
            show(this.title, title);
            show(this.text, text);
            show(this.info, info);
        }

        /**
         * The visibility is set on every call because rows are recycled: a line hidden for one
         * item must come back for the next item that has a value.
         */
        private static void show(TextView view, String value) {
            view.setText(value);
            view.setVisibility(value == null ? View.GONE : View.VISIBLE);
        }

        /** Loads url into the row's image, or hides the image when url is null. */
        void image(String url, int error) {
            image.setVisibility(url == null ? View.GONE : View.VISIBLE);
            if (url != null) {
                // Picasso shows the download drawable while loading and the caller's error
                // drawable if the load fails.
                Picasso.with(image.getContext()).load(url).placeholder(R.drawable.download).error(error).into(image);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the row's layout params apply.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates a Holder.
        bind((Holder) holder, list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    abstract void bind(Holder row, PlainClass item);
}
