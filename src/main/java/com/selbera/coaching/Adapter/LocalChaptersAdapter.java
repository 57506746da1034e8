/*
 * Lists Chapter2 items by title and reports a tapped chapter through OnChapterSelectedListener.
 * The row layout is fixed, the untyped bind call forwards to a typed overload, and the listener is
 * set separately after construction.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;

import java.util.ArrayList;

public class LocalChaptersAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<Chapter2> chapters;

    /**
     * Called without a null check on each click, so setChapterListener must run before any row can
     * be tapped.
     */
    private OnChapterSelectedListener listener;

    public LocalChaptersAdapter(ArrayList<Chapter2> chapters, Context context) {
        this.chapters = chapters;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public LocalChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v;
        v = LayoutInflater.from(context).inflate(R.layout.each_local_chapter, parent, false);
        return new LocalChapterViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder builds only LocalChapterViewHolder.
        onBindViewHolder((LocalChapterViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(final LocalChapterViewHolder holder, final int position) {

        holder.mTvChapterTitle.setText(chapters.get(position).getTitle());
        // The handler captures the bind-time position and reads the list on click, so it reports
        // whatever chapter sits at that index when tapped.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onChapterSelected(chapters.get(position));
            }
        });
    }

    public void setChapterListener(OnChapterSelectedListener listener) {

        this.listener = listener;
    }


    class LocalChapterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_chapter_title)
        TextView mTvChapterTitle;

        public LocalChapterViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public interface OnChapterSelectedListener {

        void onChapterSelected(Chapter2 chapter);

    }
}
