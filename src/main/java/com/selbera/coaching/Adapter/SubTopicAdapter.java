/*
 * Shows Video items as rows with a title and download controls, and forwards row, download, pause
 * and resume taps to a FrChaptersEnrolled.ChapterItemListener set through setListener. Each bind
 * does three things in order. It shows or hides the download area from the "offline_access"
 * remote-config flag, sets the controls from the video's download progress, and then lets the
 * download status override them. Only a download tap changes the list, by resetting progress to 0,
 * and then redraws every row.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.R;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;

import java.util.ArrayList;

public class SubTopicAdapter extends RecyclerView.Adapter<SubTopicAdapter.SubTopicViewholder> {

    private Context context;
    private ArrayList<Video> subTopics;
    private int position = 0;
    private FrChaptersEnrolled.ChapterItemListener subTopicListener;
    private FirebaseRemoteConfig remoteConfig;

    /**
     * The remote-config instance is taken once, but the flag is read on each bind, so a newly
     * activated value shows on the next bind.
     */
    public SubTopicAdapter(ArrayList<Video> subTopics, Context context){
        this.subTopics = subTopics;
        this.context = context;
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }


    @Override
    public int getItemCount() {
        return subTopics.size();
    }

    @Override
    public SubTopicViewholder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_sub_topic, viewGroup, false);
        return new SubTopicViewholder(view);
    }

    /**
     * Returns the backing list itself, so a caller that changes a Video's progress or status must
     * notify the adapter for the rows to redraw.
     */
    public ArrayList<Video> getSubTopics(){
        return this.subTopics;
    }

    @Override
    public void onBindViewHolder(final SubTopicViewholder viewHolder, final int position){

        // Holders are never reused for other rows. This matters because the bind below only
        // switches some views and never resets the rest, so a reused holder would keep the
        // previous video's visibility.
        viewHolder.setIsRecyclable(false);
        // getBoolean yields false when the key has no value, so the download area stays hidden
        // unless the flag is set to true.
        if(remoteConfig.getBoolean("offline_access")) {
            viewHolder.mDownloadArea.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.mDownloadArea.setVisibility(View.GONE);
        }
        final Video video = subTopics.get(position);
        viewHolder.mTvSubTopicName.setText(subTopics.get(position).getTitle());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setListener must have been called before any tap, because every handler here
                // calls the listener with no null check.
                subTopicListener.onVideoClicked(subTopics.get(position), (ViewGroup) viewHolder.itemView);

            }
        });

        viewHolder.mDownloadLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                subTopicListener.onDownloadClicked(subTopics.get(position), (ViewGroup) viewHolder.itemView);
                // Setting progress to 0 after notifying the listener makes the next bind take the
                // progress branch below, which shows the pause link and "0%".
                subTopics.get(position).setDownloadProgress(0);
                notifyDataSetChanged();
            }
        });
        // Progress of 0 or more counts as a started download. For example, progress 42 hides the
        // download link and shows the pause link, the progress container and "42%". A negative
        // value leaves the layout's own visibilities.
        if(subTopics.get(position).getDownloadProgress()>=0){
            viewHolder.mDownloadLink.setVisibility(View.GONE);
            viewHolder.mPauseLink.setVisibility(View.VISIBLE);
            viewHolder.mProgressContainer.setVisibility(View.VISIBLE);
            viewHolder.mTVDownloadProgressValue.setVisibility(View.VISIBLE);
            viewHolder.mTVDownloadProgressValue.setText(subTopics.get(position).getDownloadProgress()+"%");
        }


        viewHolder.mPauseLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.mDownloadLink.setVisibility(View.GONE);
                viewHolder.mPauseLink.setVisibility(View.GONE);
                viewHolder.mResumeLink.setVisibility(View.VISIBLE);
                // view is the pause link itself, so the cast to ViewGroup holds only if that link
                // is a ViewGroup in the layout; video is the item captured at bind time.
                subTopicListener.onPauseClicked(video, (ViewGroup) view);
            }
        });

        viewHolder.mResumeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.mDownloadLink.setVisibility(View.GONE);
                viewHolder.mPauseLink.setVisibility(View.VISIBLE);
                viewHolder.mResumeLink.setVisibility(View.GONE);
                subTopicListener.onResumeClicked(video, (ViewGroup) view);
            }
        });
        Log.d("SubTopicAdapter", "onBindViewHolder: onPrgress:"+video.getDownloadProgress()+" : "+video.getTitle());
        // raw download status codes of the video
        switch (video.getDownloadStatus()){
            // The cases are raw status numbers, named only by their log tags, and any status not
            // listed keeps what the progress branch set. For 2 or 500 the row looks as in that
            // branch, with the resume link also hidden.
            case 2:
            case 500:
                Log.d("SubTopicAdapter", "onBindViewHolder: STATUS_RUNNING");
                viewHolder.mDownloadLink.setVisibility(View.GONE);
                viewHolder.mResumeLink.setVisibility(View.GONE);
                viewHolder.mPauseLink.setVisibility(View.VISIBLE);
                viewHolder.mProgressContainer.setVisibility(View.VISIBLE);
                viewHolder.mTVDownloadProgressValue.setVisibility(View.VISIBLE);
                viewHolder.mTVDownloadProgressValue.setText(subTopics.get(position).getDownloadProgress()+"%");
                break;
            case 400:
                Log.d("SubTopicAdapter", "onBindViewHolder: DOWNLOAD_STATUS_COMPLETE");
                viewHolder.mDownloadLink.setVisibility(View.GONE);
                viewHolder.mPauseLink.setVisibility(View.GONE);
                // The container stays visible to hold the "Downloaded" text, while the progress
                // bar inside it is hidden.
                viewHolder.mProgressContainer.setVisibility(View.VISIBLE);
                viewHolder.mProgressDownload.setVisibility(View.GONE);

                viewHolder.mTVDownloadProgressValue.setVisibility(View.VISIBLE);
                viewHolder.mTVDownloadProgressValue.setText("Downloaded");
                break;
            case 700:
                Log.d("SubTopicAdapter", "onBindViewHolder: DOWNLOAD_STATUS_PAUSED");
                viewHolder.mDownloadLink.setVisibility(View.GONE);
                viewHolder.mPauseLink.setVisibility(View.GONE);
                viewHolder.mResumeLink.setVisibility(View.VISIBLE);
                break;
            // Statuses 16 and 300 have the same effect: the download link comes back and the
            // progress views are hidden, so the row can be downloaded again.
            case 16:
                Log.d("SubTopicAdapter", "onBindViewHolder: DOWNLOAD_STATUS_CANCELED");
                viewHolder.mDownloadLink.setVisibility(View.VISIBLE);
                viewHolder.mProgressContainer.setVisibility(View.GONE);
                viewHolder.mTVDownloadProgressValue.setVisibility(View.GONE);
                break;
            case 300:
                Log.d("SubTopicAdapter", "onBindViewHolder: DOWNLOAD_STATUS_CANCELED");
                viewHolder.mDownloadLink.setVisibility(View.VISIBLE);
                viewHolder.mProgressContainer.setVisibility(View.GONE);
                viewHolder.mTVDownloadProgressValue.setVisibility(View.GONE);
                break;
        }

    }


    public void setListener(FrChaptersEnrolled.ChapterItemListener listener){
        this.subTopicListener = listener;
    }


    class SubTopicViewholder extends RecyclerView.ViewHolder{

        @BindView(R.id.tvSubTopicName)
        TextView mTvSubTopicName;

        @BindView(R.id.ll_download)
        View mDownloadLink;

        @BindView(R.id.ll_pause)
        View mPauseLink;

        @BindView(R.id.ll_resume)
        View mResumeLink;

        @BindView(R.id.progress_download)
        ProgressBar mProgressDownload;

        @BindView(R.id.tv_download_percent)
        TextView mTVDownloadProgressValue;

        @BindView(R.id.ll_progress_container)
        ViewGroup mProgressContainer;

        @BindView(R.id.view_dl)
        ViewGroup mDownloadArea;


        public SubTopicViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
