/*
 * Drives a paged exercise list for one module. onActivityCreated builds a ModulesPresenter and
 * calls loadModule, which shows the progress panel and requests the first page. The presenter
 * answers through showModules, which installs a fresh adapter over the received list, or through
 * showError, which leaves the panel up as a retry target. The adapter's load-more callback calls
 * loadMore, which appends a null row and requests older items; appendModules then removes that row
 * and adds the new ones. items is the same list object passed to the adapter, and each change to
 * it is followed by the matching notify call.
 */
package com.selbera.coaching.commonmodules;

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

import com.selbera.coaching.ActionCallback;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.Exercise;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shows one module's exercise feed as a list, with a progress panel that also acts as a retry
 * button. Results arrive through the ModulesView callbacks.
 */
public class CommonModulesFragment extends Fragment implements ModulesContract.ModulesView {

    /**
     * Read from the "module" argument; lower-cased for every request and used in the loading text.
     */
    private String moduleName;
    private RecyclerView recyclerView;
    private ModulesAdapter adapter;
    private TextView progressMessage;
    /**
     * Fixed feed address assigned in onCreate, sent both as the "url" parameter and as the request
     * target.
     */
    private String feedUrl;
    /**
     * The list given to showModules; loadMore and appendModules change it, and a null last element
     * marks a page still pending.
     */
    private ArrayList<Exercise> items;
    private ModulesContract.Presenter presenter;
    private ProgressBar progressBar;
    private LinearLayout progressLayout;

    /**
     * The hosting activity when it implements ItemClickListener, otherwise null; passed to the
     * presenter on each item click.
     */
    private ItemClickListener listener;

    public interface ItemClickListener {
        void onModuleSelected(Exercise item);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof ItemClickListener) {
            listener = (ItemClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // moduleName and feedUrl are set only when arguments exist, and loadModule and showLoading
        // both call toLowerCase on moduleName.
        if (getArguments() != null) {
            moduleName = getArguments().getString("module");
            feedUrl = "https://www.coachingsite.example/api/coaching2/master_feed.asp";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fr_common_modules, container, false);

        recyclerView = (RecyclerView) v.findViewById(R.id.rv_news);
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        progressMessage = (TextView) v.findViewById(R.id.progress_msg);
        progressLayout = (LinearLayout) v.findViewById(R.id.progress);

        // The whole progress panel is the tap target; onProgressClicked decides whether a tap
        // reloads.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onProgressClicked();
            }
        });

        return v;
    }

    @Override
    public void showModules(ArrayList<Exercise> modules) {
        // Each call builds a new layout manager and adapter, so a repeated first-page result
        // replaces the list instead of adding to it.
        showList();
        items = modules;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());


        recyclerView.setLayoutManager(layoutManager);

        adapter = new ModulesAdapter(getActivity(),
                modules,recyclerView);

        adapter.setLoadMoreListener(new ActionCallback() {
            @Override
            public void onAction() {
                loadMore();
            }
        });

        adapter.setOnItemClickListener(new ModulesAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final Exercise item) {
                // Clicks go through the presenter together with the host listener, which may be
                // null.
                presenter.onModuleClicked(item, listener);
            }
        });

        recyclerView.setAdapter(adapter);


    }

    @Override
    public void appendModules(ArrayList<Exercise> modules) {
        // drop the trailing loading placeholder
        if (items.get(items.size() - 1) == null) {
            items.remove(items.size() - 1);
            // After the removal, items.size() equals the placeholder's old index: 11 rows with the
            // placeholder at 10 become 10 rows, and position 10 is reported removed.
            adapter.notifyItemRemoved(items.size());
        }

        // Each new exercise is added at the current end and announced at that one position.
        for (int i = 0; i < modules.size(); i++) {
            if (items != null && adapter != null) {
                items.add(modules.get(i));
                adapter.notifyItemInserted(items.size() - 1);
            }
        }

        // Clears the adapter's loading flag so a later load-more callback can pass the isLoading
        // check in loadMore.
        adapter.resetLoadingState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter is created here, after onCreateView has bound the views that loadModule
        // and showLoading use.
        presenter = new ModulesPresenter(this, RepositoryFactory.createRepository());

        loadModule();
    }

    public void loadMore() {
        // While the adapter reports loading, no placeholder is added and no request is sent.
        if (adapter.isLoading() == false) {
            final HashMap<String, String> pars = new HashMap<>();

            pars.put("module_name", moduleName.toLowerCase());
            pars.put("url", feedUrl);
            // Older pages send the first-page keys plus fixed pro, cat_id and getold values and
            // the id of the last item currently listed.
            pars.put("pro", String.valueOf(0));
            pars.put("cat_id", String.valueOf(54));
            pars.put("getold", String.valueOf(1));
            // The last element must be a real item when it is read here; the null placeholder is
            // appended only after this read.
            pars.put("item_id", String.valueOf(items.get(items.size() - 1).getItemId()));

            // a null item stands for the loading row
            items.add(null);
            adapter.notifyItemInserted(items.size() - 1);

            presenter.loadMoreModules(pars, feedUrl);
        }
    }

    public void loadModule() {
        try {
            // showLoading runs inside try so that an exception while updating the panel does not
            // stop the request below.
            showLoading();
        } catch (Exception e) {
            e.printStackTrace();
        }

        final HashMap<String, String> pars = new HashMap<>();

        pars.put("module_name", moduleName.toLowerCase());
        pars.put("url", feedUrl);
        pars.put("pro", String.valueOf(0));

        presenter.loadModules(pars, feedUrl);
    }

    public void showLoading() {
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        // Text built from the module name, e.g. "LIVE_CLASSES" becomes "Loading live classes".
        progressMessage.setText("Loading " + moduleName.toLowerCase().replace("_", " "));
        progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(String message) {
        // With the spinner gone, a tap on the panel loads the first page again.
        recyclerView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressMessage.setText(message);
        progressLayout.setVisibility(View.VISIBLE);
    }

    public void showList() {
        recyclerView.setVisibility(View.VISIBLE);
        progressLayout.setVisibility(View.GONE);
    }

    public static CommonModulesFragment newInstance(String modName, String url) {
        Bundle args = new Bundle();
        // Stores modName under the "module" key that onCreate reads, and the url under "url".
        args.putString("module", modName);
        args.putString("url", url);
        CommonModulesFragment fragment = new CommonModulesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void onProgressClicked() {
        // A visible spinner means a load is in progress, so taps are ignored until showError hides
        // it.
        if (progressBar.getVisibility() != View.VISIBLE) {
            loadModule();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
