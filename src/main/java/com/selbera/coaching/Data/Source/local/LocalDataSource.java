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
    public void fetchNotifications(Map<String, String> params, ListCallback callback) {
    }

    @Override
    public void loadReports(Map<String, String> params, ReportCallback callback) {
    }

    @Override
    public void submitAnswers(HashMap<String, String> params, GenericListCallback callback) {
    }

    @Override
    public void postFeedback(Map<String, String> params, MessageCallback callback) {

    }

    @Override
    public void loadSession(String sessionId, SessionCallback callback) {
    }

    @Override
    public void loadLessonById(String lessonId, LessonCallback callback) {
    }

    @Override
    public void loadAssetUrl(final String assetId, String url, final AssetUrlCallback callback) {
    }

    @Override
    public void loadProgress(Map<String, String> params, ProgressCallback callback) {

    }

    @Override
    public void loadSchedule(Map<String, String> params, ScheduleCallback callback) {

    }

    @Override
    public void saveSettings(java.util.Map<String, String> params) {

    }

    @Override
    public void syncVideoPlaybackStats(HashMap<String, String> params, SyncCallback callback) {

    }

    @Override
    public void searchCourses(HashMap<String, String> params, CourseListCallback callback) {

    }

    @Override
    public void loadCategory(String categoryId, CategoryCallback callback) {

    }

    @Override
    public void loadCourse(String courseId, CourseCallback callback) {

    }

    @Override
    public void loadExercises(LessonListCallback callback) {

    }

    @Override
    public void loadFeedbackPage(int page, FeedbackCallback callback) {

    }

    @Override
    public void loadProfile(ProfileCallback callback) {

    }

    @Override
    public void updateProfile(HashMap<String, String> params, ProfileUpdateCallback callback) {

    }

    @Override
    public void submitRating(Map<String, String> params, RatingCallback callback) {

    }

    @Override
    public void registerUser(Map<String, String> params, RegistrationCallback callback) {

    }

    @Override
    public void loginUser(Map<String, String> params, LoginCallback callback) {

    }

    @Override
    public void loadSummary(Map<String, String> params, ObjectCallback callback) {

    }

    @Override
    public void loadHistory(Map<String, String> params, HistoryCallback callback) {

    }

    @Override
    public void loadHistoryFromServer(Map<String, String> params, HistoryCallback callback) {

    }

    @Override
    public void loadRecommendations(Map<String, String> params, String url, ExerciseListCallback callback) {

    }

    @Override
    public void loadUserInfo(Subject subject, HistoryCallback callback) {

    }

    @Override
    public void changePassword(Map<String, String> params, String s, ErrorMessageCallback callback) {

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
