package com.selbera.spinnerwithsearch;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;

/**
 * A spinner with a title on its chooser that can also be left with nothing selected:
 * after clearSelection, getSelectedItemPosition reports INVALID_POSITION until an item is picked.
 */
public class SearchableSpinner extends AppCompatSpinner {

    private boolean cleared;

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        setPrompt(title);
    }

    public void clearSelection() {
        cleared = true;
    }

    @Override
    public void setSelection(int position) {
        cleared = false;
        super.setSelection(position);
    }

    @Override
    public int getSelectedItemPosition() {
        return cleared ? INVALID_POSITION : super.getSelectedItemPosition();
    }
}
