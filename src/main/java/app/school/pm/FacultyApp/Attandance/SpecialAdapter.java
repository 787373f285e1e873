package app.school.pm.FacultyApp.Attandance;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * All row binding is left to SimpleAdapter.
 */
public class SpecialAdapter extends SimpleAdapter {
    private int[] colors = new int[] { 0x30FF0000, 0x300000FF };

    public SpecialAdapter(Context context,
                          List<HashMap<String, String>> items, int resource,
                          String[] from, int[] to) {
        super(context, items, resource, from, to);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);
        return view;
    }

    /**
     * Each row has its own view type, so a recycled view is only handed back to the same position.
     * An empty list still has the one type that ListView needs.
     */
    @Override
    public int getViewTypeCount() {

        return Math.max(getCount(), 1);
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
