/*
 * Routes every DataSource request to one remote source and relays each result back through a fresh
 * wrapper callback. Each wrapper forwards onSuccess, onMessage, onError and onComplete unchanged
 * to the caller's own callback. Two extra methods, loadAppList and loadDownloads, sit outside the
 * interface and read from one of two local sources; which one is set depends on the constructor
 * that built the instance. Nothing is cached or transformed. Apart from delegation, the only side
 * effect is a debug log in syncVideoPlaybackStats. Results reach the caller on whatever thread the
 * underlying source uses, because each forward is a direct call.
 */
package com.selbera.coaching.Data.Source;

import android.util.Log;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.Data.Source.local.LocalDataSource;
import com.selbera.coaching.Data.Source.remote.RemoteDataSource;
import com.selbera.coaching.model.AppInfo;
import com.selbera.coaching.model.Category;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.DataCallbacks;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements DataSource by delegation, so it can be passed anywhere a DataSource is expected,
 * including in place of the remote source it wraps.
 */
public class DataRepository implements DataSource  {

    /**
     * The remote source that every DataSource method in this class delegates to. All three
     * constructors set it, and nothing in this class reassigns it afterwards.
     */
    private DataSource repository;
    private static DataRepository instance;
    /**
     * Set only by the constructor that takes the app LocalDataSource. loadAppList depends on it.
     */
    private LocalDataSource localSource;
    /**
     * Set only by the constructor that takes the video download LocalDataSource. loadDownloads
     * depends on it. A single instance therefore supports at most one of loadAppList and
     * loadDownloads.
     */
    private com.selbera.coaching.videodownload.data.LocalDataSource downloadSource;
    /**
     * Remote only. Both local sources stay null here, so loadAppList and loadDownloads throw
     * NullPointerException on an instance built this way.
     */
    public DataRepository(RemoteDataSource remoteDataSource) {
       // None of the interface methods checks repository for null, so passing null here makes
       // every one of them throw NullPointerException.
       this.repository = remoteDataSource;
    }

    /**
     * Enables loadAppList. loadDownloads still has a null source.
     */
    public DataRepository(RemoteDataSource remoteSource, LocalDataSource localSource) {
        this.repository = remoteSource;
        this.localSource = localSource;
    }
    /**
     * Enables loadDownloads. The app LocalDataSource stays null, so loadAppList throws
     * NullPointerException on an instance built this way. Both local source types share the simple
     * name LocalDataSource, so this parameter must be written fully qualified.
     */
    public DataRepository(RemoteDataSource remoteSource, com.selbera.coaching.videodownload.data.LocalDataSource localSource){
        this.repository = remoteSource;
        this.downloadSource = localSource;
    }


    /**
     * The author id is passed through unchanged. Results and errors reach the caller.
     */
    @Override
    public void loadFacultyMaterials(int authorId, FacultyMaterialsCallback callback) {
        // A new wrapper is created for each call and captures only the caller's callback, so
        // concurrent requests share no state in this class. Each of onSuccess, onError and
        // onComplete is forwarded as soon as the source calls it, so the caller sees them in the
        // order the source chose.
        repository.loadFacultyMaterials(authorId, new FacultyMaterialsCallback() {
            @Override
            public void onSuccess(ArrayList<SubjectMaterial2> subjectMaterial2s) {
                callback.onSuccess(subjectMaterial2s);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                // Errors arrive already as ErrorMapper.ErrorMessage values, so this class does no
                // mapping of exceptions or codes before passing them on.
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void loadStreams(StreamListCallback callback) {
        // The wrapper's list is named exercises, but it holds Stream objects as StreamListCallback
        // declares, and it is forwarded as received.
        repository.loadStreams(new StreamListCallback() {
            @Override
            public void onSuccess(ArrayList<Stream> exercises) {
                callback.onSuccess(exercises);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Not part of DataSource, so it can be called only through a DataRepository reference.
     * DownloadListCallback has no error or completion method, so a failure inside the download
     * source cannot reach the caller through this path.
     */
    public void loadDownloads(DownloadListCallback callback){
        downloadSource.loadVideoSummaries(new DataCallbacks.OnVideosLoaded() {
            @Override
            public void onVideosLoaded(ArrayList<Video> videos) {
                // The Video list is handed over exactly as received, with no copy or filtering
                // here.
                callback.onSuccess(videos);
            }
        });
    }

    /**
     * The terms arrive as a message string, not a model object.
     */
    @Override
    public void loadPendriveTerms(PendriveTermsCallback callback) {
        repository.loadPendriveTerms(new PendriveTermsCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * The Subject is passed unchanged. Reusing MaterialListCallback means the result is a raw List.
     */
    @Override
    public void loadSubjectMaterials(Subject subject, MaterialListCallback callback) {
        repository.loadSubjectMaterials(subject, new MaterialListCallback() {
            @Override
            public void onSuccess(List objects) {
                callback.onSuccess(objects);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Not part of DataSource. The stream goes straight to parseXml, and this method does not close
     * it itself. AssetListCallback has only onSuccess, so a parse failure produces no callback
     * from here.
     */
    public void loadAppList(InputStream stream, AssetListCallback callback){
        localSource.parseXml(stream, new AssetListCallback() {
            @Override
            public void onSuccess(ArrayList<AppInfo> appInfos) {
                callback.onSuccess(appInfos);
            }
        });
    }

    @Override
    public void loadMaterial(String materialId, MaterialCallback callback) {
        // The material id is sent to the remote source as a String. loadFacultyMaterials, by
        // contrast, takes an int author id.
        repository.loadMaterial(materialId, new MaterialCallback() {
            @Override
            public void onSuccess(ArrayList<SubjectMaterial2> courses) {
                callback.onSuccess(courses);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * The faculty arrives as one Faculty.
     */
    @Override
    public void loadFaculty(String authorId, FacultyCallback callback) {
        repository.loadFaculty(authorId, new FacultyCallback() {
            @Override
            public void onSuccess(Faculty faculty) {
                callback.onSuccess(faculty);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void loadFacultyList(String streamName, FacultyListCallback callback) {
        // The result is a raw List, so element types are not checked at compile time, and a caller
        // reading elements gets Object values it must cast. The wrapper's parameter name does not
        // reflect what the list holds.
        repository.loadFacultyList(streamName, new FacultyListCallback() {
            @Override
            public void onSuccess(List subjectMaterial2s) {
                callback.onSuccess(subjectMaterial2s);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * The author id goes to the remote source as is. There is no completion method for this
     * operation.
     */
    @Override
    public void loadFacultyStreams(String authorId, FacultyStreamsCallback callback) {
        repository.loadFacultyStreams(authorId, new FacultyStreamsCallback() {
            @Override
            public void onSuccess(ArrayList<Stream> streams) {
                callback.onSuccess(streams);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * The member id and mobile number are passed in the order the interface declares. The result is a
     * single string.
     */
    @Override
    public void requestLoginOtp(String memberId, String mobileNumber, LoginOtpCallback callback) {
        repository.requestLoginOtp(memberId, mobileNumber, new LoginOtpCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void loadSlides(HashMap<String, String> params, SlideListCallback callback) {
        // SlideListCallback has no onComplete, so the caller receives exactly one of onSuccess
        // with the Category list or onError.
        repository.loadSlides(params, new SlideListCallback() {
            @Override
            public void onSuccess(ArrayList<Category> categories) {
                    callback.onSuccess(categories);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void requestPlaybackOtp(HashMap<String, String> params, PlaybackOtpCallback callback) {
        // The reply reaches the caller as an unparsed string through onMessage.
        repository.requestPlaybackOtp(params, new PlaybackOtpCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void loadVariants(HashMap<String, String> params, GenericListCallback callback) {
        // onSuccess is a generic method: the source binds T when it calls it. The forward passes
        // the same List on with T unchanged, and there is no cast or element check here.
        repository.loadVariants(params, new GenericListCallback() {
            @Override
            public <T> void onSuccess(List<T> objects) {
                callback.onSuccess(objects);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback) {
        // Runs before delegation and calls params.toString(), so a null params throws
        // NullPointerException here rather than in the source. Every key and value in params is
        // written to the debug log under the tag DataRepository.
        Log.d("DataRepository", "syncVideoPlaybackStats: "+params.toString());
        repository.syncVideoPlaybackStats(params, new SyncCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void sendAnalytics(Map<String, String> params) {
        // No callback is taken, so the caller learns nothing about whether the send succeeded or
        // failed.
        repository.sendAnalytics(params);
    }

    @Override
    public void loadModuleFeed(Map<String, String> params, String url, ExerciseListCallback callback) {
        // Both params and url go through unchanged. ExerciseListCallback has no onComplete, so
        // only onSuccess or onError is relayed.
        repository.loadModuleFeed(params, url, new ExerciseListCallback() {
            @Override
            public void onSuccess(ArrayList<Exercise> exercises) {
                callback.onSuccess(exercises);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }


    /**
     * The url argument is passed alongside params unchanged.
     */
    @Override
    public void postComment(Map<String, String> params, String url, CommentCallback callback) {
        repository.postComment(params, url, new CommentCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void postVisitorRecord(Map<String, String> params, MessageCallback callback) {
        // The reply string is relayed unparsed through onMessage, and errors go through onError.
        repository.postVisitorRecord(params, new MessageCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void requestVideoOtp(Map<String, String> params, VideoOtpCallback callback) {
        repository.requestVideoOtp(params, new VideoOtpCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void searchMaterials(Map<String, String> params, ListCallback callback) {
        // Works like loadVariants but is typed on ArrayList: T is whatever the source supplies,
        // and it is passed on unchanged.
        repository.searchMaterials(params, new ListCallback() {
            @Override
            public <T> void onSuccess(ArrayList<T> objects) {
                callback.onSuccess(objects);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * Chapters arrive as Chapter2 lists. Success, error and completion are all relayed.
     */
    @Override
    public void loadChapters(Map<String, String> params, ChapterListCallback callback) {
        repository.loadChapters(params, new ChapterListCallback() {
            @Override
            public void onSuccess(ArrayList<Chapter2> chapter2s) {
                callback.onSuccess(chapter2s);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void loadMaterialChapters(Map<String, String> params, MaterialChaptersCallback callback) {
        // The single SubjectMaterial result, named schedule in the wrapper, is forwarded as is,
        // followed by whatever completion call the source makes.
        repository.loadMaterialChapters(params, new MaterialChaptersCallback() {
            @Override
            public void onSuccess(SubjectMaterial schedule) {
                callback.onSuccess(schedule);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    /**
     * Subscribed and material chapters both arrive as SubjectMaterial.
     */
    @Override
    public void loadSubscribedChapters(Map<String, String> params, SubscribedChaptersCallback callback) {
        repository.loadSubscribedChapters(params, new SubscribedChaptersCallback() {
            @Override
            public void onSuccess(SubjectMaterial schedule) {
                callback.onSuccess(schedule);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void loadEnrolledMaterials(Map<String, String> params, MaterialListCallback callback) {
        // Uses MaterialListCallback, like loadSubjectMaterials and loadFreeMaterials, so all three
        // deliver raw Lists and a caller can reuse one callback class across them.
        repository.loadEnrolledMaterials(params, new MaterialListCallback() {
            @Override
            public void onSuccess(List objects) {
                callback.onSuccess(objects);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }

    @Override
    public void gcmLogout(Map<String, String> params, ObjectCallback callback) {
        // The success value is generic: the source binds T at its call, and the forward passes the
        // object on without any cast.
        repository.gcmLogout(params, new ObjectCallback() {
            @Override
            public <T> void onSuccess(T object) {
                callback.onSuccess(object);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void registerUser(Map<String, String> params, RegistrationCallback callback) {
        // Registration and login each relay one message string or one error. Neither callback type
        // has onComplete.
        repository.registerUser(params, new RegistrationCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    @Override
    public void loginUser(Map<String, String> params, LoginCallback callback) {
        repository.loginUser(params, new LoginCallback() {
            @Override
            public void onMessage(String message) {
                callback.onMessage(message);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }
        });
    }

    /**
     * This and loadEnrolledMaterials both delegate to the same remote source. Any difference between them
     * lies in that source.
     */
    @Override
    public void loadFreeMaterials(Map<String, String> params, MaterialListCallback callback) {
        repository.loadFreeMaterials(params, new MaterialListCallback() {
            @Override
            public void onSuccess(List objects) {
                callback.onSuccess(objects);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                callback.onError(errorMessage);
            }

            @Override
            public void onComplete() {
                callback.onComplete();
            }
        });
    }
}
