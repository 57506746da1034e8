/*
 * Loads the material for one subject join id, keeps it as the current subject and shows its stream
 * on a MaterialView. A successful load leads through onDataLoaded to showSubjectDetails, which
 * briefly shows and then hides loading around the stream display. The subject held here starts as
 * the one passed to the constructor, so showSubjectDetails can be called before any load. Every
 * view call is guarded by a null check, and gcmLogout only logs its outcome.
 */
package com.selbera.coaching.presenter;

import android.util.Log;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.MaterialView;

import java.util.ArrayList;
import java.util.Map;

public class SubjectMaterialPresenter2 {
    private MaterialView view;
    private SubjectMaterial2 subject;
    private DataRepository repository;

    public SubjectMaterialPresenter2(MaterialView view, SubjectMaterial2 subject, DataRepository repository) {
        this.view = view;
        this.subject = subject;
        this.repository = repository;
    }

    public void showSubjectDetails() {
        if (view != null) {
            view.showStream(subject.getStream());
        }
    }

    /**
     * On success the held subject is replaced, so later showSubjectDetails calls show the loaded
     * stream.
     */
    public void loadSubject(String subjectJoinId) {
        repository.loadMaterial(subjectJoinId, new DataSource.MaterialCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(error.getText());
                }
            }

            @Override
            public void onSuccess(ArrayList<SubjectMaterial2> materials) {
                if (view != null) {
                    // Only the first element of the returned list is kept; any further materials
                    // are ignored.
                    subject = materials.get(0);
                    view.showSubjectMaterial(subject);
                    // Both arguments are ignored by onDataLoaded, so passing null here is
                    // harmless.
                    onDataLoaded(null, null);
                }
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.hideProgress();
                    view.showError("No subject found");
                }
            }
        });
    }

    /**
     * Every step is synchronous, so loading is shown and hidden again within the same call, around
     * the stream update.
     */
    public void onDataLoaded(ArrayList<Stream> mStreams, ArrayList<Chapter2> chapterList) {
        if (view != null) {
            view.showLoading();
        }
        showSubjectDetails();
        hideLoading();
    }

    /**
     * Neither outcome changes the view; both are only written to the debug log.
     */
    public void gcmLogout(Map<String, String> params) {
        repository.gcmLogout(params, new DataSource.ObjectCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                Log.d("SubjectMaterialDetailsP", "onError: ");
            }

            @Override
            public <T> void onSuccess(T object) {
                Log.d("SubjectMaterialDetailsP", "onResponse: ");
            }
        });
    }

    public void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }
}
