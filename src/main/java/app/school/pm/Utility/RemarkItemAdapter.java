package app.school.pm.Utility;

import android.content.Context;

import app.school.pm.R;

import java.util.List;

/**
 * Homework and remark rows: title, the homework's class and text, time (kept in rating).
 */
public class RemarkItemAdapter extends RowAdapter {

    public RemarkItemAdapter(Context context, List<PlainClass> list) {
        super(list);
    }

    @Override
    void bind(Holder row, PlainClass item) {
        String text = item.getDescription() == null ? null
                : item.getLass() + "-" + item.getSection() + " " + item.getStream() + ": " + item.getDescription();
        row.show(item.getTitle(), text, item.getRating());
        row.image(item.getThumbnailUrl(), R.drawable.remarki);
    }
}
