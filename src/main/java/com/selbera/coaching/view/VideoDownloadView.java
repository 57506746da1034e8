package com.selbera.coaching.view;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;

/**
 * View for a subject's chapters: the chapter list, its expandable flag, the ebook link, downloaded
 * videos and a download request for one Video.
 */
public interface VideoDownloadView extends BaseView {
    void requestDownload(Video video);

    void renderChapters(ArrayList<Chapter2> chapters);
    void setExpandable(boolean expandable);
    void showError(String message);
    void setDownloadedVideos(ArrayList<Video> videos);
    void setPdfUrl(String link);
    void showLoading();
    void showContent();
}
