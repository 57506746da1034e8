/*
 * Declares the data operations the app uses, each paired with the callback interface it reports
 * through. Every operation returns void. Results come back through a callback, as onSuccess with a
 * typed value or onMessage with a raw string, and most callbacks also carry onError with an
 * ErrorMapper.ErrorMessage; some add onComplete. sendAnalytics is the one operation with no
 * callback at all. DataRepository implements this interface by delegating each method to a remote
 * source.
 */
package com.selbera.coaching.Data.Source;

import com.selbera.coaching.ErrorMapper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callback types are nested, so they are referred to as DataSource.LoginCallback and so on.
 * Several have the same shape, onMessage plus onError, but they are distinct types, so an object
 * of one cannot be passed where another is expected.
 */
public interface DataSource {
    /**
     * Used by registerUser. The reply arrives as one string in onMessage.
     */
    interface RegistrationCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }

    interface LoginCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * Takes a raw List, so elements reach the caller as untyped Object values. Shared by
     * loadSubjectMaterials, loadEnrolledMaterials and loadFreeMaterials.
     */
    interface MaterialListCallback {
        void onSuccess(List objects);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    /**
     * The implementer binds T at each onSuccess call, so the caller's implementation must cope
     * with whatever object type arrives. Among the operations here, only gcmLogout uses it.
     */
    interface ObjectCallback {
        <T> void onSuccess(T object);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface ChapterListCallback {
        void onSuccess(ArrayList<Chapter2> chapter2s);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    /**
     * Identical in shape to MaterialChaptersCallback but a separate type, so
     * loadSubscribedChapters and loadMaterialChapters cannot share one callback object.
     */
    interface SubscribedChaptersCallback {
        void onSuccess(SubjectMaterial subjectMaterial);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface MaterialChaptersCallback {
        void onSuccess(SubjectMaterial subjectMaterial);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface CommentCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface FacultyStreamsCallback {
        void onSuccess(ArrayList<Stream> streams);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface VideoOtpCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * T is chosen by the implementer at each onSuccess call, not by the caller, so the caller's
     * override receives an ArrayList whose element type it cannot check.
     */
    interface ListCallback {
        <T> void onSuccess(ArrayList<T> objects);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface MessageCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * The same as ListCallback but typed on List instead of ArrayList. Used by loadVariants.
     */
    interface GenericListCallback {
        <T> void onSuccess(List<T> objects);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface FacultyCallback {
        void onSuccess(Faculty faculty);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    /**
     * A raw List, unlike StreamListCallback, so elements are untyped Object values.
     */
    interface FacultyListCallback {
        void onSuccess(List faculties);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface StreamListCallback {
        void onSuccess(ArrayList<Stream> streams);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface ExerciseListCallback {
        void onSuccess(ArrayList<Exercise> exercises);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * Has no onError or onComplete, so an implementer can report only success.
     */
    interface DownloadListCallback{
        void onSuccess(ArrayList<Video> videos);
    }
    interface PendriveTermsCallback {
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * Like DownloadListCallback, it can signal only success, with a list of AppInfo.
     */
    interface AssetListCallback{
        void onSuccess(ArrayList<AppInfo> appInfos);
    }
    interface MaterialCallback {
        void onSuccess(ArrayList<SubjectMaterial2> subjectMaterial2s);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface SlideListCallback {
        void onSuccess(ArrayList<Category> categories);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface FacultyMaterialsCallback {
        void onSuccess(ArrayList<SubjectMaterial2> subjectMaterial2s);
        void onError(ErrorMapper.ErrorMessage errorMessage);
        void onComplete();
    }
    interface LoginOtpCallback{
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface PlaybackOtpCallback{
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    interface SyncCallback{
        void onMessage(String message);
        void onError(ErrorMapper.ErrorMessage errorMessage);
    }
    /**
     * Both take their request fields as a string map and return only a message string, not a typed
     * object.
     */
    void registerUser(Map<String, String> params, RegistrationCallback callback);
    void loginUser(Map<String, String> params, LoginCallback callback);
    void loadSubjectMaterials(Subject subject, MaterialListCallback callback);
    void loadEnrolledMaterials(Map<String, String> params, MaterialListCallback callback);
    void loadFreeMaterials(Map<String, String> params, MaterialListCallback callback);
    void gcmLogout(Map<String, String> params, ObjectCallback callback);
    void loadChapters(Map<String, String> params, ChapterListCallback callback);
    void loadSubscribedChapters(Map<String, String> params, SubscribedChaptersCallback callback);
    void loadMaterialChapters(Map<String, String> params, MaterialChaptersCallback callback);
    void searchMaterials(Map<String, String> params, ListCallback callback);
    /**
     * The int is the faculty's author id.
     */
    void loadFacultyMaterials(int authorId,FacultyMaterialsCallback callback);
    void requestVideoOtp(Map<String, String> params, VideoOtpCallback callback);
    void postVisitorRecord(Map<String, String> params, MessageCallback callback);
    /**
     * postComment and loadModuleFeed are the only operations that take a url alongside params.
     */
    void postComment(Map<String, String> params, String url, CommentCallback callback);
    void loadModuleFeed(Map<String, String> params, String url, ExerciseListCallback callback);
    /**
     * The only operation with no callback, so an implementer has no way to report a result to the
     * caller.
     */
    void sendAnalytics(Map<String, String> params);
    /**
     * These four take HashMap rather than Map, so a caller holding another Map type must copy it
     * into a HashMap before calling.
     */
    void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback);
    void requestPlaybackOtp(HashMap<String, String> params, PlaybackOtpCallback callback);
    void loadSlides(HashMap<String, String> params, SlideListCallback callback);
    void loadVariants(HashMap<String, String> params, GenericListCallback callback);
    void requestLoginOtp(String memberId, String mobileNumber, LoginOtpCallback callback);
    void loadFacultyStreams(String authorId, FacultyStreamsCallback callback);
    void loadFacultyList(String streamName, FacultyListCallback callback);
    void loadFaculty(String authorId, FacultyCallback callback);
    void loadMaterial(String materialId, MaterialCallback callback);
    /**
     * The only two operations that take no input besides their callback.
     */
    void loadPendriveTerms(PendriveTermsCallback callback);
    void loadStreams(StreamListCallback callback);
}
