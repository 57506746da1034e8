/*
 * Helpers that fragments use to show a message in one of three ways: an indefinite Snackbar with a
 * Refresh action, a long Snackbar whose text may wrap, or a short Toast. The two Snackbar helpers
 * do nothing when the parent view is null.
 */
package com.selbera.coaching.view.fragment;

import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.selbera.coaching.R;
import com.selbera.coaching.view.Callback;

public abstract class BaseFragment extends Fragment {

    /**
     * Returns the shown Snackbar, or null when parent is null, so callers can dismiss it later. It
     * stays on screen until dismissed, and tapping Refresh calls callback.onRefresh.
     */
    protected Snackbar showSnackbarWithRefresh(String message, View parent, final Callback callback) {
        Snackbar snackbar = null;
        if(parent != null) {
            snackbar = Snackbar.make(parent, message, BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.setAction("Refresh", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onRefresh();
                }

            });
            snackbar.show();
        }
        return  snackbar;
    }

    protected void showSnackbar(String message, View parent) {
        if (parent != null) {
            Snackbar snackbar = Snackbar.make(parent, message, BaseTransientBottomBar.LENGTH_LONG);
            // The message text is allowed up to five lines so longer errors are not cut short.
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setMaxLines(5);
            snackbar.show();
        }
    }

    protected void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
