/*
 * Shows the chapter list for one subject join id inside a RecyclerView. newInstance stores the id
 * in the fragment arguments, onCreate reads it back, and onActivityCreated combines it with the
 * session's member and ccm ids into request parameters for a ChaptersPresenter, which gets this
 * fragment as its FacultyListView. Through that view, showLoader and showContent switch between
 * the loader and the content, and renderChapterList fills the list. When hosted by
 * ActivitySubjectMaterialDetails, the layout also shows its header, stops the list scrolling on
 * its own and paints the root white.
 */
package com.selbera.coaching.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.EnrolledChapterAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.presenter.ChaptersPresenter;
import com.selbera.coaching.view.FacultyListView;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrChapters extends BaseFragment implements FacultyListView {


    @BindView(R.id.content)
    View mViewContent;
    @BindView(R.id.rvChaptersList)
    RecyclerView mRvChapters;
    @BindView(R.id.custom_loader)
    View mCustomLoader;

    @BindView(R.id.lltitle)
    LinearLayout mLlHeader;
    private ChaptersPresenter presenter;
    private String subjectJoinId;
    private ProgressDialog progressDialog;
    /**
     * Set to true in onAttach when the host is ActivitySubjectMaterialDetails, and never set back
     * to false.
     */
    private boolean inSubjectDetails = false;


    /**
     * Android restores fragment arguments when it recreates the fragment, so the id survives that
     * without separate saved state; onCreate reads it back under the same "subjectJoinId" key.
     */
    public static FrChapters newInstance(String subjectJoinId) {
        FrChapters fragment = new FrChapters();
        Bundle args = new Bundle();
        args.putString("subjectJoinId", subjectJoinId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_chapters, container, false);
        // Binding has to run before the mRvChapters and mLlHeader calls below, because those
        // fields are null until then.
        ButterKnife.bind(this, root);
        progressDialog = new ProgressDialog(getActivity());

        // Inside the details activity the list scrolls with its parent rather than on its own, and
        // the header row is shown.
        if (getActivity() instanceof ActivitySubjectMaterialDetails) {
            mRvChapters.setNestedScrollingEnabled(false);
            mLlHeader.setVisibility(View.VISIBLE);
            int colorId;
            // The getColor overload that takes a theme exists only from API 23 (M); older releases
            // fall back to the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                colorId = getResources().getColor(R.color.white, getActivity().getTheme());
            else
                colorId = getResources().getColor(R.color.white);
            root.setBackgroundColor(colorId);
        } else {
            mLlHeader.setVisibility(View.GONE);
        }
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ActivitySubjectMaterialDetails)
            inSubjectDetails = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subjectJoinId = getArguments().getString("subjectJoinId");

        }
    }


    @Override
    public void renderChapterList(ArrayList<Chapter2> chapters) {
        Log.d("FrChapters", "renderChapterList: Chapters");
        boolean singe = getActivity() instanceof ActivitySubjectMaterialDetails;
        // Each call sets a new layout manager and adapter, so a repeated render replaces the whole
        // list rather than adding to it.
        mRvChapters.setLayoutManager(new LinearLayoutManager(getContext()));

        EnrolledChapterAdapter adapter = new EnrolledChapterAdapter(chapters, getContext(), true);
        mRvChapters.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showLoader() {
        // showLoader and showContent mirror each other, so exactly one of the content and the
        // loader is visible after either call.
        mViewContent.setVisibility(View.GONE);
        mCustomLoader.setVisibility(View.VISIBLE);
    }

    @Override
    public void showContent() {
        mViewContent.setVisibility(View.VISIBLE);
        mCustomLoader.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // Returns the host activity, which is null while the fragment is not attached.
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // If the fragment was built without arguments, subjectJoinId is null; HashMap accepts that
        // as a value.
        Map<String, String> params = new HashMap<>();
        params.put("oc_sub_join_id", subjectJoinId);
        params.put("member_id", SessionManager.getInstance(getActivity()).getMemberId());
        params.put("ccmid", SessionManager.getInstance(getActivity()).getCcmId());

        // A new presenter is created each time the activity is created, and loading starts at once
        // with two null arguments.
        presenter = new ChaptersPresenter(this, params, RepositoryFactory.createRepository());
        presenter.loadChapters(null, null);

    }
}
