/*
 * Serves the enrolled-chapters screen through a VideoDownloadView. The two loadChapters overloads
 * either render chapters the caller already holds or fetch them from the repository. queueDownload
 * turns a video OTP reply into a download link and hands the filled-in Video to the view, and
 * loadDownloadedVideos lists saved downloads. The playVideo overloads forward a Bundle or a Video
 * to the fragment callbacks. detachView clears view, and every view call inside a repository
 * callback checks it first, so answers that arrive after detaching are dropped.
 */
package com.selbera.coaching.presenter;

import android.os.Bundle;

import com.selbera.coaching.AppUtils;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.VideoDownloadView;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;

import java.util.ArrayList;
import java.util.Map;

public class EnrolledChaptersPresenter {

    /**
     * Set to null by detachView; repository callbacks check it before each use.
     */
    private VideoDownloadView view;
    private DataRepository repository;
    private String subjectId;

    public EnrolledChaptersPresenter(VideoDownloadView view, String subjectId, DataRepository repository) {
        this.view = view;
        this.repository = repository;
        this.subjectId = subjectId;

    }

    public void detachView() {
        view = null;
    }

    public void playVideo(FrChaptersEnrolled.EnrolledChaptersCallbacks  callbacks, Bundle bundle) {
        callbacks.onBundleReady(bundle);
    }

    public void playVideo(FrChaptersEnrolled.EnrolledChaptersCallbacks callbacks, Video video){
        callbacks.onVideoSelected(video);
    }

    public void loadChapters(ArrayList<Stream> data, ArrayList<Chapter2> items, Map<String, String> pars) {
        // Non-null items means the caller already holds the chapters, so no request is sent and no
        // loading is shown; an empty but non-null list is rendered as it is.
        if (items != null) {
            view.renderChapters(items);
        } else {
            if (view != null) {
                view.showLoading();
            }

            // Subscribed chapters come from loadSubscribedChapters; the other overload uses
            // loadMaterialChapters and also sets expandability.
            repository.loadSubscribedChapters(pars, new DataSource.SubscribedChaptersCallback() {
                @Override
                public void onSuccess(SubjectMaterial subjectMaterial) {
                    if (view != null) {
                        view.renderChapters(subjectMaterial.getChapters());
                        view.showContent();

                        // An ebook id of zero or below sets no link. Otherwise the file name is
                        // AppUtils.md5Hex of the id's decimal string plus .zip, e.g. md5Hex("12")
                        // for id 12.
                        if (subjectMaterial.getEbookId() > 0) {
                            view.setPdfUrl("https://coachingsite.example/coaching/ebooks/" + AppUtils.md5Hex(String.valueOf(subjectMaterial.getEbookId())) + ".zip");
                        }
                    }
                }

                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.showContent();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.showContent();
                        // onComplete is reported as no active subject being found.
                        view.showError("No active subject found");
                    }
                }
            });



        }
    }

    /**
     * Uses the same cached-items rule as the other loadChapters. Here onComplete only restores
     * content and shows no message.
     */
    public void loadChapters(ArrayList<Chapter2> items, Map<String, String> pars) {
        if (items != null) {
            view.renderChapters(items);
        } else {
            if (view != null) {
                view.showLoading();
            }

            repository.loadMaterialChapters(pars, new DataSource.MaterialChaptersCallback() {
                @Override
                public void onSuccess(SubjectMaterial subjectMaterial) {
                    if (view != null) {
                        // Expandability follows the material's free flag and is set before the
                        // chapters are rendered.
                        view.setExpandable(subjectMaterial.isFree());
                        view.renderChapters(subjectMaterial.getChapters());
                        view.showContent();
                    }
                }

                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.showContent();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.showContent();
                    }
                }
            });
        }
    }

    public void queueDownload(Map<String, String> pars, final Video video, final Chapter2 chapter, final Topic topic) {
        // The OTP request runs first, and only its reply completes the Video.
        repository.requestVideoOtp(pars, new DataSource.VideoOtpCallback() {
            @Override
            public void onMessage(String msg) {

                String videoId = String.valueOf(video.getVideoId());

                // The reply becomes the s query value of a link built from the video id, e.g. id
                // 42 and reply "abc" give a link ending in 42.sd.mp4?s=abc.
                String videoUrl = "https://player.vimeo.com/external/" + videoId + ".sd.mp4?s=" + msg;

                // The Video is updated even when view is null; only the download request depends
                // on the view. chapter and topic must be non-null because their names are read
                // here.
                video.setStrLink(videoUrl);
                video.setChapterName(chapter.getName());
                video.setTopicName(topic.getTitle());

                if (view != null) {
                    view.requestDownload(video);
                }
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {

            }
        });
    }

    public void loadDownloadedVideos() {
        // The callback only handles success, so the view is updated only when downloads load.
        repository.loadDownloads(new DataSource.DownloadListCallback() {
            @Override
            public void onSuccess(ArrayList<Video> items) {
                if (view != null) {
                    view.setDownloadedVideos(items);
                }
            }
        });
    }

}
