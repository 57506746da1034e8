/*
 * Shows one subject material as four ViewPager tabs, in the order Details, Syllabus, Variants and
 * Faculty, once a SubjectMaterial2 is available. onCreate takes the material from the Intent's
 * parcelable extra. When that extra is not parcelable, it passes the extra's String value to
 * SubjectMaterialPresenter2, with this screen as its MaterialView. The listener methods turn
 * choices into navigation through the inherited navigator: details of a variant, faculty details
 * or a checkout web page.
 */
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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.FragmentTitleAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.presenter.SubjectMaterialPresenter2;
import com.selbera.coaching.view.MaterialView;
import com.selbera.coaching.view.fragment.FrChapters;
import com.selbera.coaching.view.fragment.FrFacultyInfo;
import com.selbera.coaching.view.fragment.FrSubjectMaterialDesc;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;

/**
 * Details of one subject material in tabs: description (price, terms, buy), syllabus, its variants
 * and faculty. Buy opens the checkout page in ActivityWebCommon. A link or a notification names the
 * material by its id only (a String extra); it is then loaded first.
 */
public class ActivitySubjectMaterialDetails extends CoachingBaseActivity implements
        FrSubjectMaterialDesc.MaterialListener, FrFacultyInfo.FacultyInfoListener,
        FrSubjectMaterials.SubjectMaterialListener, MaterialView {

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

    /**
     * onCreate reads the extra key subjectMaterial. A caller may instead put the material id there
     * as a String.
     */
    public static Intent createIntent(Context context, SubjectMaterial2 subjectMaterial) {
        Intent intent = new Intent(context, ActivitySubjectMaterialDetails.class);
        intent.putExtra("subjectMaterial", subjectMaterial);
        return intent;
    }

    /**
     * Opens the material at position; position must be a valid index into materials.
     */
    public static Intent createIntentForList(Context context, ArrayList<SubjectMaterial2> materials, int position) {
        // ArrayList.get throws IndexOutOfBoundsException for a position outside the list. Only the
        // selected item travels to the new screen, not the list.
        return createIntent(context, materials.get(position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_material_details);
        // ButterKnife.bind must follow setContentView, because it looks up the @BindView ids in
        // the inflated layout.
        ButterKnife.bind(this);

        // Registering the toolbar here lets showStream call getSupportActionBar without getting
        // null.
        setSupportActionBar((Toolbar) findViewById(R.id.appBar));

        // getParcelableExtra gives null both when the extra is missing and when it holds the
        // String id, so one key covers both ways of launching.
        SubjectMaterial2 material = getIntent().getParcelableExtra("subjectMaterial");
        if (material == null) {
            new SubjectMaterialPresenter2(this, null, RepositoryFactory.createRepository())
                    .loadSubject(getIntent().getStringExtra("subjectMaterial"));
        } else {
            showSubjectMaterial(material);
        }
    }

    @Override
    public void showSubjectMaterial(SubjectMaterial2 material) {
        setTitle(material.getName());

        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addFragment(FrSubjectMaterialDesc.newInstance(material), "Details");
        // Syllabus is keyed by the material id and Faculty by the author id, both passed as
        // decimal Strings; an id of 101 becomes "101".
        adapter.addFragment(FrChapters.newInstance(String.valueOf(material.getId())), "Syllabus");
        adapter.addFragment(FrSubjectMaterials.createForVariants(material, null), "Variants");
        adapter.addFragment(FrFacultyInfo.newInstance(String.valueOf(material.getAuthorId())), "Faculty");
        // setupWithViewPager must come after setAdapter so the tabs are built from the adapter's
        // titles.
        mPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mPager);
    }

    @Override
    public void showStream(String name) {
        getSupportActionBar().setSubtitle(name);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The loading callbacks do nothing here, so no indicator is shown while the presenter loads.
     */
    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Buy on a variant: that variant's checkout.
     */
    @Override
    public void onMaterialSelected(SubjectMaterial2 material) {
        Bundle args = new Bundle();
        // The checkout address ends with the variant's id as oc_sub_join_id, so id 101 yields an
        // address ending in oc_sub_join_id=101. The url and title keys are what openCheckout hands
        // on to the web page.
        args.putString("url", "https://www.tutorportal.example/coaching/buy.asp?oc_sub_join_id=" + material.getId());
        args.putString("title", "Checkout");
        openCheckout(args);
    }

    @Override
    public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters) {
    }

    /**
     * A tapped variant opens its own details.
     */
    @Override
    public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters, ArrayList<SubjectMaterial2> similar) {
        // Both the list and the tapped position go to the navigator, which opens the details of
        // the item at that position.
        navigator.openSubjectMaterialDetailsList(this, materials, position);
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
