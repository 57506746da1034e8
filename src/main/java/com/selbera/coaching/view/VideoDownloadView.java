package com.selbera.coaching.view;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;

/**
 * View for downloads: a single Video, a Video list, Chapter2 courses, a progress flag and a second
 * message channel.
 */
public interface VideoDownloadView extends BaseView {
    void showDownload(Video video);

    void showCourses(ArrayList<Chapter2> courses);
    void setProgressVisible(boolean b);
    void showMessage2(String message);
    void showDownloads(ArrayList<Video> videos);
}
