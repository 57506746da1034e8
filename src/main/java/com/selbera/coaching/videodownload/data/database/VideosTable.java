/*
 * Defines the videos table and maps between its rows and Video, Chapter2, Topic and
 * SubjectMaterial objects, with static builders for the QueryParams that DatabaseHelper runs. Rows
 * are keyed by the video's own id in _id, so inserting the same video twice conflicts, which
 * DatabaseHelper.insertOrUpdate turns into an update. The three grouped queries return one row per
 * chapter, topic or subject with the columns toChapters, toTopics and toSubjects read. toVideos
 * needs sub_topic_id, which only queryAll and queryByChapterAndTopic select.
 */
package com.selbera.coaching.videodownload.data.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;

public class VideosTable {
    public static String dropTableSql = "DROP TABLE IF EXISTS videos";
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS videos " +
            "(_id INTEGER ," +
            "title TEXT," +
            "url TEXT," +
            "local_path TEXT," +
            "download_status INTEGER," +
            "dw_ref INTEGER," +
            "progress INTEGER," +
            "chapter TEXT," +
            "topic TEXT," +
            "topic_id TEXT," +
            "chapter_id TEXT, " +
            "subject TEXT, " +
            "subject_id TEXT, " +
            "sub_topic_id TEXT, " +
            "lastplay TEXT, " +
            "thumbnail TEXT, " +
            "PRIMARY KEY(_id))";

    /**
     * Several columns hold other Video fields than their names suggest: subject gets the duration,
     * subject_id the description, lastplay the thumbnail URL and thumbnail the lesson name.
     * toVideos reads subject, subject_id and thumbnail back into the same fields, so both methods
     * must change together.
     */
    public static ContentValues toContentValues(Video video) {
        ContentValues values = new ContentValues();
        values.put("_id", video.getVideoId());
        values.put("title", video.getTitle());
        values.put("local_path", video.getVideoPath());
        values.put("download_status", video.getDownloadStatus());
        values.put("progress", video.getDownloadProgress());
        values.put("chapter", video.getChapterName());
        values.put("topic", video.getTopicName());
        values.put("chapter_id", video.getChapterId());
        values.put("topic_id", video.getTopicId());
        values.put("subject", video.getDuration());
        values.put("subject_id", video.getDescription());
        values.put("sub_topic_id", video.getSubTopicId());
        values.put("lastplay", video.getThumbnailUrl());
        values.put("thumbnail", video.getLessonName());

        return values;
    }

    public static QueryParams queryAll() {
        String[] columns = new String[]{"_id", "title", "url", "download_status", "local_path", "progress", "chapter", "chapter_id", "topic", "topic_id", "subject", "subject_id", "sub_topic_id", "thumbnail"};
        QueryParams params = new QueryParams(columns, null, null, null, null, null);
        return params;
    }

    /**
     * Grouping by chapter_id gives one row per chapter of the subject; the columns that are not
     * grouped come from an arbitrary row of each group.
     */
    public static QueryParams queryBySubjectId(String subjectId) {
        String[] columns = new String[]{"_id", "title", "url", "download_status", "local_path", "progress", "chapter", "chapter_id", "topic", "topic_id", "subject", "subject_id", "thumbnail"};
        String[] selectionArgs = new String[]{subjectId};
        String groupBy = "chapter_id";
        QueryParams params = new QueryParams(true, columns, "subject_id=?", selectionArgs, groupBy, null, null);
        return params;
    }

    /**
     * Grouping by topic name gives one row per topic in the chapter.
     */
    public static QueryParams queryByChapterId(String chapterId) {
        String[] columns = new String[]{"_id", "title", "url", "download_status", "local_path", "progress", "chapter", "chapter_id", "topic", "topic_id", "subject", "subject_id", "thumbnail"};
        String[] selectionArgs = new String[]{chapterId};
        String groupBy = "topic";
        QueryParams params = new QueryParams(true, columns, "chapter_id=?", selectionArgs, groupBy, null, null);
        return params;
    }

    /**
     * Returns the individual videos of one topic, matched by chapter id and topic name rather than
     * by topic_id.
     */
    public static QueryParams queryByChapterAndTopic(String chapterId, String topicName) {
        String[] columns = new String[]{"_id", "title", "url", "download_status", "local_path", "progress", "chapter", "chapter_id", "topic", "topic_id", "subject", "subject_id", "sub_topic_id", "thumbnail"};
        String[] selectionArgs = new String[]{chapterId, topicName};
        String selection = "chapter_id=? AND topic=?";
        QueryParams params = new QueryParams(columns, selection, selectionArgs, null, null, null);
        return params;
    }

    /**
     * Writes only download_status and progress, matching the row by the video id turned into a
     * string for the bind argument.
     */
    public static QueryParams updateStatusById(Video video) {
        ContentValues values = new ContentValues();
        values.put("download_status", video.getDownloadStatus());
        values.put("progress", video.getDownloadProgress());
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{String.valueOf(video.getVideoId())};
        QueryParams params = new QueryParams(values, whereClause, whereArgs);
        return params;
    }

    /**
     * Returns one row per subject_id across all videos, with no filter.
     */
    public static QueryParams queryDistinctSubjects() {
        String[] columns = new String[]{"_id", "title", "url", "download_status", "local_path", "progress", "chapter", "chapter_id", "topic", "topic_id", "subject", "subject_id", "thumbnail"};
        String groupBy = "subject_id";
        QueryParams params = new QueryParams(true, columns, null, null, groupBy, null, null);
        return params;
    }


    /**
     * Reads rows until the cursor is exhausted and then closes it, so the cursor cannot be reused.
     * getColumnIndex gives -1 for a column the query did not select, and reading index -1 fails.
     * _id is parsed from its text form, for example "42" to 42.
     */
    public static ArrayList<Video> toVideos(Cursor cursor) {
        ArrayList<Video> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Video video = new Video();
            video.setVideoId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
            video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            video.setVideoPath(cursor.getString(cursor.getColumnIndex("local_path")));
            video.setStrLink(cursor.getString(cursor.getColumnIndex("url")));
            video.setDownloadStatus(cursor.getInt(cursor.getColumnIndex("download_status")));
            video.setDownloadProgress(cursor.getInt(cursor.getColumnIndex("progress")));
            video.setChapterName(cursor.getString(cursor.getColumnIndex("chapter")));
            video.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
            video.setTopicName(cursor.getString(cursor.getColumnIndex("topic")));
            video.setTopicId(cursor.getString(cursor.getColumnIndex("topic_id")));
            video.setDuration(cursor.getString(cursor.getColumnIndex("subject")));
            video.setDescription(cursor.getString(cursor.getColumnIndex("subject_id")));
            video.setSubTopicId(cursor.getString(cursor.getColumnIndex("sub_topic_id")));
            video.setLessonName(cursor.getString(cursor.getColumnIndex("thumbnail")));
            list.add(video);
        }
        cursor.close();
        return list;
    }

    /**
     * Keeps only the chapter name and id of each row, then closes the cursor.
     */
    public static ArrayList<Chapter2> toChapters(Cursor cursor) {
        ArrayList<Chapter2> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Chapter2 chapter = new Chapter2();
            chapter.setChapterName(cursor.getString(cursor.getColumnIndex("chapter")));
            chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
            list.add(chapter);
        }
        cursor.close();
        return list;
    }

    /**
     * Keeps only the topic name; unlike toVideos and toChapters, this leaves the cursor open for
     * the caller to close.
     */
    public static ArrayList<Topic> toTopics(Cursor cursor) {
        ArrayList<Topic> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            Topic topic = new Topic();
            topic.setTopicName(cursor.getString(cursor.getColumnIndex("topic")));
            list.add(topic);
        }
        return list;
    }

    /**
     * A row whose subject_id is null or not a whole number, such as "abc", throws inside the try
     * and is skipped while the loop goes on; the cursor is left open.
     */
    public static ArrayList<SubjectMaterial> toSubjects(Cursor cursor) {
        ArrayList<SubjectMaterial> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                SubjectMaterial subject = new SubjectMaterial();
                subject.setSubjectName(cursor.getString(cursor.getColumnIndex("subject")));
                subject.setSubjectId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("subject_id"))));
                list.add(subject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return list;
    }
}
