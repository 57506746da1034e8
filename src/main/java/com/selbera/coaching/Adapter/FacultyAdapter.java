/*
 * Lists faculty members with name, bio and a round photo, in a vertical or horizontal row layout
 * picked once at construction. Each bind cancels the holder's earlier image request and shows a
 * coloured letter placeholder. It then asks the ImageLoader from AppController for the photo by
 * faculty id and swaps in a CircularBitmapDrawable when a bitmap arrives. The holder keeps the
 * returned ImageContainer so the next bind can cancel it.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.textdrawable.TextDrawable;
import com.selbera.coaching.ColorPalette;

import java.util.List;

public class FacultyAdapter extends RecyclerView.Adapter{

    /**
     * Last bound position, used only for vertical lists to pick the slide direction.
     */
    int lastPosition = 0;
    private Context context;
    private List<Faculty> faculty;
    private boolean horizontal = false;

    /**
     * Supplies the placeholder's background colour from the trimmed name.
     */
    private ColorPalette colorGenerator = ColorPalette.DEFAULT;

    /**
     * The list is raw-typed, so its elements are treated as Faculty only when they are read.
     */
    public FacultyAdapter(Context context, List faculty, boolean horizontal) {
        this.context = context;
        this.faculty = faculty;
        this.horizontal = horizontal;
    }

    @Override
    public int getItemCount() {
        return faculty.size();
    }

    @Override
    public FacultyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;

        if(horizontal)
            v = LayoutInflater.from(context).inflate(R.layout.each_faculty_horizontal, parent, false);
        else
            v = LayoutInflater.from(context).inflate(R.layout.each_faculty, parent, false);

        return new FacultyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        onBindViewHolder((FacultyViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(final FacultyViewHolder holder, final int position) {

        // drop the image request still pending for the previous row of this holder
        if (holder.imageContainer != null) {
            holder.imageContainer.cancelRequest();
            holder.imageContainer = null;
        }

        holder.tvFacultyName.setText(faculty.get(position).getName());
        holder.tvFacultyBio.setText(faculty.get(position).getBio());

        // letter placeholder until the photo is loaded
        if (faculty.get(position).getName() != null && !faculty.get(position).getName().trim().isEmpty()) {
            // The letter is the first character of the trimmed name, upper-cased. A null name, or
            // one that trims to empty, skips this step.
            TextDrawable drawable = TextDrawable.builder()
                    .build(String.valueOf(faculty.get(position).getName().trim().charAt(0)).toUpperCase(), colorGenerator.getColor(faculty.get(position).getName().trim()));
            // Example: a name of " ab cd " becomes the letter "A", coloured from the string "ab
            // cd".
            holder.ivFacultyImg.setImageDrawable(drawable);
        }

        // A new request starts on every bind; its container is stored so the next bind of this
        // holder can cancel it. The URL is built from the faculty id.
        holder.setImageContainer(AppController.getInstance().getImageLoader().get("https://media.example/coaching/author/" + faculty.get(position).getId() + ".jpg",
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Errors are only logged, leaving the letter placeholder in place.
                        Log.e("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isCached) {
                        // Volley's ImageLoader calls onResponse at once with a null bitmap when
                        // the image is not cached, so the placeholder stays until a real bitmap
                        // comes.
                        if (response.getBitmap() != null) {
                            CircularBitmapDrawable bitmapDrawable = new CircularBitmapDrawable(response.getBitmap());
                            holder.ivFacultyImg.setImageDrawable(bitmapDrawable);
                        }
                    }

                }));

        // Horizontal lists always slide in with false; vertical ones slide in with true when
        // position is at or past lastPosition, for example 4 after 3.
        if(horizontal || position < lastPosition)
            AnimationHelper.slideIn(holder, false);
        else
            AnimationHelper.slideIn(holder, true);

        lastPosition = position;
    }



    class FacultyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvFaculty)
        TextView tvFacultyName;

        @BindView(R.id.tvFacultyBio)
        TextView tvFacultyBio;

        @BindView(R.id.imgPic)
        ImageView ivFacultyImg;

        /**
         * Pending or finished image request for the row currently bound; null before the first
         * bind.
         */
        private ImageLoader.ImageContainer imageContainer;


        FacultyViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        void setImageContainer(ImageLoader.ImageContainer imageContainer) {
            this.imageContainer = imageContainer;
        }

    }
}
