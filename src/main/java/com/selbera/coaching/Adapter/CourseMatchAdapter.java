/*
 * Shows a plain list of course names in a RecyclerView. Each row has a title and an "Online
 * classes for …" description built from the course name, with no images or click handling. The
 * adapter keeps a reference to the caller's list.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.ColorPalette;

import java.util.ArrayList;

public class CourseMatchAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<Course> courses;
    private ColorPalette colorPalette=ColorPalette.DEFAULT;

    public CourseMatchAdapter(Context context, ArrayList<Course> courses) {
        mContext = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMatchViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMatchViewHolder is the only source of holders for this
        // adapter.
        bindViewHolder((CourseMatchViewHolder) holder, position);
    }

    public CourseMatchViewHolder createMatchViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        // Rows use the each_course_match_parent layout, which must contain tvCourse and
        // tvCourseDesc.
        View view = layoutInflater.inflate(R.layout.each_course_match_parent, parent, false);
        return new CourseMatchViewHolder(view);
    }

    public void bindViewHolder(CourseMatchViewHolder holder, final int position) {
        // A null entry is skipped, so the recycled holder keeps whatever text it showed before.
        if (courses.get(position) != null) {
            holder.titleView.setText(courses.get(position).getName());
            // For a course named "Physics", the description reads "Online classes for Physics".
            holder.descView.setText("Online classes for " + courses.get(position).getName());
        }
    }

    /**
     * Caches the two text views found in each inflated row.
     */
    class CourseMatchViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, descView;

        public CourseMatchViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCourse);
            descView = itemView.findViewById(R.id.tvCourseDesc);
        }
    }
}
