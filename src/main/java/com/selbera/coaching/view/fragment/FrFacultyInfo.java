/*
 * Shows one faculty member's name, bio, round photo and HTML description, and lets the host react
 * when the user asks for that member's classes. The id given to newInstance is read back in
 * onCreate, the views are bound and styled by host type in onCreateView, and only after that does
 * onActivityCreated build an AuthorPresenter with the id; its results come back through the
 * FacultyInfoView methods this class implements. Inside ActivitySubjectMaterialDetails the card is
 * white, the description is laid out at full height and the classes link is clickable. In other
 * hosts the card uses main_bg and a More/Less toggle animates the description's height. Taps on
 * the link, and refreshes after an error, go to the optional FacultyInfoListener.
 */
package com.selbera.coaching.view.fragment;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.presenter.AuthorPresenter;
import com.selbera.coaching.view.Callback;
import com.selbera.coaching.view.FacultyInfoView;
import com.selbera.coaching.view.activity.ActivityFacultyDetails;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;

import java.util.ArrayList;

public class FrFacultyInfo extends BaseFragment implements FacultyInfoView{

    /**
     * Bundle key that newInstance writes the id under and onCreate reads it back from; the two
     * must stay equal.
     */
    private static final String ARG_AUTHOR = "facultyId";
    private String facultyId;
    /**
     * Created in onActivityCreated; the refresh action in showError calls it again, so an error is
     * expected only after that point.
     */
    private AuthorPresenter presenter;

    @BindView(R.id.name) TextView mFacultyName;
    @BindView(R.id.tvFacultyBio) TextView mFacultyBio;
    @BindView(R.id.tvFacultyDesc) WebView mFacultyDesc;
    @BindView(R.id.imgPic) ImageView mFacultyImage;
    @BindView(R.id.expandHide) TextView mExpHide;
    @BindView(R.id.otherCourses) TextView mOtherCourses;
    @BindView(R.id.card_faculty_info) View mContent;
    @BindView(R.id.custom_loader) View mCustomLoader;
    @BindView(R.id.webview_container) RelativeLayout mRlWebViewContainer;
    private FacultyInfoListener listener;

    private String bgColor="#EFF3F6";
    private boolean fromSubjectMaterial = false;

    public FrFacultyInfo() {}

    /**
     * Passing the id through the arguments Bundle, rather than a constructor, lets the framework
     * recreate the fragment with the same id after a configuration change.
     */
    public static FrFacultyInfo newInstance(String facultyId) {
        Bundle args = new Bundle();
        args.putString(ARG_AUTHOR,facultyId);
        FrFacultyInfo frFacultyInfo = new FrFacultyInfo();
        frFacultyInfo.setArguments(args);
        return frFacultyInfo;
    }

    /**
     * Height of the description just before it was last expanded; the toggle's collapse branch
     * animates back to this value.
     */
    private int collapsedHeight;
    /**
     * True while the description is expanded; it chooses the toggle branch and matches the label
     * ("Less" when true, "More" when false).
     */
    private boolean expanded=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_faculty_info,container,false);

        // Fills every @BindView field through FrFacultyInfo_ViewBinding and wires the otherCourses
        // click, so no m* field may be used above this line.
        ButterKnife.bind(this,view);
        mFacultyDesc.setBackgroundColor(getResources().getColor(R.color.main_bg_2));
        mFacultyDesc.setVerticalScrollBarEnabled(false);
        CardView cardView=view.findViewById(R.id.card_faculty_info);

        mFacultyDesc.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int measuredHeight = mFacultyDesc.getMeasuredHeight();

        Log.d("FrFacultyInfo", "-1.loadFacultyDetails: width:"+measuredHeight);

        // The host type decides the look: a subject-material host gets a white card and a
        // full-height description with no toggle, and any other host gets main_bg and the toggle.
        if(getActivity() instanceof ActivitySubjectMaterialDetails) {
            bgColor="#ffffff";
            mExpHide.setVisibility(View.GONE);

            mOtherCourses.setVisibility(View.VISIBLE);
            mOtherCourses.setClickable(true);

            // WRAP_CONTENT lets the WebView grow to its content, which is needed because this host
            // hides the More/Less toggle.
            this.mFacultyDesc.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT));
            // Resources.getColor(int, Theme) exists only from API 23 (M), so older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cardView.setBackgroundColor(getResources().getColor(R.color.white));
                mFacultyDesc.setBackgroundColor(getResources().getColor(R.color.white));

            } else {
                cardView.setBackgroundColor(getResources().getColor(R.color.white, getActivity().getTheme()));
                mFacultyDesc.setBackgroundColor(getResources().getColor(R.color.white, getActivity().getTheme()));
            }
        }else {
            mExpHide.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the link's space in the layout while hiding it; showFaculty makes it
            // visible again for ActivityFacultyDetails.
            mOtherCourses.setVisibility(View.INVISIBLE);
            mOtherCourses.setTextColor(getResources().getColor(R.color.dark_gray));
            mOtherCourses.setClickable(false);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                cardView.setBackgroundColor(getResources().getColor(R.color.main_bg));
                mFacultyDesc.setBackgroundColor(getResources().getColor(R.color.main_bg));
            } else {
                cardView.setBackgroundColor(getResources().getColor(R.color.main_bg, getActivity().getTheme()));
                mFacultyDesc.setBackgroundColor(getResources().getColor(R.color.main_bg, getActivity().getTheme()));
            }
        }

        // Expanding records the current height, measures the content height and animates toward it
        // over 500 ms. Collapsing animates back to the recorded height. For example, with a 200 px
        // box and content measured at 650 px, "More" runs 200→650 and "Less" then runs 650→200.
        mExpHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    if (expanded) {
                        expanded = false;
                        mExpHide.setText("More");
                        collapse(mFacultyDesc, 500, collapsedHeight);
                    } else {
                        // Read before expanding, because after expansion getHeight returns the
                        // full height and the collapsed size would be lost.
                        collapsedHeight = mFacultyDesc.getHeight();
                        expanded = true;
                        mExpHide.setText("Less");
                        mFacultyDesc.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        int fullHeight = mFacultyDesc.getMeasuredHeight();
                        Log.d("FrFacultyInfo", "3.loadFacultyDetails: width:" + fullHeight);
                        expand(mFacultyDesc, 500, fullHeight);

                    }
                } catch (Exception ex) {
                    Log.d("FrFacultyInfo", "onClick: some exception occured");
                }

            }
        });

        return view;
    }

    /**
     * Animates the view's layout height from its current height to targetHeight. Each frame writes
     * the value into the view's LayoutParams and calls requestLayout so the parent lays it out
     * again. The view must already have LayoutParams, which means it has to be attached.
     */
    public static void expand(final View v, int duration, int targetHeight) {

        int prevHeight  =   v.getHeight();

        // Made visible first so the growing box is drawn even if it started out hidden.
        v.setVisibility(View.VISIBLE);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        // The decelerating curve moves fast at the start and eases into the target height.
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * Same height animation as expand, toward a usually smaller target; it leaves visibility
     * unchanged, so the view stays shown at the target height.
     */
    public static void collapse(final View v, int duration, int targetHeight) {
        int prevHeight  = v.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofInt(prevHeight, targetHeight);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                v.getLayoutParams().height = (int) animation.getAnimatedValue();
                v.requestLayout();
            }
        });
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    /**
     * The listener is optional: a host that does not implement FacultyInfoListener leaves it null,
     * and loadCoursesByThisFaculty and the refresh action then do not call it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FacultyInfoListener) {
            listener = (FacultyInfoListener) context;
        }

       // Records the subject-material host before any view exists.
       if (context instanceof ActivitySubjectMaterialDetails) {
            fromSubjectMaterial = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only when the public constructor is used directly; facultyId then
        // stays null.
        if (getArguments() != null) {
            facultyId = getArguments().getString(ARG_AUTHOR);
        }
    }

    /**
     * Returns the host activity, so callers get null while the fragment is detached.
     */
    @Override
     public Context getContext(){
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built here rather than in onCreate because by now facultyId is set and the views are
        // bound, so the presenter's view callbacks can update them.
        presenter = new AuthorPresenter(this,
                facultyId, RepositoryFactory.createRepository());
        presenter.loadAuthor(null, null);
    }

    @Override
    public void showFaculty(Faculty faculty) {

        int height= mFacultyDesc.getHeight();
        mContent.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        mFacultyName.setText(faculty.getName());
        mFacultyBio.setText(faculty.getBio());
        // The description is inserted into the markup as is, so HTML tags inside it render as
        // markup under the grey 14 px styling.
        String html = "<div style='color:#666666;font-size:14px'>"+ faculty.getDescription() + "</div>";

        // Only this host gets the "Classes by" label; for a faculty named "Asha" the link reads
        // "Classes by Asha".
        if(getActivity() instanceof ActivityFacultyDetails) {
            mOtherCourses.setVisibility(View.VISIBLE);
            mOtherCourses.setText("Classes by "+faculty.getName());
        }

        // The client is installed before loadDataWithBaseURL so that onPageFinished fires for this
        // load.
        mFacultyDesc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mFacultyDesc.measure(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                int fullHeight = view.getMeasuredHeight();
            }
        });
        // loadDataWithBaseURL takes the HTML string as is; plain loadData would need characters
        // such as the '#' in the colour value encoded.
        mFacultyDesc.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

    }

    @OnClick
    public void loadCoursesByThisFaculty() {
        Faculty faculty = new Faculty();
        // facultyId must be a decimal integer string; null or non-numeric text makes parseInt
        // throw NumberFormatException.
        faculty.setId(Integer.parseInt(facultyId));
        if (listener != null) {
            listener.onFacultySelected(faculty);
        }
    }

    @Override
    public void showError(String message) {
        // The snackbar's refresh asks the presenter to load the faculty again, then tells the host
        // through onDataChanged so it can reload its own data.
        showSnackbarWithRefresh(message, getView(), new Callback() {
            @Override
            public void onRefresh() {
                presenter.loadAuthor(null, null);
                if (listener != null) {
                    listener.onDataChanged();
                }
            }
        });
    }

    @Override
    public void loadFacultyImage(String url) {
        // Volley's ImageLoader can call onResponse at once with a cached bitmap, or with a null
        // bitmap, and later again when the download finishes.
        AppController.getInstance().getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only a log line is written, and the image view keeps whatever it
                // already shows.
                Log.e("VolleyImageLoad", "Image Load Error: " + error.getMessage());

            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                // The null check skips the early call made before the download has finished.
                if (response.getBitmap() != null)
                {
                    CircularBitmapDrawable circularDrawable = new CircularBitmapDrawable(response.getBitmap());
                    mFacultyImage.setImageDrawable(circularDrawable);
                }
            }
        });
    }

    /**
     * Callbacks to the host: onFacultySelected follows a tap on the classes link, and
     * onDataChanged follows a refresh after an error.
     */
    public interface FacultyInfoListener {
        void onFacultySelected(Faculty faculty);
        void onDataChanged();
    }

    /**
     * Starts the loading look on the activity's place_holder container; the list of views is
     * handed to setPlaceholderAnimation with animate set to true.
     */
    @Override
    public void showPlaceholders(){
        ArrayList<View> placeHolderViews =new ArrayList<>();
        placeHolderViews.add(mFacultyImage);

        placeHolderViews.add(mFacultyName);
        placeHolderViews.add(mFacultyBio);
        placeHolderViews.add(mFacultyDesc);
        setPlaceholderAnimation(placeHolderViews, true);
    }

    /**
     * Ends the loading look by calling setPlaceholderAnimation with animate set to false.
     */
    @Override
    public void showContent(){
        ArrayList<View> placeHolderViews =new ArrayList<>();
        placeHolderViews.add(mFacultyImage);
        placeHolderViews.add(mFacultyName);
        placeHolderViews.add(mFacultyBio);
        placeHolderViews.add(mFacultyDesc);
        setPlaceholderAnimation(placeHolderViews, false);
    }

    /**
     * View.setBackground needs API 16 (JELLY_BEAN). Any exception inside, such as a missing
     * container or a drawable that is not an AnimationDrawable, is caught and the call returns
     * quietly.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void setPlaceholderAnimation(ArrayList<View> list, boolean animate) {
        try {
            if (getActivity() != null) {
                // The container is looked up in the activity's layout, not in this fragment's
                // view.
                ViewGroup container = getActivity().findViewById(R.id.place_holder);
                int childCount = container.getChildCount();
                // Work is done per child, so a container with no children gets neither the
                // animation nor the hide-and-show step.
                for (int i = 0; i < childCount; i++) {

                    if (animate) {
                        View v = container.getChildAt(i);
                        Drawable drawable = getResources().getDrawable(R.drawable.placeholder);
                        v.setBackground(drawable);
                        // The cast holds only when R.drawable.placeholder is an animation list; a
                        // repeating loop with one-second fades between frames gives the pulsing
                        // placeholder.
                        AnimationDrawable animationDrawable = (AnimationDrawable) v.getBackground();
                        animationDrawable.setEnterFadeDuration(1000);
                        animationDrawable.setExitFadeDuration(1000);
                        animationDrawable.setOneShot(false);
                        animationDrawable.start();
                    } else {
                        // Hides the whole placeholder container and reveals the description
                        // WebView.
                        container.setVisibility(View.GONE);
                        mFacultyDesc.setVisibility(View.VISIBLE);
                    }
                }
            }

        } catch (Exception ignored) {
        }
    }

 }
