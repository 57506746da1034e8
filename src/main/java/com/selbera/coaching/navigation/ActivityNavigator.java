/*
 * Starts the app's screens from one place. Each method builds the target activity's intent through
 * that activity's own factory and starts it from the given context. Most methods add a scene
 * transition on Lollipop and later by casting the context to Activity, so those must be called
 * with an Activity; on older versions they start the same intent without options. The splash, both
 * home, mobile verification, common modules and video player methods skip the transition and never
 * cast the context.
 */
package com.selbera.coaching.navigation;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.commonmodules.ActivityCommonModules;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.activity.ActivityCourseList;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityFacultyDetails;
import com.selbera.coaching.view.activity.ActivityFacultyList;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityLocalSubjects;
import com.selbera.coaching.view.activity.ActivityMobileVerification;
import com.selbera.coaching.view.activity.ActivitySplashScreen;
import com.selbera.coaching.view.activity.ActivitySubjectList;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;
import com.selbera.coaching.view.activity.ActivitySubjectMaterials;
import com.selbera.coaching.view.activity.ActivityVdoVCipher;
import com.selbera.coaching.view.activity.ActivityVideoPlayer;
import com.selbera.coaching.view.activity.ActivityWebCommon;

import java.util.ArrayList;

public class ActivityNavigator {

    /**
     * Starts the splash screen directly, with no transition.
     */
    public void openSplashScreen(Context ctx) {
        ctx.startActivity(ActivitySplashScreen.createIntent(ctx));
    }

    /**
     * position is passed unchanged to the home intent factory, which decides what the offset
     * selects.
     */
    public void openHomeAt(Context ctx, int position) {
        ctx.startActivity(ActivityHome.createHomeIntentAtOffset(ctx, position));
    }

    /**
     * The bundle is handed unchanged to the web screen's intent factory; ActivityCommonModules
     * fills it with title, url, module_name, moditemid and commentAllowed.
     */
    public void openWebPage(Context ctx, Bundle bundle) {
        // makeSceneTransitionAnimation exists only from API 21, hence the check; the cast throws
        // ClassCastException if ctx is not an Activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityWebCommon.createIntent(ctx, bundle),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityWebCommon.createIntent(ctx, bundle));
        }
    }

    public void openSubjectList(Context ctx, Course course) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivitySubjectList.createIntent(ctx, course),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivitySubjectList.createIntent(ctx, course));
        }
    }

    public void openFacultyDetails(Context ctx, Faculty faculty) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityFacultyDetails.createIntent(ctx, faculty),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityFacultyDetails.createIntent(ctx, faculty));
        }
    }

    public void openCourseList(Context ctx, Stream stream) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityCourseList.createIntent(ctx, stream),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityCourseList.createIntent(ctx, stream));
        }
    }

    public void openSubjectMaterials(Context ctx, Subject subject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivitySubjectMaterials.createIntent(ctx, subject),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivitySubjectMaterials.createIntent(ctx, subject));
        }
    }

    /**
     * Same as openSubjectMaterials, but builds the intent with createIntentWithFaculty and passes
     * position along.
     */
    public void openSubjectMaterialsAt(Context ctx, Subject subject, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivitySubjectMaterials.createIntentWithFaculty(ctx, subject, position),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivitySubjectMaterials.createIntentWithFaculty(ctx, subject, position));
        }
    }

    public void openSubjectMaterialDetails(Context ctx, SubjectMaterial2 subject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivitySubjectMaterialDetails.createIntent(ctx, subject),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivitySubjectMaterialDetails.createIntent(ctx, subject));
        }
    }

    /**
     * Unlike openHomeAt, this uses the plain home intent with no position.
     */
    public void openHome(Context ctx) {
        ctx.startActivity(ActivityHome.createHomeIntent(ctx));
    }

    /**
     * The bundle goes unchanged into the ActivityVdoVCipher intent.
     */
    public void openVdoVCipher(Context ctx, Bundle bundle) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityVdoVCipher.createIntent(ctx, bundle),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityVdoVCipher.createIntent(ctx, bundle));
        }
    }

    /**
     * Takes the same SubjectMaterial2 type as openSubjectMaterialDetails but opens the enrolled
     * chapters screen.
     */
    public void openEnrolledChapters(Context ctx, SubjectMaterial2 subject) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityEnrolledChapters.createIntent(ctx, subject),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityEnrolledChapters.createIntent(ctx, subject));
        }
    }

    public void openMobileVerification(Context ctx) {
        ctx.startActivity(ActivityMobileVerification.createIntent(ctx));
    }

    public void openLocalSubjects(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityLocalSubjects.createIntent(ctx),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityLocalSubjects.createIntent(ctx));
        }
    }

    /**
     * Gives the details screen the full material list and a starting position, so position is
     * expected to index into materials.
     */
    public void openSubjectMaterialDetailsList(Context ctx, ArrayList<SubjectMaterial2> materials, int position) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivitySubjectMaterialDetails.createIntentForList(ctx, materials, position),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivitySubjectMaterialDetails.createIntentForList(ctx, materials, position));
        }
    }

    /**
     * shouldSelectStream is forwarded unchanged to the faculty list intent.
     */
    public void openFacultyList(Context ctx, boolean shouldSelectStream) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityFacultyList.createIntent(ctx, shouldSelectStream),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityFacultyList.createIntent(ctx, shouldSelectStream));
        }
    }

    /**
     * Like openFacultyList, but also passes a ready-made list of faculties to the list screen.
     */
    public void openFacultyListFor(Context ctx, boolean shouldSelectStream, ArrayList<Faculty> facultyList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ctx.startActivity(ActivityFacultyList.createIntentWithFaculties(ctx, shouldSelectStream, facultyList),
                    ActivityOptions.makeSceneTransitionAnimation((Activity) ctx).toBundle());
        } else {
            ctx.startActivity(ActivityFacultyList.createIntentWithFaculties(ctx, shouldSelectStream, facultyList));
        }
    }

    /**
     * No transition here. In ActivityCommonModules, moduleName becomes the screen title and,
     * lowercased with underscores, the fragment key.
     */
    public void openCommonModules(Context ctx, String moduleName, String url) {
        ctx.startActivity(ActivityCommonModules.createIntent(ctx, moduleName,url));
    }

    /**
     * Starts the video player directly with the given Video, with no transition.
     */
    public void openVideoPlayer(Context ctx, Video video) {
        ctx.startActivity(ActivityVideoPlayer.createIntent(ctx, video));
    }
}
