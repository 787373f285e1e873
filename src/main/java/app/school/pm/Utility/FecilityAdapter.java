/*
 * Binds complaint rows; the subject is read from contactno and the roll number from emailid.
 */
package app.school.pm.Utility;

import java.util.List;

/**
 * Complaint rows: subject, student and class, time.
 */
public class FecilityAdapter extends RowAdapter {

    public FecilityAdapter(List<PlainClass> list) {
        super(list);
    }

    @Override
    void bind(Holder row, PlainClass item) {
        row.show(item.getContactno(), item.getContactpersonname() + " (" + item.getLass() + ", Roll No " + item.getEmailid() + ")",
                item.getTimestamp());
        row.image(null, 0);
    }
}
