/*
 * Lists subject materials in a RecyclerView from whichever source the arguments select: a subject,
 * a faculty, enrolled or free classes, a given similar list, variants of one material, or a search
 * query. The static factories and FrSubjectMaterialsBuilder fill the arguments, and onCreate reads
 * them. onActivityCreated builds the SubjectMaterialsPresenter and starts loadMaterials. The
 * presenter reports back through showMaterials, showSimilarMaterials, showError and the loading
 * callbacks. Row taps go back to the presenter along with the listener that onAttach took from the
 * host activity.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.CompletionCallback;
import com.selbera.coaching.R;
import com.selbera.coaching.RecyclerItemClickListener;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.Adapter.SubjectMaterialsAdapter;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.presenter.SubjectMaterialsPresenter;
import com.selbera.coaching.view.Callback;
import com.selbera.coaching.view.MaterialsListView;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Lists subject materials from one of several sources. onCreate picks the source from the
 * argument keys and stores it in requestCode, and loadMaterials dispatches on that value.
 */
public class FrSubjectMaterials extends BaseFragment implements CompletionCallback, MaterialsListView {
    private SubjectMaterialsPresenter presenter;
    private SubjectMaterialListener listener;
    private Subject subject;
    /**
     * onCreate fills this from saved state or from the arguments, and it is passed to the
     * presenter's load calls. Each list the presenter shows replaces it.
     */
    private ArrayList<SubjectMaterial2> materials;
    @BindView(R.id.rvSubjectMaterials)
    RecyclerView mRvSubjectMaterials;
    private ShimmerLayout shimmer;
    private Snackbar snackbar = null;
    private View loaderView;
    private boolean pendingReload = false;
    private String userId;
    /**
     * Chosen once in onCreate, then read by loadMaterials, showMaterials, onPrepareOptionsMenu and
     * the adapters.
     */
    private RequestCode requestCode;
    private ArrayList<SubjectMaterial2> variantSimilar;
    private SubjectMaterial2 variant;
    private boolean launchedFromDetails = false;
    /**
     * -100 stands for no faculty. showMaterials tests facultyId > 0, so a zero or negative id in
     * the arguments behaves the same as no faculty.
     */
    private int facultyId = -100;
    private boolean initialized = false;
    private String query;

    /**
     * The key strings used by these factories must match the ones onCreate reads.
     */
    public static FrSubjectMaterials createForSimilar(ArrayList<SubjectMaterial2> subjectMaterials) {
        FrSubjectMaterials fragment = new FrSubjectMaterials();
        Bundle arguments = new Bundle();
        arguments.putParcelableArrayList("similarSubjectMaterials", subjectMaterials);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Puts both the subject and faculty keys. onCreate checks faculty after subject, so
     * requestCode ends as REQ_SUBJECT_MATERIALS_BY_AUTHOUR while subject is still set.
     */
    public static Fragment createForSubjectFaculty(Subject subject, int facultyId) {
            FrSubjectMaterials fragment = new FrSubjectMaterials();
            Bundle arguments = new Bundle();
            arguments.putParcelable("subject", subject);
            arguments.putInt("faculty", facultyId);
            fragment.setArguments(arguments);
            return fragment;
    }

    public static Fragment createForFaculty(int facultyId) {
        FrSubjectMaterials fragment = new FrSubjectMaterials();
        Bundle arguments = new Bundle();
        arguments.putInt("faculty", facultyId);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The userId key selects REQ_ENROLLED_SUBJECT_MATERIALS, but the enrolled request itself takes
     * member ids from SessionManager.
     */
    public static FrSubjectMaterials createForUser(String userId) {
        FrSubjectMaterials fragment = new FrSubjectMaterials();
        Bundle arguments = new Bundle();
        arguments.putString("userId", userId);
        fragment.setArguments(arguments);
        return fragment;
    }

    public static FrSubjectMaterials createForSubject(Subject subject) {
        FrSubjectMaterials fragment = new FrSubjectMaterials();
        Bundle arguments = new Bundle();
        arguments.putParcelable("subject", subject);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The similar list also matches the similarSubjectMaterials check in onCreate. The
     * subejctMaterial check runs later and wins, so requestCode becomes
     * REQ_SUBJECT_MATERIALS_VARIANTS while materials keeps the similar list.
     */
    public static Fragment createForVariants(SubjectMaterial2 subjectMaterial2, ArrayList<SubjectMaterial2> similar) {
        FrSubjectMaterials fragment = new FrSubjectMaterials();
        Bundle arguments = new Bundle();
        // onCreate reads this key spelled exactly this way, so both places must change together.
        arguments.putParcelable("subejctMaterial", subjectMaterial2);
        arguments.putParcelableArrayList("similarSubjectMaterials", similar);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Used for search: withRequestCode and withQuery fill the keys read by the last check in
     * onCreate.
     */
    public static FrSubjectMaterialsBuilder newBuilder() {
        return new FrSubjectMaterialsBuilder();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The host activity implements this, onAttach stores it, and the presenter receives it with
     * each tap or buy.
     */
    public interface SubjectMaterialListener {
        void onMaterialSelected(SubjectMaterial2 subjectMaterial);

        void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean isAuthorPage);

        void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> list, int pos, boolean isAuthorListing, ArrayList<SubjectMaterial2> similar);
    }

    /**
     * REQ_SEARCH is also matched by name against the req_code argument, so renaming it changes the
     * string callers must pass.
     */
    public enum RequestCode {
        REQ_SUBJECT_MATERIALS, REQ_ENROLLED_SUBJECT_MATERIALS, REQ_SIMILAR_SUBJECT_MATERIALS, REQ_SUBJECT_MATERIALS_BY_AUTHOUR, REQ_SUBJECT_COMPLETE_FREE, REQ_SUBJECT_MATERIALS_VARIANTS, REQ_SEARCH
    }

    /**
     * This instance has no arguments, so onCreate picks REQ_SUBJECT_COMPLETE_FREE.
     */
    public static FrSubjectMaterials newInstance() {
        return new FrSubjectMaterials();
    }

    /**
     * Shows the loader through the presenter and then starts the request for requestCode; results
     * come back through this view's callbacks. It also serves as the Refresh action of the error
     * Snackbar, so it must work when called again after the first load.
     */
    private void loadMaterials() {
        presenter.showLoading(null, null);

        switch (requestCode) {

            case REQ_SUBJECT_MATERIALS_BY_AUTHOUR:
                // A faculty request passes facultyId and the current materials, and leaves the
                // activity title unchanged.
                presenter.loadFacultyMaterials(facultyId, materials);
                break;
            case REQ_SUBJECT_MATERIALS:
                presenter.loadSubjectMaterials(subject, materials);
                getActivity().setTitle("All Subjects");
                break;

            case REQ_SUBJECT_COMPLETE_FREE:
                Map<String, String> freeParams = new HashMap<>();
                // The member id is read from the session on every call, not from the arguments.
                freeParams.put("member_id", SessionManager.getInstance(getActivity()).getMemberId());
                presenter.loadFreeMaterials(freeParams, materials);
                getActivity().setTitle("Free Classes");
                break;

            case REQ_ENROLLED_SUBJECT_MATERIALS:
                Map<String, String> enrolledParams = new HashMap<>();
                enrolledParams.put("member_id", SessionManager.getInstance(getActivity()).getMemberId());
                enrolledParams.put("ccmid", SessionManager.getInstance(getActivity()).getCcmid());
                presenter.loadEnrolledMaterials(enrolledParams, materials);
                getActivity().setTitle("Enrolled Classes");
                break;
            case REQ_SIMILAR_SUBJECT_MATERIALS:
                presenter.loadSimilarMaterials(materials);
                break;
            case REQ_SUBJECT_MATERIALS_VARIANTS:
                // Variants load from the single material in the arguments. The similar list is
                // kept separately in variantSimilar for use on taps.
                presenter.loadVariants(variant, null);
                break;

            case REQ_SEARCH:
                Map<String, String> searchParams = new HashMap<>();
                // query stays null if the builder was never given withQuery.
                searchParams.put("q", query);
                presenter.search(searchParams);

                break;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_subject_materials, container, false);
        ButterKnife.bind(this, root);
        // loaderView and shimmer are looked up on root, and showLoading and hideProgress switch
        // between them and the list.
        loaderView = root.findViewById(R.id.custom_loader);
        shimmer = root.findViewById(R.id.shimmer);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
            // listener stays null when the host does not implement SubjectMaterialListener, and
            // the presenter then receives that null on taps.
            if (context instanceof SubjectMaterialListener) {
                listener = (SubjectMaterialListener) context;
            }
            if (context instanceof ActivitySubjectMaterialDetails) {
                launchedFromDetails = true;
            }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // A saved similarSubjectMaterials list is read first. If the arguments carry the same key,
        // the argument list replaces it below.
        if(savedInstanceState != null) {
            materials = savedInstanceState.getParcelableArrayList("similarSubjectMaterials");
        }

        // Each matching key overwrites requestCode, so the order of these checks matters. faculty
        // beats subject, subejctMaterial beats similarSubjectMaterials, and a req_code of
        // REQ_SEARCH beats everything.
        if(getArguments() != null) {
            if (getArguments().containsKey("subject")) {
                subject = getArguments().getParcelable("subject");
                requestCode = RequestCode.REQ_SUBJECT_MATERIALS;
            }

            if (getArguments().containsKey("userId")) {
                userId = getArguments().getString("userId");
                requestCode = RequestCode.REQ_ENROLLED_SUBJECT_MATERIALS;
            }

            if (getArguments().containsKey("similarSubjectMaterials")) {
                materials = getArguments().getParcelableArrayList("similarSubjectMaterials");
                requestCode = RequestCode.REQ_SIMILAR_SUBJECT_MATERIALS;
            }

            if (getArguments().containsKey("faculty")) {
                Log.d("FrSubjectMaterials", "onCreate: has authorId");
                requestCode = RequestCode.REQ_SUBJECT_MATERIALS_BY_AUTHOUR;
                facultyId = getArguments().getInt("faculty");
            }

            if (getArguments().containsKey("subejctMaterial")) {
                requestCode = RequestCode.REQ_SUBJECT_MATERIALS_VARIANTS;
                variant = getArguments().getParcelable("subejctMaterial");
                variantSimilar = getArguments().getParcelableArrayList("similarSubjectMaterials");
                subject = getArguments().getParcelable("subject");
            }

            // containsKey runs before getString, so equals is never called on a missing value. Any
            // other req_code string leaves requestCode as set above.
            if (getArguments().containsKey("req_code") && getArguments().getString("req_code").equals(RequestCode.REQ_SEARCH.name())) {
                requestCode = RequestCode.REQ_SEARCH;
                query = getArguments().getString("query");
            }

        } else {
            // With no arguments at all, the free-class list is the default.
            requestCode = RequestCode.REQ_SUBJECT_COMPLETE_FREE;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_subject_materials, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if(menu != null) {
            // Only enrolled lists hide the call item. The item must exist in
            // menu_subject_materials, because findItem returns null otherwise.
            if (requestCode == RequestCode.REQ_ENROLLED_SUBJECT_MATERIALS) {
                menu.findItem(R.id.call).setVisible(false);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void showMaterials(ArrayList list) {
        final ArrayList<SubjectMaterial2> materials = list;
        ArrayList<SubjectMaterial2> facultyMaterials = new ArrayList<>();
        if(facultyId > 0 && requestCode.equals(RequestCode.REQ_SUBJECT_MATERIALS_BY_AUTHOUR)) {
            this.materials = materials;
            mRvSubjectMaterials.setNestedScrollingEnabled(false);
            mRvSubjectMaterials.setAdapter(new SubjectMaterialsAdapter(getViewContext(), materials, requestCode));
            mRvSubjectMaterials.addOnItemTouchListener(new RecyclerItemClickListener(getViewContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    presenter.openMaterial(position, listener);
                }
            }));
        } else if (facultyId > 0){

            // keep only the materials of the requested faculty
            for (int i = 0; i < materials.size(); i++) {
                SubjectMaterial2 m = materials.get(i);
                if(m.getFacultyId() == facultyId) {
                    facultyMaterials.add(m);
                }
            }

            this.materials = facultyMaterials;
            mRvSubjectMaterials.setNestedScrollingEnabled(false);
            // The adapter receives both the filtered list and the full list.
            mRvSubjectMaterials.setAdapter(new SubjectMaterialsAdapter(getActivity(), facultyMaterials, materials, requestCode));
            mRvSubjectMaterials.addOnItemTouchListener(new RecyclerItemClickListener(getViewContext(), new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Tapped rows map back to their index in the full list. Example: full [A(f3),
                    // B(f5), C(f3)] with facultyId 3 gives facultyMaterials [A, C], so tapping row 1 opens
                    // index 2. indexOf returns the first equal item.
                    int pos = materials.indexOf(facultyMaterials.get(position));
                    presenter.openMaterial(pos, listener);
                }
            }));
        }else {

            // This branch uses the adapter's own MaterialListener instead of a touch listener, and
            // that listener also reports buy taps.
            SubjectMaterialsAdapter adapter = new SubjectMaterialsAdapter(getViewContext(), list, requestCode);
            adapter.setListener(new SubjectMaterialsAdapter.MaterialListener() {
                @Override
                public void onItemClick(int position) {
                    if (requestCode == RequestCode.REQ_SUBJECT_MATERIALS_VARIANTS) {
                        // Variants open with the shown list and variantSimilar. Every other
                        // request opens with subject, which is null unless the arguments carried
                        // one.
                        presenter.openVariant(position, listener, materials, variantSimilar);
                    } else {
                        presenter.openSubjectMaterial(position, listener, materials, subject);
                    }
                }

                @Override
                public void onBuyClick(SubjectMaterial2 material) {
                    presenter.buyMaterial(material, listener);
                }

            });
            this.materials = list;
            mRvSubjectMaterials.setNestedScrollingEnabled(false);
            mRvSubjectMaterials.setAdapter(adapter);
        }
    }

    @Override
    public void showError(String message) {
        // Returns without touching the UI when isDetached() is true or getActivity() is null.
        if(isDetached() || getActivity() == null)
            return;
        // The loader is hidden first so that the list is visible behind the Snackbar.
        hideProgress();

        // The Snackbar is kept so onComplete can call dismiss on it. Refresh reruns loadMaterials with
        // the same requestCode.
        snackbar = showSnackbarWithRefresh(message, getView(), new Callback() {
            @Override
            public void onRefresh() {
                loadMaterials();
            }
        });
    }

    @Override
    public void showSimilarMaterials(final ArrayList<SubjectMaterial2> list) {
        materials = list;
        mRvSubjectMaterials.setNestedScrollingEnabled(true);
        mRvSubjectMaterials.setAdapter(new SubjectMaterialsAdapter(getViewContext(), list, requestCode));
        mRvSubjectMaterials.addOnItemTouchListener(new RecyclerItemClickListener(getViewContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SubjectMaterial2 material = list.get(position);
                // Only free-class taps are logged: to Firebase Analytics as VIEW_ITEM, and to
                // Answers as FreeSubjectViewed with name and id, for example "Physics-42".
                if (requestCode == RequestCode.REQ_SUBJECT_COMPLETE_FREE) {
                    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
                    Bundle eventParams = new Bundle();
                    eventParams.putString("subject", material.getSubjectName());
                    eventParams.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(material.getId()));
                    eventParams.putString(FirebaseAnalytics.Param.ITEM_NAME, "free subject");
                    firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, eventParams);

                    Answers.getInstance().logCustom(new CustomEvent("FreeSubjectViewed").putCustomAttribute("sub_name", material.getSubjectName() + "-" + String.valueOf(material.getId()) ));

                }
                // An item that is unavailable shows a toast and never reaches the presenter.
                if (material == null || !material.isAvailableOnApp()) {
                    showToast("Sorry, not available on app currently. Check back later or contact support.");
                    return;
                }

                presenter.openMaterial(position, listener);
            }
        }));
    }

    @Override
    public void hideProgress() {
        mRvSubjectMaterials.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRvSubjectMaterials.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter = new SubjectMaterialsPresenter(this, RepositoryFactory.createRepository());
        Log.d("FrSubjectMaterials", "onActivityCreated: SubjectMaterials");
        loadMaterials();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showLoading() {
        // The shimmer animation starts only when AppUtils.isFeatureDisabled() returns true; the
        // loader view is shown in either case.
        if(AppUtils.isFeatureDisabled())
            shimmer.startShimmerAnimation();
        mRvSubjectMaterials.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // Dismisses the last error Snackbar if one was ever shown.
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Collects argument keys in one Bundle. build hands that same Bundle to every fragment it
     * creates, so building twice makes the fragments share it.
     */
    public static class FrSubjectMaterialsBuilder {

        private final Bundle bundle = new Bundle();

        /**
         * The query is read only when the request code is REQ_SEARCH.
         */
        public FrSubjectMaterialsBuilder withQuery(String query) {
            bundle.putString("query", query);
            return this;
        }

        public FrSubjectMaterials build() {
            FrSubjectMaterials fragment = new FrSubjectMaterials();
            fragment.setArguments(bundle);
            return fragment;
        }

        /**
         * Pass RequestCode.REQ_SEARCH.name() to get a search; onCreate ignores any other string
         * here.
         */
        public FrSubjectMaterialsBuilder withRequestCode(String requestCode) {
            bundle.putString("req_code", requestCode);
            return this;
        }

    }

}
