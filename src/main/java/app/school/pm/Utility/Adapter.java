/*
 * Feeds a grid view: each PojoClass becomes one tile, its icon taken from the image resource id
 * and its label from the name. The list is kept by reference, so changes to it appear once the
 * grid is notified.
 */
package app.school.pm.Utility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.school.pm.R;

import java.util.ArrayList;

/**
 * Dashboard grid: one tile (icon and label) per PojoClass, in list order.
 */
public class Adapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<PojoClass> tiles;

    public Adapter(Context context, ArrayList<PojoClass> tiles) {
        this.context = context;
        this.tiles = tiles;
    }

    @Override
    public int getCount() {
        return tiles.size();
    }

    @Override
    public Object getItem(int position) {
        return tiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a tile's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is; both children are overwritten below, so nothing from
        // an earlier tile remains.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.grid_item, parent, false);
        ((ImageView) view.findViewById(R.id.tile_image)).setImageResource(tiles.get(position).getImage());
        ((TextView) view.findViewById(R.id.tile_name)).setText(tiles.get(position).getName());
        return view;
    }
}
