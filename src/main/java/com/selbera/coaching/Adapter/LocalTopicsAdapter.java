/*
 * Shows a list of Topic names, one row for each entry of the list given to the constructor, and
 * reports the Topic of a tapped row to the listener set with setTopicListener. Rows are inflated
 * from each_local_topics, and ButterKnife fills in their title view when each holder is built.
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
import com.selbera.coaching.model.Topic;

import java.util.ArrayList;

public class LocalTopicsAdapter extends RecyclerView.Adapter<LocalTopicsAdapter.TopicsViewHolder> {

    private Context context;
    private ArrayList<Topic> topics;
    private OnTopicClickListener topicListener;

    /**
     * Keeps the caller's list itself, so later changes to that list show only after the caller
     * notifies the adapter.
     */
    public LocalTopicsAdapter(ArrayList<Topic> topics, Context context) {
        this.topics = topics;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return topics.size();
    }

    @Override
    public TopicsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_local_topics, viewGroup, false);
        return new TopicsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TopicsViewHolder viewHolder, final int position) {
        viewHolder.mTVTopic.setText(topics.get(position).getName());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setTopicListener must have been called before the first tap, because the
                // listener is used here with no null check.
                topicListener.onTopicClick(topics.get(position));
            }
        });
    }

    public void setTopicListener(OnTopicClickListener listener){
        this.topicListener = listener;
    }



    class TopicsViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_topic_title)
        TextView mTVTopic;


        public TopicsViewHolder(View itemView) {
            super(itemView);
            // Looks up the view binding for this holder and fills mTVTopic; it throws if the
            // layout lacks tv_topic_title.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnTopicClickListener{
        void onTopicClick(Topic topic);
    }

}
