/*
 * Shows a list of Topic names with an arrow that flips on each tap, and forwards each tap to a
 * FrChaptersEnrolled.ChapterItemListener set through setListener. Rows come from each_topic, and
 * every bind also calls AnimationHelper.slideIn on the holder with false.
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

import com.selbera.coaching.R;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;

import java.util.ArrayList;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.TopicsViewHolder> {

    private Context context;
    private ArrayList<Topic> topics;
    private int position = 0;
    private FrChaptersEnrolled.ChapterItemListener listener;

    public TopicsAdapter(ArrayList<Topic> topics, Context context) {
        this.topics = topics;
        this.context = context;
    }

    @Override
    public TopicsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_topic, viewGroup, false);
        return new TopicsViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public void onBindViewHolder(final TopicsViewHolder viewHolder, final int position){
        // Only the name is set on bind; the arrow icon and the expanded flag stay as the holder
        // already has them.
        viewHolder.mTvTopicName.setText(topics.get(position).getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener hears of the tap before the arrow flips, and it must be set first
                // because it is called without a null check.
                listener.onTopicClicked(topics.get(position), (ViewGroup) viewHolder.itemView);
                viewHolder.toggleExpanded();
            }
        });
        AnimationHelper.slideIn(viewHolder, false);
    }

    public void setListener(FrChaptersEnrolled.ChapterItemListener listener){
        this.listener = listener;
    }

    class TopicsViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.tvTopicName)
        TextView mTvTopicName;

        @BindView(R.id.llExapand)
        LinearLayout mLlExpand;

        /**
         * The flag belongs to the holder, not to the Topic, so a holder reused for another row
         * starts from whatever state it last had.
         */
        boolean expanded = false;

        public TopicsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        // flips the arrow icon between expanded and collapsed
        void toggleExpanded(){
            // Each call inverts expanded and sets the matching arrow: false becomes true with the
            // up arrow, and true becomes false with the down arrow.
            if(expanded){
                expanded = false;
                ((ImageView)mLlExpand.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_black_24dp));
            }
            else{
                expanded = true;
                ((ImageView)mLlExpand.getChildAt(0)).setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_black_24dp));
            }
        }
    }
}
