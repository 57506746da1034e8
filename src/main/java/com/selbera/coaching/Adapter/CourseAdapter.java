/*
 * Shows courses as clickable RecyclerView rows. Each row has the course name, a generated
 * description, a background colour shared by all rows, and a preview image fetched through the
 * shared Volley ImageLoader. A click hands the row's Course to the CourseClickListener set by the
 * caller. Each holder remembers its last image request so that rebinding a recycled holder cancels
 * the stale load before starting a new one. The adapter keeps a reference to the caller's list.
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
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.ColorPalette;

import java.util.ArrayList;

public class CourseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ArrayList<Course> courses;
    private ColorPalette colorPalette=ColorPalette.DEFAULT;
    private CourseClickListener clickListener;
    private int colors[] = {0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF7E57C2, 0xFF8E24AA};
    /**
     * The background colour applied to every row. It stays 0, which is fully transparent ARGB,
     * until setColor is called.
     */
    private int color;

    public CourseAdapter(Context context, ArrayList<Course> courses) {
        mContext = context;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates CourseViewHolder instances.
        bindViewHolder((CourseViewHolder) holder, position);
    }

    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View view = layoutInflater.inflate(R.layout.each_course, parent, false);
        return new CourseViewHolder(view);
    }

    /**
     * This must be called before any row is clicked, because the click handler calls clickListener
     * without checking it.
     */
    void setClickListener(CourseClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindViewHolder(final CourseViewHolder holder, final int position) {
        // A reused holder drops its earlier row's pending image request and thumbnail.
        if (holder.imageRequest != null) {
            holder.imageRequest.cancelRequest();
            // Clearing the field means a null course entry leaves no old request behind to cancel
            // later.
            holder.imageRequest = null;
        }
        holder.thumbView.setImageDrawable(null);
        // A null entry in the list skips all text, colour, click and image setup. Only the cleared
        // thumbnail remains.
        if (courses.get(position) != null) {
            holder.titleView.setText(courses.get(position).getName());
            holder.descView.setText("Online classes for " + courses.get(position).getName());
            // The colour is read at bind time, so rows bound before a setColor call keep the old
            // colour until they are rebound.
            holder.container.setBackgroundColor(color);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when the row is bound. The listener therefore reads
                    // whatever course sits at that index when the click happens.
                    clickListener.onCourseClick(courses.get(position));
                }
            });

            // The image URL is built from the course's image name plus ".jpg". For example,
            // "maths" requests maths.jpg under the coaching_prev folder.
            ImageLoader.ImageContainer courseImageRequest = AppController.getInstance().getImageLoader().get("http://www.coachingportal.example/img/coaching_prev/"+courses.get(position).getImageName()+".jpg",
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A failed load is only logged, and the row keeps the empty thumbnail
                            // set above.
                            Log.e("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // If we have the bitmap, set it to image view
                            if (response.getBitmap() != null) {
                                new CircularBitmapDrawable(response.getBitmap());
                                holder.thumbView.setImageBitmap(response.getBitmap());
                            }
                        }
                    });
            // Stored so that the next bindViewHolder call on this holder can cancel the request.
            holder.setImageRequest(courseImageRequest);
        }
    }

    /**
     * This only affects rows bound after the call, unless the caller also notifies the adapter.
     */
    void setColor(int color) {this.color = color;}

    /**
     * Holds the row's views and the image request currently attached to this row.
     */
    class CourseViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView, descView;
        private View container;
        private ImageLoader.ImageContainer imageRequest;
        private ImageView thumbView;

        public CourseViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCourse);
            descView = itemView.findViewById(R.id.tvCourseDesc);
            container = itemView.findViewById(R.id.ll_container);
            thumbView = itemView.findViewById(R.id.img_prev);
        }

        public void setImageRequest(ImageLoader.ImageContainer imageRequest) {
            this.imageRequest = imageRequest;
        }
    }

    /**
     * Implemented by the screen that owns the list. It receives the Course of the clicked row.
     */
    public interface CourseClickListener {
        void onCourseClick(Course course);
    }
}
