/*
 * Drives a materials list view: each load method either uses a list the caller already holds or
 * fetches one from the repository, stores it in a shared cache, shows it and hides progress.
 * openMaterial later passes that cached list, a position and the activeClasses flag to a
 * SubjectMaterialListener, so a position always refers to whichever list was cached most recently.
 * The enrolled and free loads set that flag, and no method resets it, so once set it stays true
 * for this presenter. Search and variant results are shown without being cached.
 */
package com.selbera.coaching.presenter;

import android.util.Log;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.MaterialsListView;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectMaterialsPresenter {
    /**
     * Last list stored by a load, loadSimilarMaterials or openSubjectMaterial; openMaterial
     * indexes into it and passes it on as is, even when it is still null.
     */
    private ArrayList<SubjectMaterial2> materials;
    private MaterialsListView view;
    private DataRepository repository;
    // Set once active classes or history have been requested; passed on to the listener
    private boolean activeClasses = false;

    public SubjectMaterialsPresenter(MaterialsListView view, DataRepository repository) {
        this.view = view;
        this.repository = repository;
    }

    /**
     * Both arguments are ignored; only the view's loading indicator is switched on.
     */
    public void showLoading(ArrayList<Stream> mStreams, ArrayList<Chapter2> chapterList) {
        if (view != null) {
            view.showLoading();
        }
    }

    /**
     * Forwarding is skipped when no listener is given.
     */
    public void openMaterial(int position, FrSubjectMaterials.SubjectMaterialListener listener) {
        if (listener != null) {
            listener.onMaterialsLoaded(materials, position, activeClasses);
        }
    }

    /**
     * A list passed here is cached only if nothing has been cached yet, so an earlier loaded list
     * takes priority; the subject argument is not used and the flag sent is always false.
     */
    public void openSubjectMaterial(int position, FrSubjectMaterials.SubjectMaterialListener listener, ArrayList<SubjectMaterial2> materials, Subject subject) {
        if (this.materials == null) {
            this.materials = materials;
        }
        listener.onMaterialsLoaded(this.materials, position, false);
    }

    /**
     * Lists are forwarded without touching the cache, so openMaterial afterwards still uses the
     * earlier cached list.
     */
    public void openVariant(int position, FrSubjectMaterials.SubjectMaterialListener listener, ArrayList<SubjectMaterial2> materials, ArrayList<SubjectMaterial2> similar) {
        listener.onMaterialsWithSimilar(materials, position, false, similar);
    }

    /**
     * A non-null list replaces the cache and is shown without a network call. Otherwise, the
     * faculty's materials are fetched. onComplete there only logs, so progress is left as it is.
     */
    public void loadFacultyMaterials(int facultyId, ArrayList<SubjectMaterial2> materials) {
        if (materials != null) {
            this.materials = materials;
            view.showMaterials(this.materials);
            view.hideProgress();
        }else {
            repository.loadFacultyMaterials(facultyId, new DataSource.FacultyMaterialsCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onSuccess(ArrayList<SubjectMaterial2> materials) {
                    // The cache is updated before the list is shown, so a position picked in the
                    // view matches the list openMaterial passes on.
                    SubjectMaterialsPresenter.this.materials = materials;
                    view.showMaterials(materials);
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onComplete() {
                    // Empty results are only logged; progress and the list on screen stay as they
                    // were.
                    Log.d("SubjectMaterialsPresent", "onNoDataFound: ");
                }
            });
        }
    }

    /**
     * Same short-circuit as loadFacultyMaterials. The fetch goes through loadSubjectMaterials, and onComplete
     * shows "No data found".
     */
    public void loadSubjectMaterials(Subject selectedSubject, ArrayList<SubjectMaterial2> materials) {
        if (materials != null) {
            this.materials = materials;
            view.showMaterials(this.materials);
            view.hideProgress();
        } else {
            repository.loadSubjectMaterials(selectedSubject, new DataSource.MaterialListCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onSuccess(List materials) {
                    // The raw List from the callback is cast, so the repository has to deliver an
                    // ArrayList of SubjectMaterial2, or a ClassCastException is thrown here.
                    SubjectMaterialsPresenter.this.materials = (ArrayList<SubjectMaterial2>) materials;
                    view.showMaterials((ArrayList<SubjectMaterial2>) materials);
                    if (view != null) {
                        view.hideProgress();
                    }
                }

                @Override
                public void onComplete() {
                    // An empty result clears progress and shows a message instead of leaving the
                    // previous list unexplained.
                    if (view != null) {
                        view.hideProgress();
                        view.showError("No data found");
                    }
                }
            });
        }
    }

    /**
     * Selection is forwarded directly to the listener; no repository call or cache change happens
     * here.
     */
    public void buyMaterial(SubjectMaterial2 selectedMaterial, FrSubjectMaterials.SubjectMaterialListener listener) {
        listener.onMaterialSelected(selectedMaterial);
    }

    /**
     * Variants are requested with show_variants set to "1". The result is shown but not cached.
     */
    public void loadVariants(SubjectMaterial2 selectedMaterial, ArrayList<SubjectMaterial2> materials) {
        if (materials != null) {
            this.materials = materials;
            view.showMaterials(this.materials);
            view.hideProgress();
        } else {
            // Author id is numeric on the model and converted to a string, since every request
            // parameter is a String.
            HashMap<String, String> params = new HashMap<>();
            params.put("subject_id", selectedMaterial.getSubjectId());
            params.put("course_id", selectedMaterial.getCourseId());
            params.put("author_id", String.valueOf(selectedMaterial.getAuthorId()));
            params.put("show_variants", "1");

            repository.loadVariants(params, new DataSource.GenericListCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showError(error.getText());
                    }
                }

                @Override
                public <T> void onSuccess(List<T> contents) {
                    // Because variants bypass the cache, openMaterial after this call still works
                    // on the list cached before.
                    view.showMaterials((ArrayList<SubjectMaterial2>) contents);
                    if (view != null) {
                        view.hideProgress();
                    }
                }
            });
        }
    }

    /**
     * Unlike the load methods there is no fetch branch: the given list always replaces the cache
     * and is shown immediately.
     */
    public void loadSimilarMaterials(ArrayList<SubjectMaterial2> materials) {
        this.materials = materials;
        view.showMaterials(materials);
        view.hideProgress();
    }

    /**
     * An empty result shows "No data found" instead of a list. Results are never cached, and
     * an error is shown in place of the list.
     */
    public void search(Map<String, String> params) {
        repository.searchMaterials(params, new DataSource.ListCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                if (view != null) {
                    view.hideProgress();
                    view.showError(error.getText());
                }
            }

            @Override
            public <T> void onSuccess(ArrayList<T> contents) {
                // Size zero is checked before showing, so an empty search replaces nothing on
                // screen and only shows the message.
                if (contents.size() == 0) {
                    view.showError("No data found");
                } else {
                    // The generic list is handed to the view unchanged, whatever element type the
                    // repository returned.
                    view.showMaterials(contents);
                }
                if (view != null) {
                    view.hideProgress();
                }
            }

        });
    }

    /**
     * The flag is set before either branch, so openMaterial reports true even if this
     * load fails. Lists are shown through showSimilarMaterials.
     */
    public void loadEnrolledMaterials(Map<String, String> params, ArrayList<SubjectMaterial2> materials) {
        activeClasses = true;
        if (materials != null) {
            this.materials = materials;
            view.showSimilarMaterials(this.materials);
            view.hideProgress();
        } else {
            repository.loadEnrolledMaterials(params, new DataSource.MaterialListCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onSuccess(List materials) {
                    if (view != null) {
                        // Here the cache is updated only while a view is attached, so a result
                        // arriving without a view leaves the cache as it was.
                        SubjectMaterialsPresenter.this.materials = (ArrayList<SubjectMaterial2>) materials;
                        view.showSimilarMaterials((ArrayList<SubjectMaterial2>) materials);
                        view.hideProgress();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.hideProgress();
                        // The message names active classes, matching the enrolled list this method
                        // loads.
                        view.showError("No active classes found");
                    }
                }
            });
        }
    }

    /**
     * Sets activeClasses like loadEnrolledMaterials, so materials opened from this list are also
     * reported with the flag true.
     */
    public void loadFreeMaterials(Map<String, String> params, ArrayList<SubjectMaterial2> materials) {
        activeClasses = true;
        if (materials != null) {
            this.materials = materials;
            // A list the caller already holds is shown through showMaterials, while a fetched list
            // below goes through showSimilarMaterials.
            view.showMaterials(this.materials);
            view.hideProgress();
        } else {
            repository.loadFreeMaterials(params, new DataSource.MaterialListCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.hideProgress();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onSuccess(List materials) {
                    if (view != null) {
                        // Cache and display change only while a view is attached, as in
                        // loadEnrolledMaterials.
                        SubjectMaterialsPresenter.this.materials = (ArrayList<SubjectMaterial2>) materials;
                        view.showSimilarMaterials((ArrayList<SubjectMaterial2>) materials);
                        view.hideProgress();
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.hideProgress();
                        // An empty free list gets the general "No data found" message rather than
                        // the active-classes one.
                        view.showError("No data found");
                    }
                }
            });
        }

    }

}
