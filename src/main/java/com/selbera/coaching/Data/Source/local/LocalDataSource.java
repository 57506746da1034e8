/*
 * Local implementation of the data source contract, reached through a lazily created shared
 * instance. Every request-style override here returns at once without doing any work or calling
 * its callback, so a caller waiting on one of them gets no response. parseXml is the one method
 * that produces a result: it runs an XML stream through FeedParser into a list of AppInfo and
 * hands that list to an AssetListCallback on the calling thread.
 */
package com.selbera.coaching.Data.Source.local;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.selbera.coaching.FeedParser;
import com.selbera.coaching.model.AppInfo;
import com.selbera.coaching.model.Subject;

import org.xmlpull.v1.XmlPullParserException;

public class LocalDataSource implements LocalSource {
    private static LocalDataSource instance = null;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static LocalDataSource getInstance() {
        if (instance == null) {
            instance = new LocalDataSource();
        }
        return instance;
    }

    /**
     * Like each override below, this accepts its arguments and returns without invoking the
     * callback.
     */
    @Override
    public void searchMaterials(Map<String, String> params, ListCallback callback) {
    }

    @Override
    public void loadChapters(Map<String, String> params, ChapterListCallback callback) {
    }

    @Override
    public void loadVariants(HashMap<String, String> params, GenericListCallback callback) {
    }

    @Override
    public void postVisitorRecord(Map<String, String> params, MessageCallback callback) {

    }

    @Override
    public void loadMaterial(String materialId, MaterialCallback callback) {
    }

    @Override
    public void loadFaculty(String authorId, FacultyCallback callback) {
    }

    @Override
    public void requestLoginOtp(final String memberId, String mobileNumber, final LoginOtpCallback callback) {
    }

    @Override
    public void loadSubscribedChapters(Map<String, String> params, SubscribedChaptersCallback callback) {

    }

    @Override
    public void loadMaterialChapters(Map<String, String> params, MaterialChaptersCallback callback) {

    }

    @Override
    public void sendAnalytics(java.util.Map<String, String> params) {

    }

    @Override
    public void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback) {

    }

    @Override
    public void loadSlides(HashMap<String, String> params, SlideListCallback callback) {

    }

    @Override
    public void loadFacultyStreams(String authorId, FacultyStreamsCallback callback) {

    }

    @Override
    public void loadFacultyList(String streamName, FacultyListCallback callback) {

    }

    @Override
    public void loadStreams(StreamListCallback callback) {

    }

    @Override
    public void loadFacultyMaterials(int authorId, FacultyMaterialsCallback callback) {

    }

    @Override
    public void loadPendriveTerms(PendriveTermsCallback callback) {

    }

    @Override
    public void requestPlaybackOtp(HashMap<String, String> params, PlaybackOtpCallback callback) {

    }

    @Override
    public void requestVideoOtp(Map<String, String> params, VideoOtpCallback callback) {

    }

    @Override
    public void registerUser(Map<String, String> params, RegistrationCallback callback) {

    }

    @Override
    public void loginUser(Map<String, String> params, LoginCallback callback) {

    }

    @Override
    public void gcmLogout(Map<String, String> params, ObjectCallback callback) {

    }

    @Override
    public void loadEnrolledMaterials(Map<String, String> params, MaterialListCallback callback) {

    }

    @Override
    public void loadFreeMaterials(Map<String, String> params, MaterialListCallback callback) {

    }

    @Override
    public void loadModuleFeed(Map<String, String> params, String url, ExerciseListCallback callback) {

    }

    @Override
    public void loadSubjectMaterials(Subject subject, MaterialListCallback callback) {

    }

    @Override
    public void postComment(Map<String, String> params, String url, CommentCallback callback) {

    }

    /**
     * Parses on the caller's thread and always reports through onSuccess; there is no failure path
     * to the callback.
     */
    public void parseXml(InputStream inputStream, final AssetListCallback callback) {
        // Starts as null so that, if parsing throws, the callback still runs and receives null
        // instead of a list.
        ArrayList<AppInfo> list = null;
        FeedParser feedParser = new FeedParser();
        try {
            // Read and XML errors are only printed, and the stream is not closed here, so closing
            // it stays with the caller.
            list = feedParser.parseAppList(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        // Reached after success or after either caught exception, so callers must treat a null
        // list as the error signal.
        callback.onSuccess(list);
    }
}
