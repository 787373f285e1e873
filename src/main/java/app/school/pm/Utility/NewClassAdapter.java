package app.school.pm.Utility;

import android.content.Context;

import java.util.List;

/**
 * Rows of classes ("class") or of one day's attendance ("getatt": name, roll number, status).
 */
public class NewClassAdapter extends RowAdapter {
    private final String type;

    public NewClassAdapter(Context context, List<PlainClass> list, String type) {
        super(list);
        this.type = type;
    }

    @Override
    void bind(Holder row, PlainClass item) {
        if (type.equals("getatt")) {
            row.show(item.getFname(), "Roll No " + item.getRollno(), item.getSection());
        } else {
            row.show(item.getTitle(), item.getSection() + " " + item.getStream(), null);
        }
        row.image(null, 0);
    }
}
