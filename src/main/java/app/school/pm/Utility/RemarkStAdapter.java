/*
 * Lists a class's students for picking and keeps the picked rows as a set of positions.
 * toggleSelected flips a position in that set, and getView reads the set to colour each row.
 * getView lets ArrayAdapter inflate or reuse the row, then replaces its text with the roll number
 * and name.
 */
package app.school.pm.Utility;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.school.pm.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Students of a class to pick from: roll number and name; a selected row shows orange.
 */
public class RemarkStAdapter extends ArrayAdapter<PlainClass> {
    private final Set<Integer> selected = new HashSet<>();

    public RemarkStAdapter(Context context, int resource, List<PlainClass> students) {
        super(context, resource, R.id.student_txt, students);
    }

    /**
     * remove returns false when the position was absent, so one call both unpicks a picked row and
     * picks an unpicked one. Nothing is redrawn here, so the colour only changes on the next
     * getView.
     */
    public void toggleSelected(Integer position) {
        if (!selected.remove(position)) {
            selected.add(position);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        PlainClass student = getItem(position);
        ((TextView) view.findViewById(R.id.student_txt)).setText(student.getRollno() + "  " + student.getFname() + " " + student.getLname());
        // Both branches set a background, so a recycled view that showed a picked row is reset to
        // white.
        view.setBackgroundResource(selected.contains(position) ? R.color.orange : R.color.white);
        return view;
    }
}
