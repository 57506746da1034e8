/*
 * Shows a list of Chapter2 items in a RecyclerView, with one row layout chosen for the whole
 * adapter by the expandable flag given at construction. onCreateViewHolder inflates either the
 * expandable row or the row with a duration label. onBindViewHolder fills the title, and the
 * duration where the row has one, then plays a slide-in whose direction depends on the previous
 * bound position held in lastPosition.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;

import java.util.ArrayList;

public class ChaptersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList<Chapter2> chapters;
    private boolean expandable ;
    /**
     * Position of the last bound row, starting at 0; the next bound position is compared with it
     * to choose the slide direction.
     */
    int lastPosition = 0;

    public ChaptersAdapter(ArrayList<Chapter2> chapters, Context context, boolean expandable) {
        this.chapters = chapters;
        this.context = context;
        this.expandable = expandable;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder type follows the expandable flag, since every row uses the same view type.
        if(holder instanceof ChapterViewHolder){
            ChapterViewHolder chapterViewHolder = (ChapterViewHolder) holder;
            chapterViewHolder.mTvTitle.setText(chapters.get(position).getTitle());

            chapterViewHolder.itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                }
            });

        }
        else {
            ChapterNonExpandableViewHolder chapterViewHolder = (ChapterNonExpandableViewHolder) holder;
            // Duration example: "15" becomes "15 min", while " 0 " trims to "0" and leaves the
            // label empty.
            chapterViewHolder.mTvTitle.setText(chapters.get(position).getTitle());

            // a duration of "0" is shown as an empty label
            if(chapters.get(position).getDuration().trim().toLowerCase().equals("0"))
                chapterViewHolder.mDuration.setText("");
            else
                chapterViewHolder.mDuration.setText(chapters.get(position).getDuration()+" min");

        }


        // Scrolling down binds rising positions, so 4 then 5 slides in with true; binding 3 after
        // 5 slides in with false.
        if (position >= lastPosition)
            AnimationHelper.slideIn(holder, true);
        else
            AnimationHelper.slideIn(holder, false);
        lastPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        View v;
        // The flag, not viewType, picks the layout, so all rows share one layout.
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

        boolean expanded = false;

        public ChapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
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
