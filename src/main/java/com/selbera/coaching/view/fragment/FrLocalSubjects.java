/*
 * Lists the locally stored subjects and passes a tapped subject to the host activity. onCreateView
 * binds the RecyclerView and sets its layout manager. onActivityCreated then asks LocalDataSource
 * for the subjects and attaches an adapter when they arrive. The host must implement
 * SubjectListener, as onAttach casts to it without a check.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.LocalSubjectsAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;

import java.util.ArrayList;

public class FrLocalSubjects extends Fragment {

    @BindView(R.id.rv_local_subjects) RecyclerView mRVLocalSubjects;

    private SubjectListener listener;

    /**
     * Needs no input, so the Bundle is left empty.
     */
    public static FrLocalSubjects newInstance(){
        Bundle args=new Bundle();
        FrLocalSubjects frLocalSubjects=new FrLocalSubjects();
        frLocalSubjects.setArguments(args);
        return frLocalSubjects;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_fr_local_subjects, container, false);
        ButterKnife.bind(this,view);
        mRVLocalSubjects.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without SubjectListener makes this cast throw ClassCastException.
        listener = (SubjectListener)context;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalDataSource.getInstance(getActivity()).loadSubjects(new DataCallbacks.OnListLoaded() {
            @Override
            public <T> void onListLoaded(ArrayList<T> list) {
                // The callback carries no element type, so this unchecked cast relies on
                // loadSubjects delivering SubjectMaterial items.
                LocalSubjectsAdapter adapter=new LocalSubjectsAdapter((ArrayList<SubjectMaterial>)list,getActivity());
                adapter.setSubjectListener(new LocalSubjectsAdapter.OnSubjectSelectedListener() {
                    @Override
                    public void onSubjectSelected(SubjectMaterial subjectMaterial) {
                        // Forwards the subject as is to the host.
                        listener.onSubjectSelected(subjectMaterial);
                    }
                });
                mRVLocalSubjects.setAdapter(adapter);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public interface SubjectListener {
        void onSubjectSelected(SubjectMaterial subjectMaterial);
    }
}
