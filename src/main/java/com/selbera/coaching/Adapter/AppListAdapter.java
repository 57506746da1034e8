/*
 * Shows a list of apps in a RecyclerView, one row per AppInfo. Each row has a name, a description,
 * a logo loaded through the shared Volley ImageLoader, and a button that reads OPEN or INSTALL
 * depending on whether the package is installed on the device. The adapter keeps a reference to
 * the caller's list, so the caller must notify the adapter after changing it. Each holder
 * remembers its own pending logo request, so a recycled row cancels the old load before it starts
 * a new one.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.R;
import com.selbera.coaching.model.AppInfo;

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<AppInfo> apps;

    public AppListAdapter(Context context, List<AppInfo> data) {
        mContext = context;
        this.apps = data;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns AppViewHolder instances.
        bindViewHolder((AppViewHolder) holder, position);
    }

    public AppViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.each_app, parent, false);
        return new AppViewHolder(view);
    }

    public void bindViewHolder(final AppViewHolder holder, int position) {
        final AppInfo app = apps.get(position);
        holder.nameView.setText(app.getName());
        holder.descView.setText(app.getDescription());
        // The install check runs on every bind, so the label is re-evaluated each time a row
        // scrolls into view.
        holder.actionButton.setText(AppUtils.isPackageInstalled(mContext, app.getPackageName())
                ? "OPEN"
                : "INSTALL");

        // The logo file name is the package name with dots turned into underscores, so
        // "com.foo.bar" becomes "com_foo_bar.png".
        String logoUrl = app.getPackageName().replace(".", "_") + ".png";
        // drop the logo request still pending for the previous row of this holder, and its logo
        if (holder.logoRequest != null) {
            holder.logoRequest.cancelRequest();
        }
        holder.logoView.setImageDrawable(null);
        // get() returns the ImageContainer straight away. It is stored on the holder so that the
        // next bind of this holder can cancel it.
        holder.logoRequest = AppController.getInstance().getImageLoader()
                .get("https://www.coachingportal.example/img/app_icon/"+logoUrl,
                        new ImageLoader.ImageListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // A failed logo load is logged at debug level only, and the row
                                // stays without a logo.
                                Log.d("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                                // Volley's ImageLoader calls onResponse immediately with a null
                                // bitmap when the image is not cached, and calls it again once the
                                // bitmap arrives. The null check skips that first call.
                                if (response.getBitmap() != null) {
                                    holder.logoView.setImageBitmap(response.getBitmap());
                                }
                            }
                        });
        holder.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same launchApp call runs whether the button reads OPEN or INSTALL.
                AppUtils.launchApp(mContext, app.getPackageName());
            }
        });
    }

    /**
     * Caches the row's views and the logo request that is currently in flight for this row.
     */
    class AppViewHolder extends RecyclerView.ViewHolder {
        private ImageView logoView;
        private TextView nameView, descView, actionButton;
        private ImageLoader.ImageContainer logoRequest;

        public AppViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.img_logo);
            nameView = itemView.findViewById(R.id.tv_name);
            descView = itemView.findViewById(R.id.tv_desc);
            actionButton = itemView.findViewById(R.id.btn_open_install);
        }
    }
}
