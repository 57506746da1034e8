/*
 * Shows faculties supplied through FacultyPresenter and forwards the user's choice to a
 * FacultyListener. onCreate reads the stream, the layout mode and an optional faculty list from
 * arguments. onActivityCreated builds the presenter and asks it to load from that list; the
 * presenter then drives showLoading, showFaculties, showError and showContent. listType chooses
 * between a horizontal list under a visible label with a small progress bar, and a vertical list
 * with a full-view loader. An item tap stamps the stream on the faculty and hands it, with the
 * listener, to the presenter.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selbera.coaching.Adapter.FacultyAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RecyclerItemClickListener;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.presenter.FacultyPresenter;
import com.selbera.coaching.view.Callback;
import com.selbera.coaching.view.FacultiesView;

import java.util.ArrayList;
import java.util.List;

/*
 * This fragment is used to be register in an activity/fragment
 * which implements FacultyListener for
 * getting a callback on faculty selection
 */
public class FrFaculties extends BaseFragment implements FacultiesView {


    @BindView(R.id.rvFaculties)
    RecyclerView mRvFaucltyList;


    @BindView(R.id.llLabelFaculty)
    LinearLayout mLabelFaculty;

    @BindView(R.id.btnView)
    TextView mBtnViewAll;

    @BindView(R.id.progressFaculty)
    ProgressBar mProgressFaculty;


    @BindView(R.id.custom_loader)
    View mCustomeLoader;

    private String stream;
    /**
     * false gives a vertical list that swaps with the custom loader. true gives a horizontal list
     * under a clickable label, using the small progress bar instead.
     */
    private boolean listType = false;
    /**
     * Set in onAttach. It stays null when neither the parent fragment nor the context implements
     * FacultyListener.
     */
    private FacultyListener listener;

    /*
     * Interface for a callback when a faculty is selected
     */
    public interface FacultyListener {
        void onFacultySelected(Faculty faculty);
        void onFacultiesSelected(ArrayList<Faculty> mFaculties);
    }

    private FacultyPresenter presenter;

   /**
    * Only the list is stored, so onCreate reads stream as null and listType as false.
    */
   public static Fragment newInstance(ArrayList<Faculty> facultis) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("faculties",facultis);
        FrFaculties fragment = new FrFaculties();
        fragment.setArguments(args);
        return fragment;
    }

    public static FrFaculties newInstance(String stream, boolean listType) {
        Bundle args = new Bundle();
        args.putString("stream", stream);
        args.putBoolean("listType", listType);
        FrFaculties fragment = new FrFaculties();
        fragment.setArguments(args);
        return fragment;
    }


     /**
      * With an empty bundle, onCreate reads stream and faculties as null and listType as false.
      */
     public static FrFaculties newInstance() {
        Bundle args = new Bundle();
        FrFaculties fragment = new FrFaculties();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPause() {
        // Both onPause and onStop call showContent, so no loader stays visible while the fragment
        // is off screen.
        super.onPause();
        showContent();
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_faculties, parent,
                false);
        ButterKnife.bind(this, view);
        // The progress bar starts visible in both modes; showFaculties hides it.
        mProgressFaculty.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements FacultyListener comes first, then the attaching
        // context; listener stays null when neither does.
        if (getParentFragment() instanceof FacultyListener) {
            listener = (FacultyListener) getParentFragment();
        } else if (context instanceof FacultyListener) {
            listener = (FacultyListener) context;
        }
    }

    ArrayList<Faculty> faculties;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState!=null){
            faculties = savedInstanceState.getParcelableArrayList("faculties");
        }
        // Arguments are read after saved state. Whenever getArguments() is non-null, the restored list is
        // replaced by the argument value, which is null when the key is absent.
        if (getArguments() != null) {
            stream = getArguments().getString("stream");
            listType = getArguments().getBoolean("listType");
            faculties = getArguments().getParcelableArrayList("faculties");

        }

    }


    @Override
    public void showFaculties(List<Faculty> facultis) {
        mBtnViewAll.setText("View all");
        mProgressFaculty.setVisibility(View.GONE);
        // The incoming list must be an ArrayList, or the cast throws ClassCastException. It is
        // kept so item clicks, refresh and toggleList all read the list the adapter shows.
        faculties = (ArrayList<Faculty>) facultis;
        LinearLayoutManager linearLayoutManager = null;
        if (listType) {
            mLabelFaculty.setVisibility(View.VISIBLE);
            linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
         } else {
            mLabelFaculty.setVisibility(View.GONE);
            linearLayoutManager = new LinearLayoutManager(getContext());
         }
       final FacultyAdapter facultyAdapter = new FacultyAdapter(getContext(), facultis, listType);
        mRvFaucltyList.setNestedScrollingEnabled(false);
        mRvFaucltyList.setLayoutManager(linearLayoutManager);
        mRvFaucltyList.setAdapter(facultyAdapter);
        // position is resolved against faculties, which was just set to the same list the adapter
        // was built from, so indices match.
        mRvFaucltyList.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Faculty faculty = faculties.get(position);
                // The faculty is stamped with this fragment's stream before the presenter receives
                // it along with the listener.
                faculty.setStream(stream);
                presenter.bindFaculty(faculty,listener);
            }
        }));
    }

    @Override
    public void showError(String error) {
          showSnackbarWithRefresh(error, getView(), new Callback() {
            @Override
            public void onRefresh() {
                // Refresh reloads from the current faculties field, which holds either the last
                // list shown or the argument list.
                presenter.loadFaculties(faculties);
            }
        });

    }

    @Override
    public void showContent() {

        // The vertical mode swaps the full-view loader back for the list. The horizontal mode only
        // hides the small progress bar.
        if (!listType) {
            mRvFaucltyList.setVisibility(View.VISIBLE);
            mCustomeLoader.setVisibility(View.GONE);
         } else {
            mProgressFaculty.setVisibility(View.GONE);

         }


    }


    @Override
    public Context getContext() {
        // Returns the hosting activity, which is null when detached. The adapter, layout managers
        // and click helper take their context from here.
        return getActivity();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, after onCreate has set stream and faculties, and loading
        // starts with that list.
        presenter = new FacultyPresenter(RepositoryFactory.createRepository(), this,stream);
        presenter.loadFaculties(faculties);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved for recreation, but onCreate overwrites it from the arguments whenever getArguments() is
        // non-null.
        outState.putParcelableArrayList("faculties",faculties);
    }

    @Override
    public void onStop() {
        super.onStop();
        showContent();
    }

    @Override
    public void showLoading() {
        if (!listType) {
            mRvFaucltyList.setVisibility(View.GONE);
            mCustomeLoader.setVisibility(View.VISIBLE);
         } else {
            mProgressFaculty.setVisibility(View.VISIBLE);
         }


    }



    @OnClick(R.id.llLabelFaculty)
    public void toggleList() {
        // Hands the whole current list to the listener. The binding calls this when the label is
        // clicked.
        listener.onFacultiesSelected(faculties);
    }


}
