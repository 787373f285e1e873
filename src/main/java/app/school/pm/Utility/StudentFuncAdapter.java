package app.school.pm.Utility;

import android.content.Context;

import java.util.ArrayList;

/**
 * The student's function grid: the same tiles as the faculty dashboard.
 */
public class StudentFuncAdapter extends Adapter {

    public StudentFuncAdapter(Context context, ArrayList<PojoClass> tiles) {
        super(context, tiles);
    }
}
