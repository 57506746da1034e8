// Stand-in for the com.library.spinner adapter (not served by any registry here): only the constructors the app calls.
package com.library.spinner.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Shows each item's text in a spinner row and in the spinner's drop-down list.
 */
public class SpinnerItemAdapter extends ArrayAdapter<Object> {

    public SpinnerItemAdapter(Context context, List<?> items) {
        this(context, items, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    /**
     * layout is the row layout for both the spinner and its drop-down; its root is a TextView.
     */
    @SuppressWarnings("unchecked")
    public SpinnerItemAdapter(Context context, List<?> items, int layout) {
        super(context, layout, (List<Object>) items);
    }
}
