/*
 * Binds one row per entry, laid out by the type string given at construction; any type other than
 * "exam" or "enq" gets the circular layout.
 */
package app.school.pm.Utility;

import java.util.List;

/**
 * Rows of circulars ("circular"), exams ("exam") and admission enquiries ("enq").
 */
public class CircularAdapter extends RowAdapter {
    private final String type;

    public CircularAdapter(List<PlainClass> list, String type) {
        super(list);
        this.type = type;
    }

    @Override
    void bind(Holder row, PlainClass item) {
        // type must be non-null, since equals is called on it for every row.
        if (type.equals("exam")) {
            row.show(item.getTitle(), null, null);
        } else if (type.equals("enq")) {
            // An empty forwardedby drops the ", handled by" suffix; a null one would throw at
            // isEmpty.
            row.show(item.getStudentname() + " (" + item.getLass() + ")",
                    item.getContactpersonname() + ", " + item.getContactno(),
                    item.getTimestamp() + (item.getForwardedby().isEmpty() ? "" : ", handled by " + item.getForwardedby()));
        } else {
            row.show(item.getDescription(), "By " + item.getForwardedby(), item.getTimestamp());
        }
        row.image(null, 0);
    }
}
