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

    public static LocalDataSource getInstance() {
        if (instance == null) {
            instance = new LocalDataSource();
        }
        return instance;
    }

    @Override
    public void searchMaterials(Map<String, String> params, ListCallback callback) {
    }

    @Override
    public void loadChapters(Map<String, String> params, ReportCallback callback) {
    }

    @Override
    public void loadVariants(HashMap<String, String> params, GenericListCallback callback) {
    }

    @Override
    public void postVisitorRecord(Map<String, String> params, MessageCallback callback) {

    }

    @Override
    public void loadMaterial(String materialId, SessionCallback callback) {
    }

    @Override
    public void loadFaculty(String authorId, LessonCallback callback) {
    }

    @Override
    public void requestLoginOtp(final String memberId, String mobileNumber, final AssetUrlCallback callback) {
    }

    @Override
    public void loadSubscribedChapters(Map<String, String> params, ProgressCallback callback) {

    }

    @Override
    public void loadMaterialChapters(Map<String, String> params, ScheduleCallback callback) {

    }

    @Override
    public void sendAnalytics(java.util.Map<String, String> params) {

    }

    @Override
    public void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback) {

    }

    @Override
    public void loadSlides(HashMap<String, String> params, CourseListCallback callback) {

    }

    @Override
    public void loadFacultyStreams(String authorId, CategoryCallback callback) {

    }

    @Override
    public void loadFacultyList(String streamName, CourseCallback callback) {

    }

    @Override
    public void loadStreams(LessonListCallback callback) {

    }

    @Override
    public void loadFacultyMaterials(int authorId, FeedbackCallback callback) {

    }

    @Override
    public void loadPendriveTerms(ProfileCallback callback) {

    }

    @Override
    public void requestPlaybackOtp(HashMap<String, String> params, ProfileUpdateCallback callback) {

    }

    @Override
    public void requestVideoOtp(Map<String, String> params, RatingCallback callback) {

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
    public void loadEnrolledMaterials(Map<String, String> params, HistoryCallback callback) {

    }

    @Override
    public void loadFreeMaterials(Map<String, String> params, HistoryCallback callback) {

    }

    @Override
    public void loadModuleFeed(Map<String, String> params, String url, ExerciseListCallback callback) {

    }

    @Override
    public void loadSubjectMaterials(Subject subject, HistoryCallback callback) {

    }

    @Override
    public void postComment(Map<String, String> params, String url, ErrorMessageCallback callback) {

    }

    public void parseXml(InputStream inputStream, final AssetListCallback callback) {
        ArrayList<AppInfo> list = null;
        FeedParser feedParser = new FeedParser();
        try {
            list = feedParser.parseAppList(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        callback.onSuccess(list);
    }
}
