/*
 * Lists Chapter2 items for an enrolled user, with one adapter-wide flag picking either expandable
 * rows showing an arrow or lock icon, or plain rows showing a duration. Binding marks chapters
 * whose access is "no" as locked, and wires clicks on open chapters to an optional
 * ChapterItemListener and then to the holder's arrow toggle. Each row slides in by comparing its
 * position with lastPosition. When a RecyclerView is passed in, each bind sets the recycled pool
 * size for the row's view type to zero, and any exception while binding is logged to Crashlytics.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;

import java.util.ArrayList;

public class EnrolledChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<Chapter2> chapters;
    private boolean expandable = true;
    /**
     * Optional; only the four-argument constructor sets it, and binding uses it only to shrink the
     * recycled pool.
     */
    private RecyclerView recyclerView;

    /**
     * Receives the chapter and the row's view group when an open chapter is clicked.
     */
    private FrChaptersEnrolled.ChapterItemListener chapterListener;

    /**
     * Last bound position, shared by all rows to choose each slide direction.
     */
    int lastPosition = 0;

    public EnrolledChapterAdapter(ArrayList<Chapter2> chapters, Context context, boolean expandable) {

        this.chapters = chapters;
        this.context = context;
        this.expandable = expandable;

    }
    public EnrolledChapterAdapter(ArrayList<Chapter2> chapters, Context context, boolean expandable, RecyclerView recyclerView) {

        this.chapters = chapters;
        this.context = context;
        this.expandable = expandable;
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Wrapping the whole bind means a failure, such as a null duration, leaves the row partly
        // filled but keeps the list running.
        try {

            // keep no recycled views of this type, so every row is created fresh
            if (recyclerView != null){
                recyclerView.getRecycledViewPool().setMaxRecycledViews(getItemViewType(position), 0);
            }

            if (holder instanceof ChapterViewHolder) {

                final ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
                // Access "no", "No" or "NO" locks the row, while a null access value leaves it
                // open; the result is captured below as finalIsLocked for the click handler.
                boolean isLocked = false;

                // "no" marks a chapter that is not accessible: show the lock icon
                if (chapters.get(position).getAccess() != null && chapters.get(position).getAccess().toLowerCase().equals("no")) {

                    ((ImageView) chapterViewHolder.mLlExpand.getChildAt(0)).setImageResource(R.drawable.ic_https_black_24dp);
                    isLocked = true;

                } else {
                    chapterViewHolder.mLlExpand.setVisibility(View.VISIBLE);
                    // a recycled holder may still show another chapter's lock or open arrow
                    ((ImageView) chapterViewHolder.mLlExpand.getChildAt(0)).setImageResource(R.drawable.ic_keyboard_arrow_down_black_24dp);
                    // Each open row starts collapsed, matching the down arrow just set, so a
                    // recycled holder does not carry over an old expanded state.
                    chapterViewHolder.expanded = false;
                }

                chapterViewHolder.mTvTitle.setText(chapters.get(position).getTitle());


                final boolean finalIsLocked = isLocked;
                chapterViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Clicks on locked rows pass through this empty branch with no effect.
                        if (finalIsLocked) {

                        } else {

                            // Without a listener (the syllabus sets none) only the arrow flips.
                            // The listener runs before the arrow flips and gets the position
                            // captured at bind time.
                            if (chapterListener != null)
                                chapterListener.onChapterClicked(chapters.get(position), (ViewGroup) holder.itemView);
                            chapterViewHolder.toggleExpanded();


                        }
                    }
                });

            } else {
                ChapterNonExpandableViewHolder chapterViewHolder = (ChapterNonExpandableViewHolder) holder;
                chapterViewHolder.mTvTitle.setText(chapters.get(position).getTitle());

                if (chapters.get(position).getDuration().trim().toLowerCase().equals("0"))
                    chapterViewHolder.mDuration.setText("");
                else
                    chapterViewHolder.mDuration.setText(chapters.get(position).getDuration() + " min");

            }

            // Position 7 bound after 6 slides in with true; 2 bound after 7 slides in with false.
            if (position >= lastPosition)
                AnimationHelper.slideIn(holder, true);
            else
                AnimationHelper.slideIn(holder, false);

            lastPosition = position;
        }catch(Exception e){
            Crashlytics.logException(e);
        }
    }

    /**
     * Can be set after rows are bound, because each click handler reads the field at click time.
     */
    public void setChapterListener(FrChaptersEnrolled.ChapterItemListener chapterListener) {
        this.chapterListener = chapterListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v;
        // The flag, not viewType, decides the layout, so every row in one adapter looks the same.
        if(expandable) {
            v = LayoutInflater.from(context).inflate(R.layout.each_chapter, parent, false);
            return new ChapterViewHolder(v);
        }
        else{
            v = LayoutInflater.from(context).inflate(R.layout.each_chapter_non_expandable, parent, false);
            return new ChapterNonExpandableViewHolder(v);
        }
    }

    class ChapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView mTvTitle;

        @BindView(R.id.llExapand)
        LinearLayout mLlExpand;

        /**
         * True while the arrow points up; reset to false on each open-chapter bind.
         */
        boolean expanded = false;

        public ChapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }


        /**
         * Flips expanded and shows the up arrow when it becomes true and the down arrow when it
         * becomes false; it changes only the icon, not the visibility of any child view.
         */
        void toggleExpanded() {
            if (expanded) {
                expanded = false;
                ((ImageView) mLlExpand.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            } else {
                expanded = true;
                ((ImageView) mLlExpand.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            }
        }


    }

    class ChapterNonExpandableViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvTitle)
        TextView mTvTitle;
        @BindView(R.id.duration)
        TextView mDuration;

        public ChapterNonExpandableViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

    }

}
