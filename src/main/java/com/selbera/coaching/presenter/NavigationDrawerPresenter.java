/*
 * Fills the navigation drawer from a DefaultListProvider. loadDrawerItems asks the provider for
 * its list with this presenter as the listener, and onList passes the list it receives straight to
 * the RawListView. bindDrawerItem forwards a click's view and position to the fragment listener.
 */
package com.selbera.coaching.presenter;

import android.view.View;

import com.selbera.coaching.login.DefaultListProvider;
import com.selbera.coaching.login.ListCallbacks;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.RawListView;
import com.selbera.coaching.view.fragment.FrNavigationDrawer;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawerPresenter implements ListCallbacks.ListListener {

    private RawListView view;
    /**
     * Created in the constructor; each loadDrawerItems call asks this same provider again.
     */
    private DefaultListProvider provider;

    public NavigationDrawerPresenter(RawListView view) {
        this.view = view;
        provider = new DefaultListProvider();
    }

    public void bindDrawerItem(FrNavigationDrawer.OnDrawerItemClickListener onDrawerItemClickListener, View v, int position) {
        onDrawerItemClickListener.onItemClick(v, position);
    }

    public void loadDrawerItems(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        provider.fetchList(this);
    }

    @Override
    public void onList(List items) {
        // The raw list is passed on without checks, and view must be non-null when it arrives.
        view.showItems(items);
    }
}
