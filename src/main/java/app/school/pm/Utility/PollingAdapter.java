package app.school.pm.Utility;

import app.school.pm.R;

import java.util.List;

/**
 * Poll rows: title, question, kind and time, and the answer once given.
 */
public class PollingAdapter extends RowAdapter {

    public PollingAdapter(List<PlainClass> list) {
        super(list);
    }

    @Override
    void bind(Holder row, PlainClass item) {
        row.show(item.getTitle(), item.getDescription(), item.getFname() + ", " + item.getTimestamp()
                + (item.getPollans() == null ? "" : "\nAnswer: " + item.getPollans()));
        row.image("available".equals(item.getImgavail()) ? item.getThumbnailUrl() : null, R.drawable.elections);
    }
}
