/*
 * Supports the description screen for a subject material. showDescription pushes a
 * SubjectMaterial2 to the ChapterView. loadPendriveTerms shows the text the repository returns,
 * and bindDescription opens checkout through the fragment listener with a Bundle built by the
 * caller.
 */
package com.selbera.coaching.presenter;

import android.os.Bundle;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.ChapterView;
import com.selbera.coaching.view.fragment.FrSubjectMaterialDesc;

import java.util.ArrayList;

/**
 * Shows a subject material's description and text fetched through loadPendriveTerms.
 */
public class SubjectDescPresenter {

    private DataRepository repository;

    private ChapterView view;

    private SubjectMaterial2 subjectMaterial;

    public SubjectDescPresenter(DataRepository repository, ChapterView view, SubjectMaterial2 material) {
        this.repository = repository;
        this.view = view;
        this.subjectMaterial = material;
    }

    public void loadPendriveTerms() {
        repository.loadPendriveTerms(new DataSource.PendriveTermsCallback() {
            @Override
            public void onMessage(String msg) {
                // The text is shown without a null check on view, unlike in showDescription.
                view.showPendriveTerms(msg);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {

            }
        });
    }

    public void showDescription(SubjectMaterial2 subjectMaterial) {
        if (view != null) {
            view.showSubjectMaterial(subjectMaterial);
        }
    }

    public void bindDescription(FrSubjectMaterialDesc.MaterialListener materialListener, Bundle bundle) {
        // The Bundle is forwarded unchanged; the caller decides what it holds.
        materialListener.openCheckout(bundle);
    }

    public void onDescriptionRequested(ArrayList<Stream> data, ArrayList<Chapter2> items) {
    }
}
