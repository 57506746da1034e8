/*
 * Pairs the module list view with its presenter: the presenter loads a first page or further pages
 * and reports results through showModules, appendModules or showError.
 */
package com.selbera.coaching.commonmodules;

import com.selbera.coaching.model.Exercise;

import java.util.ArrayList;
import java.util.HashMap;

public class ModulesContract {

    public interface ModulesView {

        void showModules(ArrayList<Exercise> exercises);

        void appendModules(ArrayList<Exercise> exercises);

        void showError(String message);
    }


    public interface Presenter {
        void onModuleClicked(Exercise module, CommonModulesFragment.ItemClickListener listener);

        void loadModules(HashMap<String, String> params, String name);

        void loadMoreModules(HashMap<String, String> params, String name);

    }
}
