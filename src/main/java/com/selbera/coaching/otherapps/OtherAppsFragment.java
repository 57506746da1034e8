/*
 * Shows the apps listed in a bundled asset file in a vertical RecyclerView. onCreate builds the
 * presenter with a local repository, and onCreateView sets up the list. Each onResume opens the
 * asset named by app_list_file and asks the presenter to load it. The presenter then calls
 * onAppsLoaded, which installs a fresh adapter.
 */
package com.selbera.coaching.otherapps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbera.coaching.Adapter.AppListAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.AppInfo;

import java.io.IOException;
import java.util.List;

public class OtherAppsFragment extends Fragment implements OtherAppsContract.AppListView {

    private RecyclerView recyclerView;
    private AppListPresenter presenter;

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static OtherAppsFragment newInstance (){
        Bundle args = new Bundle();
        OtherAppsFragment fragment = new OtherAppsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // Reads the app list asset and hands it to the presenter
    @Override
    public void onResume() {
        super.onResume();

        try {
            // This runs on every resume, so returning to the screen re-reads the asset and
            // replaces the adapter. An IOException from opening the asset is only printed, which
            // leaves the list as it was.
            presenter.loadApps(getActivity().getAssets().open(getResources().getString(R.string.app_list_file)));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fr_other_apps, container, false);

        recyclerView = (RecyclerView)view.findViewById(R.id.rv_other_apps);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The presenter is created here, before onCreateView and onResume, so it exists whenever
        // onResume uses it.
        presenter = new AppListPresenter(OtherAppsFragment.this, RepositoryFactory.createLocalRepository());
    }

    @Override
    public void onAppsLoaded(List<AppInfo> appList) {
        // This needs recyclerView from onCreateView. Each call installs a new adapter that
        // replaces any earlier one.
        recyclerView.setAdapter(new AppListAdapter(getActivity(), appList));
    }
}
