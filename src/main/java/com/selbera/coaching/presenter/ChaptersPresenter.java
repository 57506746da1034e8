/*
 * Fetches a chapter list with the parameter map fixed at construction and hands it to a
 * FacultyListView. The loader is shown first; on success the chapters are rendered and content is
 * shown. On an error, or on the repository's onComplete, content is restored and an error text is
 * shown.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.FacultyListView;

import java.util.ArrayList;
import java.util.Map;

public class ChaptersPresenter {

    private final DataRepository repository;
    private FacultyListView view;

    /**
     * Given at construction; every loadChapters call sends this same map.
     */
    private Map<String, String> params;

    public ChaptersPresenter(FacultyListView view, Map<String, String> pars, DataRepository repository) {
        this.view = view;
        this.repository = repository;

        this.params = pars;
    }

    public void loadChapters(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        if (view != null) {
            view.showLoader();
        }

        repository.loadChapters(params, new DataSource.ChapterListCallback() {
            @Override
            public void onSuccess(ArrayList<Chapter2> chapters) {
                view.renderChapterList(chapters);

                if(view != null) view.showContent();
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                if (view != null) {
                    view.showContent();
                    view.showError(error.getText());
                }
            }

            @Override
            public void onComplete() {
                // onComplete ends with a fixed "No chapters found" message instead of a list.
                if (view != null) {
                    view.showContent();
                    view.showError("No chapters found");
                }
            }
        });
    }

}
