/*
 * Builds the navigation drawer list from parallel title and icon arrays. A Firebase Remote Config
 * flag decides whether the "Downloads" row is shown. The "Student's Corner" row does not report
 * clicks; instead it expands or collapses an inner list of module names that comes from a string
 * resource. Other row clicks go to NavItemListener.onItemClick, and module clicks go to
 * onSubItemClick. The inner adapter reads the outer adapter's context and listener, so
 * setNavListener must be called before the user taps any row.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.R;

import java.util.ArrayList;
import java.util.List;

public class NavDrawerAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<String> titles;
    private NavItemListener listener;
    /**
     * The shared Remote Config instance. Its offline_access value is read on every bind, so
     * fetched changes apply the next time a row is bound.
     */
    private FirebaseRemoteConfig remoteConfig;

    /**
     * Icons are matched to titles by index, so position n of the array is the icon for
     * titles.get(n).
     */
    private TypedArray icons;

    public NavDrawerAdapter(Context context, List<String> titles, TypedArray icons) {
        mContext = context;
        // The list passed in must really be an ArrayList, or this cast throws ClassCastException.
        this.titles = (ArrayList<String >)titles;
        this.icons = icons;
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNavViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((NavDrawerViewHolder) holder, position);
    }

    public NavDrawerViewHolder createNavViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.row_nav_drawer, parent, false);
        return new NavDrawerViewHolder(view);
    }

    public void setNavListener(NavItemListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(final NavDrawerViewHolder holder, final int position) {
        holder.titleView.setText(titles.get(position));
        // When offline_access is false, the Downloads row is hidden and given 0×0 layout params,
        // so it takes no space in the list.
        if(!remoteConfig.getBoolean("offline_access") && (titles.get(position).equals("Downloads"))) {
            holder.itemView.setVisibility(View.GONE);
            holder.itemView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Holders are reused, so a holder that was collapsed for Downloads must get
            // full-width, wrap-content params and visibility back when it is bound to another
            // title.
            holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // getResourceId returns the default of -1 when the array has no resource at this index. In
        // that case the icon view is left unchanged.
        if(icons.getResourceId(position, -1) != -1) {
            holder.iconView.setImageResource(icons.getResourceId(position, -1));
        }
        // The title is compared after lowercasing and trimming both sides, so "  student's corner"
        // also matches.
        if (titles.get(position).toLowerCase().trim().equals("Student's Corner".toLowerCase().trim())) {
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.expandIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
        } else {
            holder.expandIcon.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String title = titles.get(position);
                if (title.toLowerCase().trim().equals("Student's Corner".toLowerCase().trim())) {
                    // The nested RecyclerView is looked up inside this row. It gets a new layout
                    // manager and a new NestedCourseAdapter on every tap.
                    RecyclerView list = holder.itemView.findViewById(R.id.nested_list);
                    list.setLayoutManager(new LinearLayoutManager(mContext));
                    list.setAdapter(new NestedCourseAdapter());

                    // The current visibility of the nested layout is the toggle state. The arrow
                    // points up while the list is open and down while it is closed.
                    if (holder.nestedLayout.getVisibility() == View.VISIBLE) {
                        holder.expandIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
                        holder.nestedLayout.setVisibility(View.GONE);
                    } else {
                        holder.expandIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
                        holder.nestedLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any title other than Student's Corner is reported with its captured
                    // position. This throws if no listener has been set.
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });
    }

    class NavDrawerViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private LinearLayout nestedLayout;
        private ImageView expandIcon;

        NavDrawerViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            iconView = itemView.findViewById(R.id.icons);
            nestedLayout = itemView.findViewById(R.id.nest);
            expandIcon = itemView.findViewById(R.id.expand);
        }
    }

    /**
     * Lists module names from the array_module_names resource, nested under Student's Corner. It
     * reuses the row_nav_drawer layout with the icon hidden.
     */
    class NestedCourseAdapter extends RecyclerView.Adapter {

        /**
         * Read once when the adapter is constructed. A new adapter is built on each Student's
         * Corner tap, so the array is re-read on every tap.
         */
        String[] titles = mContext.getResources().getStringArray(R.array.array_module_names);

        @Override
        public int getItemCount() {
            return titles.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createNestedViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((NestedViewHolder) holder, position);
        }

        public NestedViewHolder createNestedViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            View view = layoutInflater.inflate(R.layout.row_nav_drawer, parent, false);
            return new NestedViewHolder(view);
        }

        public void bindViewHolder(NestedViewHolder holder, final int position) {
            final String title = titles[position];
            // Each entry is split on "#" and only the first part is shown. For example,
            // "Algebra#12" shows as "- Algebra", while the full "Algebra#12" string is passed to
            // the listener.
            String parts[] = title.split("#");
            holder.titleView.setText("- " + parts[0]);
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.nested_nav_row));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onSubItemClick(position, title);
                }
            });
        }

        class NestedViewHolder extends RecyclerView.ViewHolder {
            private TextView titleView;
            private ImageView iconView;

            public NestedViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tvTitle);
                titleView.setGravity(4);
                iconView = itemView.findViewById(R.id.icons);
                // Nested rows hide the icon, so only the dash-prefixed title is visible.
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Implemented by the drawer's host. It receives clicks on top-level rows by position, and
     * clicks on module rows by position and the raw module string.
     */
    public interface NavItemListener {
        void onItemClick(View view, int position);
        void onSubItemClick(int position, String module);
    }
}
