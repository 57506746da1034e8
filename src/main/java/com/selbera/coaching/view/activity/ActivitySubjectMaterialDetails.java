package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.FragmentTitleAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.fragment.FrChapters;
import com.selbera.coaching.view.fragment.FrFacultyInfo;
import com.selbera.coaching.view.fragment.FrSubjectMaterialDesc;

import java.util.ArrayList;

/**
 * Details of one subject material in tabs: description (price, terms, buy), syllabus and faculty.
 * Buy opens the checkout page in ActivityWebCommon.
 */
public class ActivitySubjectMaterialDetails extends CoachingBaseActivity implements
        FrSubjectMaterialDesc.MaterialListener, FrFacultyInfo.FacultyInfoListener {

    @BindView(R.id.pager)
    ViewPager mPager;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.vdoContainer)
    LinearLayout mVdoContainer;
    @BindView(R.id.videoProgress)
    LinearLayout mLLVideoProgress;
    @BindView(R.id.tvWVMsg)
    TextView mTvWVMsg;
    @BindView(R.id.progressBar)
    ProgressBar mProgressBar;
    @BindView(R.id.wvVideo)
    WebView mWvVideo;

    public static Intent createIntent(Context context, SubjectMaterial2 subjectMaterial) {
        Intent intent = new Intent(context, ActivitySubjectMaterialDetails.class);
        intent.putExtra("subjectMaterial", subjectMaterial);
        return intent;
    }

    /**
     * Opens the material at position; position must be a valid index into materials.
     */
    public static Intent createIntentForList(Context context, ArrayList<SubjectMaterial2> materials, int position) {
        return createIntent(context, materials.get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_material_details);
        ButterKnife.bind(this);

        setSupportActionBar((Toolbar) findViewById(R.id.appBar));

        SubjectMaterial2 material = getIntent().getParcelableExtra("subjectMaterial");
        setTitle(material.getName());

        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addFragment(FrSubjectMaterialDesc.newInstance(material), "Details");
        adapter.addFragment(FrChapters.newInstance(String.valueOf(material.getId())), "Syllabus");
        adapter.addFragment(FrFacultyInfo.newInstance(String.valueOf(material.getAuthorId())), "Faculty");
        mPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mPager);
    }

    @Override
    public void openCheckout(Bundle args) {
        navigator.openWebPage(this, args);
    }

    @Override
    public void onFacultySelected(Faculty faculty) {
        navigator.openFacultyDetails(this, faculty);
    }

    @Override
    public void onDataChanged() {
    }
}
