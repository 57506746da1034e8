/*
 * Loads one author's profile into a FacultyInfoView. loadAuthor shows placeholders and sets an
 * image URL built from the author name. It then asks the repository for the Faculty record and
 * maps the success, error and complete callbacks onto the view. Each view call is skipped when
 * view is null.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.FacultyInfoView;

import java.util.ArrayList;

public class AuthorPresenter {

    private String authorName;

    private FacultyInfoView view;

    private DataRepository repository;

    public AuthorPresenter(FacultyInfoView view, String authorName, DataRepository repository) {
        this.view = view;
        this.repository = repository;
        this.authorName = authorName;
    }

    public void showAuthorImage() {
        // Built by plain concatenation: an author name of "abc" gives a path ending in
        // /author/abc.jpg.
        String imgUri = "https://www.coachingsite.example/coaching/author" + "/" + authorName + ".jpg";
        if (view != null) {
            view.loadFacultyImage(imgUri);
        }
    }

    public void loadAuthor(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        if (view != null) {
            view.showPlaceholders();
        }

        // The image is set before the repository call, so it does not wait for the record.
        showAuthorImage();

        repository.loadFaculty(authorName, new DataSource.FacultyCallback() {
            @Override
            public void onSuccess(Faculty faculty) {
                if (view != null) {
                    view.showFaculty(faculty);
                    view.showContent();
                }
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
                // onComplete ends with a fixed "No information found" message instead of a
                // profile.
                if (view != null) {
                    view.showContent();
                    view.showError("No information found");
                }
            }
        });
    }
}
