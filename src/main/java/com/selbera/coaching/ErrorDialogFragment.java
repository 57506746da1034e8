/*
 * Builds the whole dialog in onCreateDialog from the arguments bundle given to newInstance,
 * picking the layout by code and wiring its buttons to one of two optional listeners.
 * AlertListener serves the error dialog and DialogListener the special alert; the screenshot and
 * terms dialogs only close. Listeners are plain fields set after construction, so a caller sets
 * them on the instance it shows, and each callback is skipped while its field is null.
 */
package com.selbera.coaching;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.android.volley.toolbox.NetworkImageView;
import com.selbera.coaching.Adapter.PendriveTermAdapter;

/**
 * One dialog for several uses, picked by the "dCode" argument: "0" shows the screenshot at "url",
 * "1" the pendrive terms in "pen_terms", "2" the "error" text with Retry (when "isDefault") and
 * Cancel, and "splAlert" a special alert built from "title", "msg", "pBtnTxt" and "nBtnTxt".
 */
public class ErrorDialogFragment extends DialogFragment {

    private AlertListener alertListener;
    private DialogListener dialogListener;

    public static ErrorDialogFragment newInstance(Bundle args) {
        ErrorDialogFragment fragment = new ErrorDialogFragment();
        // Keeping the inputs in the arguments bundle lets the framework hand them back when it
        // rebuilds the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    public void setAlertListener(AlertListener alertListener) {
        this.alertListener = alertListener;
    }

    public void setDialogListener(DialogListener dialogListener) {
        this.dialogListener = dialogListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // A missing code defaults to an empty string, which matches no case, so the builder
        // creates a dialog with no title, message or buttons.
        String code = args.getString("dCode", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        switch (code) {
            case "0":
                NetworkImageView image = new NetworkImageView(getActivity());
                image.setAdjustViewBounds(true);
                // Loaded through the app's shared ImageLoader, so a screenshot shown before may
                // come from its in-memory cache of 20 bitmaps.
                image.setImageUrl(args.getString("url"), AppController.getInstance().getImageLoader());
                builder.setView(image).setPositiveButton("Close", null);
                break;
            case "1":
                // one row a line of the terms
                RecyclerView terms = new RecyclerView(getActivity());
                terms.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Missing terms default to an empty string, which split turns into a single empty
                // row; text of two lines gives two rows.
                terms.setAdapter(new PendriveTermAdapter(getActivity(), args.getString("pen_terms", "").split("\n")));
                builder.setTitle("Terms and conditions").setView(terms).setPositiveButton("OK", null);
                break;
            case "2":
                builder.setTitle("Error").setMessage(args.getString("error"))
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (alertListener != null) {
                                    alertListener.onCancel();
                                }
                            }
                        });
                // getBoolean defaults to false, so without isDefault the error offers only Cancel.
                if (args.getBoolean("isDefault")) {
                    builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (alertListener != null) {
                                alertListener.onRetry();
                            }
                        }
                    });
                }
                break;
            case "splAlert":
                builder.setTitle(args.getString("title")).setMessage(args.getString("msg"))
                        .setPositiveButton(args.getString("pBtnTxt"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (dialogListener != null) {
                                    dialogListener.onConfirm();
                                }
                            }
                        });
                // An empty negative label means a single-button alert.
                String negative = args.getString("nBtnTxt");
                // A null label is handled the same as an empty one.
                if (negative != null && !negative.equals("")) {
                    builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialogListener != null) {
                                dialogListener.onCancel();
                            }
                        }
                    });
                }
                break;
        }
        return builder.create();
    }

    /**
     * Back or a tap outside counts as cancel for whichever listener is set.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel comes only from back or an outside tap. Pressing a button dismisses without
        // cancelling, so a Cancel button does not also reach this method, and its listener is told
        // once.
        super.onCancel(dialog);
        if (alertListener != null) {
            alertListener.onCancel();
        }
        if (dialogListener != null) {
            dialogListener.onCancel();
        }
    }

    /**
     * Answers for the code "2" error dialog: Retry, or any way of cancelling.
     */
    public interface AlertListener {
        void onCancel();

        void onRetry();
    }

    /**
     * Answers for the splAlert dialog: the positive button confirms, while the negative button or
     * a cancel cancels.
     */
    public interface DialogListener {
        void onCancel();

        void onConfirm();
    }
}
