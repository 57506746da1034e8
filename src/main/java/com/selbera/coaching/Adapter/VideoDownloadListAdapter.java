/*
 * Shows video downloads in a RecyclerView. Each row has the title, chapter, topic, a status line
 * and a thumbnail loaded with Glide, plus an overflow PopupMenu whose entries depend on the
 * numeric download status. Taps on a row or a menu entry go to a VideoActionListener that the
 * caller sets through setListener. updateVideo keeps the list in step with status updates: it
 * replaces, removes or appends the matching Video and sends the matching notify call, so the
 * caller should not also change the list itself.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selbera.coaching.R;
import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;

public class VideoDownloadListAdapter extends RecyclerView.Adapter{

    private Context context;
    private ArrayList<Video> videos;
    private VideoActionListener listener;
    public VideoDownloadListAdapter(ArrayList<Video> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createDownloadedViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createDownloadedViewHolder is the only source of holders for this
        // adapter.
        bindVideo((DownloadedVideoViewHolder) holder, position);
    }

    public DownloadedVideoViewHolder createDownloadedViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.each_video, parent, false);
        return new DownloadedVideoViewHolder(view);
    }

    public void bindVideo(DownloadedVideoViewHolder holder, int position) {
        final Video video = videos.get(position);
        // The overflow and the percentage text are hidden first, because holders are reused. Only
        // the status branches below make them visible again.
        holder.mOverflow.setVisibility(View.GONE);
        holder.mTvProgressPrcent.setVisibility(View.GONE);
        // The progress bar is hidden for every status except 500.
        if (video.getDownloadStatus() != 500) {
            holder.mProgressDownload.setVisibility(View.GONE);
        }
        holder.mTVTitle.setText(video.getTitle());
        holder.mTVTitleChapter.setText(video.getChapterName());
        holder.mTVTitleTopic.setText(video.getTopicName());
        // The raw status number is shown, so a status of 200 reads "Status:200".
        holder.mTvDownloadStatus.setText("Status:" +video.getDownloadStatus());
        // A new PopupMenu is built on every bind. Menu item visibility and titles set below
        // therefore never carry over from an earlier row.
        final PopupMenu popup = new PopupMenu(context, holder.mOverflow);
        popup.inflate(R.menu.menu_video_download_overflow);
        // The thumbnail address is built from the video's lesson name with a 200x150 size suffix.
        // Glide then loads it center-cropped into the thumbnail view.
        String iconUrl = "https://i.vimeocdn.com/video/" + video.getLessonName() + "_200x150.jpg?r=pad";
        RequestOptions requestOptions = new RequestOptions().centerCrop();
        Glide.with(context).load(iconUrl).apply(requestOptions).into(holder.mImgThumbnail);
        MenuItem itemPause = popup.getMenu().findItem(R.id.item_pause);
        MenuItem itemResume = popup.getMenu().findItem(R.id.item_resume);
        MenuItem itemStop = popup.getMenu().findItem(R.id.item_stop);
        MenuItem itemViewCourse = popup.getMenu().findItem(R.id.item_view_course);
        // Show the progress, overlay and menu entries that fit the download status
        switch (video.getDownloadStatus()) {
            // Statuses 2 and 500 show the progress percentage, for example "42%", with the Pause
            // and Stop entries.
            case 2:
            case 500:
                holder.mTvProgressPrcent.setVisibility(View.VISIBLE);
                holder.mTvProgressPrcent.setText(video.getDownloadProgress() + "%");
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mOverflow.setVisibility(View.VISIBLE);
                itemPause.setVisible(true);
                itemResume.setVisible(false);
                itemStop.setVisible(true);
                break;

            // Status 400 removes the overlay and turns the Stop entry into "Delete". It is the
            // only status that shows the View course entry.
            case 400:
                holder.mOverlay.setVisibility(View.GONE);
                holder.mOverflow.setVisibility(View.VISIBLE);
                itemPause.setVisible(false);
                itemResume.setVisible(false);
                itemStop.setTitle("Delete");
                itemStop.setVisible(true);
                itemViewCourse.setVisible(true);
                break;
            // Status 200 shows "Queued" in place of a percentage and offers Resume instead of
            // Pause.
            case 200:
                holder.mProgressDownload.setVisibility(View.GONE);
                holder.mTvProgressPrcent.setVisibility(View.VISIBLE);
                holder.mTvProgressPrcent.setText("Queued");
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mOverflow.setVisibility(View.VISIBLE);
                itemPause.setVisible(false);
                itemResume.setVisible(true);
                itemStop.setVisible(true);
                break;

            // Status 300 hides the percentage text, so its "Cancelled" label is not visible.
            case 300:
                holder.mProgressDownload.setVisibility(View.GONE);
                holder.mTvProgressPrcent.setVisibility(View.GONE);
                holder.mTvProgressPrcent.setText("Cancelled");
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mOverflow.setVisibility(View.VISIBLE);
                itemPause.setVisible(false);
                itemResume.setVisible(true);
                itemStop.setVisible(true);
                break;
            // Status 700 shows "Paused" and offers Resume and Stop.
            case 700:
                holder.mProgressDownload.setVisibility(View.GONE);
                holder.mTvProgressPrcent.setVisibility(View.VISIBLE);
                holder.mTvProgressPrcent.setText("Paused");
                holder.mOverlay.setVisibility(View.VISIBLE);
                holder.mOverflow.setVisibility(View.VISIBLE);
                itemPause.setVisible(false);
                itemResume.setVisible(true);
                itemStop.setVisible(true);
                break;
        }
        holder.mOverflow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu listener is attached when the overflow is tapped. It reports the Video
                // that was captured at bind time for this row.
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        switch (menuItem.getItemId()) {
                            case R.id.item_resume:
                                listener.onResume(video);
                                break;

                            case R.id.item_pause:
                                listener.onPause(video);
                                break;

                            case R.id.item_stop:
                                listener.onStop(video);
                                break;

                            case R.id.item_view_course:
                                listener.onViewCourse(video);
                                break;
                        }

                        // Returning false tells PopupMenu the click was not consumed here. The
                        // listener has already been called by this point.
                        return false;
                    }
                });
                popup.show();
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every tap on the row itself is reported, whatever the download status. A
                // listener must be set before the first tap.
                listener.onItemClick(video);
            }
        });
    }

    /**
     * This must be called before the user can tap a row or a menu entry, because those handlers
     * call the listener without checking it.
     */
    public void setListener(VideoActionListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the download screen. Each method receives the Video of the row or menu entry
     * that was tapped.
     */
    public interface VideoActionListener {
        void onItemClick(Video video);
        void onResume(Video video);
        void onPause(Video video);
        void onStop(Video video);
        void onViewCourse(Video video);
    }

    class DownloadedVideoViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView mTVTitle;
        @BindView(R.id.title_chapter)
        TextView mTVTitleChapter;
        @BindView(R.id.title_topic)
        TextView mTVTitleTopic;
        @BindView(R.id.tv_status)
        TextView mTvDownloadStatus;
        @BindView(R.id.progress_download)
        ProgressBar mProgressDownload;
        @BindView(R.id.img_thumb)
        ImageView mImgThumbnail;
        @BindView(R.id.tv_progres_percent)
        TextView mTvProgressPrcent;
        @BindView(R.id.v_overlay)
        View mOverlay;
        @BindView(R.id.v_overflow)
        View mOverflow;

        public DownloadedVideoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Matches the Video by equals. If it is known, it is replaced in place, or removed when its
     * status is 300; otherwise it is appended. For example, in a three-row list, a known video at
     * index 1 with status 700 triggers set(1) and notifyItemChanged(1), while an unknown video is
     * added at index 3 and triggers notifyItemInserted(3).
     */
    public void updateVideo(Video video) {
        // The index is read before any removal, so notifyItemRemoved reports the row's old
        // position.
        int position = videos.indexOf(video);
        if (videos.contains(video)) {
            if (video.getDownloadStatus() == 300) {
                videos.remove(video);
                notifyItemRemoved(position);
            } else {
                videos.set(position, video);
                notifyItemChanged(position);
            }
        } else {
            videos.add(video);
            notifyItemInserted(videos.size() - 1);
        }
    }
}
