/*
 * Connects the module list screen to the data repository. It forwards each load request with the
 * caller's params, sends the result back to the view and passes item clicks straight to the given
 * listener. It keeps no state beyond the view and repository given at construction, so the caller
 * supplies the params for each page.
 */
package com.selbera.coaching.commonmodules;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.model.Exercise;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Both loads call loadModuleFeed with the given params and name. Only the view method that
 * gets the result differs; a failure of either goes to showError.
 */
public class ModulesPresenter implements ModulesContract.Presenter {

    private ModulesContract.ModulesView view;
    private DataRepository repository;

    public ModulesPresenter(ModulesContract.ModulesView modulesView, DataRepository dataRepository) {
        this.view = modulesView;
        this.repository = dataRepository;
    }

    @Override
    public void onModuleClicked(Exercise module, CommonModulesFragment.ItemClickListener listener) {
        // The presenter holds no click logic; the listener decides what a selected module opens.
        listener.onModuleSelected(module);
    }

    @Override
    public void loadModules(HashMap<String, String> params, String name) {
        repository.loadModuleFeed(params, name, new DataSource.ExerciseListCallback() {
            @Override
            public void onSuccess(ArrayList<Exercise> items) {
                view.showModules(items);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                // Only the text of the mapped error message reaches the view.
                view.showError(errorMessage.getText());
            }
        });
    }

    @Override
    public void loadMoreModules(HashMap<String, String> params, String name) {
        repository.loadModuleFeed(params, name, new DataSource.ExerciseListCallback() {
            @Override
            public void onSuccess(ArrayList<Exercise> items) {
                view.appendModules(items);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                view.showError(errorMessage.getText());
            }
        });
    }
}
