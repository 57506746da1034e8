package com.selbera.spinnerwithsearch;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A spinner with a title on its chooser that can also be left with nothing selected:
 * after clearSelection, getSelectedItemPosition reports INVALID_POSITION and the spinner shows its
 * title in place of an item until an item is picked.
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
        requestLayout();
    }

    @Override
    public void setSelection(int position) {
        if (cleared) {
            // the shown row holds the title: drop it, so the adapter makes the picked row anew
            removeAllViewsInLayout();
        }
        cleared = false;
        super.setSelection(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (cleared && getChildAt(0) instanceof TextView) {
            ((TextView) getChildAt(0)).setText(getPrompt());
        }
    }

    @Override
    public int getSelectedItemPosition() {
        return cleared ? INVALID_POSITION : super.getSelectedItemPosition();
    }
}
