/*
 * Binds a fees or marks row chosen by the type string; any type other than "marks" gets the fee
 * layout.
 */
package app.school.pm.Utility;

import android.content.Context;

import java.util.List;

/**
 * Rows of fees ("fees": charges, discount, paid, due) or of marks ("marks": obtained of maximum).
 */
public class FeesItemAdapter extends RowAdapter {
    private final String type;

    public FeesItemAdapter(Context context, List<PlainClass> list, String type) {
        super(list);
        this.type = type;
    }

    @Override
    void bind(Holder row, PlainClass item) {
        if (type.equals("marks")) {
            row.show(item.getSubjectname(), item.getMarksobtained() + " / " + item.getMaxmarks(), null);
        } else {
            // Amounts are shown as the server's strings; nothing is summed or checked, so due is
            // not derived from charges, discount and paid.
            row.show(item.getFeename(), "Charges: " + item.getCharges() + "   Discount: " + item.getDiscount(),
                    "Paid: " + item.getPaidamount() + "   Due: " + item.getDueamount());
        }
        row.image(null, 0);
    }
}
