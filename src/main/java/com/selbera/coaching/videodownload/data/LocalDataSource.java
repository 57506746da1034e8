/*
 * Reads and writes the local videos and playback_stats tables through DatabaseHelper. VideosTable
 * and PlaybackStatsTable build the selections, values and SQL, and turn cursors into model lists.
 * Every method runs its query on the caller's thread and calls the given callback before
 * returning. Playback stats move through a sync_status field: loadUnsyncedPlaybackStats claims
 * rows by setting it to "1", updatePlaybackStats writes a changed status back, and
 * deletePlaybackStats removes uploaded rows. SyncDownload drives this cycle.
 */
package com.selbera.coaching.videodownload.data;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.database.DatabaseHelper;
import com.selbera.coaching.videodownload.data.database.PlaybackStatsTable;
import com.selbera.coaching.videodownload.data.database.VideosTable;

import java.util.ArrayList;
import java.util.HashMap;

public class LocalDataSource implements DataCallbacks {
    private DatabaseHelper database;
    /**
     * The shared instance, created lazily by getInstance. The public constructor builds separate
     * instances that do not replace it.
     */
    private static LocalDataSource instance;

    public LocalDataSource(DatabaseHelper database) {
        this.database = database;
    }

    /**
     * Builds the instance on the first call from the application context, so the held
     * DatabaseHelper does not keep an Activity alive. Later calls ignore their context argument.
     */
    public static LocalDataSource getInstance(Context context) {
        if (instance == null) {
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(context.getApplicationContext());
            instance = new LocalDataSource(dbHelper);
        }
        return instance;
    }

    public void loadTopicsOfChapter(final Chapter2 chapter, final OnListLoaded callback) {
        // Runs a distinct query on videos filtered by the chapter's id, and VideosTable.toTopics
        // turns the rows into Topic objects.
        Cursor cursor = database.queryDistinct("videos", VideosTable.queryByChapterId(chapter.getChapterId()));
        Log.d("LocalDataSource", "getChaptersLocal: ");
        ArrayList<Topic> topics = VideosTable.toTopics(cursor);
        Log.d("LocalDataSource", "getChaptersLocal: " + topics.toString());
        callback.onListLoaded(topics);
    }

    public void loadChaptersOfSubject(final SubjectMaterial subject, final OnChaptersLoaded callback) {
        // Converts the numeric subject id to a String before it goes into the selection.
        Cursor cursor = database.queryDistinct("videos", VideosTable.queryBySubjectId(String.valueOf(subject.getSubjectId())));
        Log.d("LocalDataSource", "getChaptersLocal: ");
        ArrayList<Chapter2> chapter2s = VideosTable.toChapters(cursor);
        Log.d("LocalDataSource", "getChaptersLocal: " + chapter2s.toString());
        callback.onChaptersLoaded(chapter2s);
    }

    public void loadVideosOfLesson(final Topic lesson, final OnListLoaded callback) {
        // Matches on the lesson's chapter id together with the lesson's name as the topic, not on
        // a topic id.
        Cursor cursor = database.query2("videos", VideosTable.queryByChapterAndTopic(lesson.getChapterId(), lesson.getName()));
        Log.d("LocalDataSource", "getChaptersLocal: ");
        ArrayList<Video> videos = VideosTable.toVideos(cursor);
        Log.d("LocalDataSource", "getChaptersLocal: " + videos.toString());
        callback.onListLoaded(videos);
    }

    public void saveVideo(Video video) {
        // Passes both the full row values and the by-id selection, so
        // DatabaseHelper.insertOrUpdate decides whether the row is written new or over an existing
        // one.
        database.insertOrUpdate(
                "videos",
                VideosTable.toContentValues(video),
                VideosTable.updateStatusById(video)
        );
    }

    /** Loads all stats not yet marked "1", marks them "1" and hands them to the callback. */
    public void loadUnsyncedPlaybackStats(OnPlaybackStatsLoaded callback) {

        ArrayList<HashMap> stats = PlaybackStatsTable.toMaps(
                database.query2(
                        "playback_stats",
                        (PlaybackStatsTable.queryAll())
                )
        );
        ArrayList<HashMap> unsyncedStats = new ArrayList<>();
        // Example: rows with sync_status "0", with "1", and with no sync_status key yield only the
        // first row. That row is set to "1" in the map and in its table row before the list is
        // handed over.
        for (HashMap map : stats) {
            if (map.containsKey("sync_status")) {
                if (!((String) map.get("sync_status")).equals("1")) {
                    map.put("sync_status", "1");
                    // The claim is persisted before the callback runs, so a second call made while
                    // the upload is running does not return the row again.
                    updatePlaybackStatsByJoinId(map);
                    unsyncedStats.add(map);
                }
            }
        }
        callback.onLoaded(unsyncedStats);
    }

    /**
     * The stats not yet marked "1", left as they are: for callers that only check whether any wait,
     * so that a check does not claim rows that SyncDownload has still to upload.
     */
    public void loadPendingPlaybackStats(OnPlaybackStatsLoaded callback) {
        ArrayList<HashMap> pending = new ArrayList<>();
        for (HashMap map : PlaybackStatsTable.toMaps(database.query2("playback_stats", PlaybackStatsTable.queryAll()))) {
            // Comparing from the constant side makes a missing key count as pending.
            // loadUnsyncedPlaybackStats instead skips rows that have no such key.
            if (!"1".equals(map.get("sync_status"))) {
                pending.add(map);
            }
        }
        callback.onLoaded(pending);
    }

    public void loadSubjects(OnListLoaded callback) {
        ArrayList<SubjectMaterial> subjectMaterials = VideosTable.toSubjects(
                database.query2(
                        "videos",
                        (VideosTable.queryDistinctSubjects())
                ));
        callback.onListLoaded(subjectMaterials);
    }

    public void loadVideoSummaries(OnVideosLoaded callback) {
        ArrayList<Video> videoSummaries = VideosTable.toVideos(
                database.query2(
                        "videos",
                        (VideosTable.queryAll())
                ));
        callback.onVideosLoaded(videoSummaries);
    }

    /**
     * Updates the existing row matched by join id. It does not insert.
     */
    public void updatePlaybackStatsByJoinId(HashMap<String, String> map) {
        database.update2(
                "playback_stats",
                (PlaybackStatsTable.updateStatsByJoinId(map))
        );
    }

    public void savePlaybackStats(final HashMap<String, String> map, final OnSaveResult callback) {
        // Looks for a still-unsynced row with the same oc_sub_join_id. If one exists, the new
        // stats update that row; if none is pending, they are inserted as a new row.
        Cursor unsyncedStats = database.query2(
                "playback_stats",
                (PlaybackStatsTable.queryUnsyncedByJoinId(map.get("oc_sub_join_id")))
        );

        if (unsyncedStats.getCount() > 0) {
            database.execRawSql(
                    PlaybackStatsTable.buildUpdateSql(map)
            );
        } else {
            database.insert(
                    "playback_stats",
                    PlaybackStatsTable.toContentValues(map)
            );
        }
        // Reports true on both paths; the result of the write itself is not checked.
        callback.onResult(true);
    }

    /**
     * This method and the next two send the same VideosTable.updateStatusById selection to
     * update2, so they write the same row in the same way whichever one is called.
     */
    public void updateVideoProgress(final Video video) {

        database.update2(
                "videos",
                (VideosTable.updateStatusById(video))
        );
    }

    public void updateVideoStatus(final Video video) {

        database.update2(
                "videos",
                (VideosTable.updateStatusById(video))
        );
    }

    public void updateVideo(final Video video) {

        database.update2(
                "videos",
                (VideosTable.updateStatusById(video))
        );
    }
    public void deleteVideo(final Video video) {

        // Uses the by-id selection from updateStatusById as the delete criteria, which removes
        // this video's row.
        database.delete2(
                "videos",
                (VideosTable.updateStatusById(video))
        );
    }

    public void deletePlaybackStats(final HashMap<String, String> map, final OnSaveResult callback) {

        // Uses the join-id selection as the delete criteria. The callback gets true only when at
        // least one row was deleted.
        long deleteCount = database.delete2(
                "playback_stats",
                PlaybackStatsTable.updateStatsByJoinId(map)
        );

        callback.onResult(deleteCount > 0);
    }

    public void updatePlaybackStats(final HashMap<String, String> map, final OnSaveResult callback) {

        // Selects the row by id through updateSyncStatusById rather than by join id, and reports
        // true when at least one row changed.
        long updatedCount = database.update2(
                "playback_stats",
                (PlaybackStatsTable.updateSyncStatusById(map))
        );

        callback.onResult(updatedCount > 0);
    }
}
