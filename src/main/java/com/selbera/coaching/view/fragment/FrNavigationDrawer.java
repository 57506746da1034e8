/*
 * Fills the navigation drawer: a header with the signed-in user's letter avatar, remote profile
 * picture, name and email, and a list of items whose taps go either to the host's navigator or to
 * the presenter. onCreate fetches the SessionManager that onCreateView reads. onActivityCreated
 * creates the NavigationDrawerPresenter, finds the drawer list in the activity's own layout and
 * starts the item load. showItems, from RawListView, turns the delivered items into a
 * NavDrawerAdapter. Tapping the header opens the member's profile page in a browser.
 */
package com.selbera.coaching.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.Adapter.NavDrawerAdapter;
import com.selbera.coaching.AppController;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.textdrawable.TextDrawable;
import com.selbera.coaching.ColorPalette;
import com.selbera.coaching.presenter.NavigationDrawerPresenter;
import com.selbera.coaching.view.activity.CoachingBaseActivity;
import com.selbera.coaching.view.RawListView;

import java.util.List;

public class FrNavigationDrawer extends BaseFragment implements RawListView {

    @BindView(R.id.ivProfilePic)
    ImageView mProfilePic;
    @BindView(R.id.tvName)
    TextView mName;
    @BindView(R.id.tvEmail)
    TextView mEmail;
    @BindView(R.id.ll_profile_info)
    LinearLayout mLLProfileInfo;
    private SessionManager sessionManager;

    private OnDrawerItemClickListener listener;
    /**
     * Looked up from the activity's layout in onActivityCreated instead of being bound, so it
     * stays null until then.
     */
    RecyclerView drawerList;
    private NavigationDrawerPresenter presenter;
    private ColorPalette colorGenerator = ColorPalette.DEFAULT;

    public FrNavigationDrawer() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_navigation_drawer, container, false);
        ButterKnife.bind(this, view);
        // The letter avatar is drawn only for a non-null name; otherwise the ImageView keeps its
        // current image until the remote picture loads.
        if (sessionManager.getName() != null) {

            // Draws the first character of the trimmed name, upper-cased, on a round background
            // whose color colorGenerator picks from the trimmed name; for a name " xyz" the letter
            // is "X".
            TextDrawable drawable = TextDrawable.builder()
                    .buildRound(String.valueOf(sessionManager.getName().trim().charAt(0)).toUpperCase(),
                            colorGenerator.getColor(sessionManager.getName().trim()));
            mProfilePic.setImageDrawable(drawable);
        }
        // Requests the avatar stored under the member id; the letter avatar set above stays in
        // place until a bitmap arrives.
        AppController.getInstance().getImageLoader().get("https://www.studyportal.example/img/avatars/my_avatars/"
                        + sessionManager.getMemberId() + ".jpg",
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley's ImageLoader can call onResponse at once with no bitmap when the
                        // image is not cached yet, so only a real bitmap replaces the letter
                        // avatar.
                        if (response.getBitmap() != null) {
                            CircularBitmapDrawable drawable = new CircularBitmapDrawable(response.getBitmap());
                            mProfilePic.setImageDrawable(drawable);
                        }
                    }
                });

        mName.setText(sessionManager.getName());
        mEmail.setText(sessionManager.getEmail());

        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not implement OnDrawerItemClickListener leave listener null, and that null
        // is what the presenter receives on item taps.
        if (context instanceof OnDrawerItemClickListener) {
            listener = (OnDrawerItemClickListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads the name, email and member id from this
        // instance.
        sessionManager = SessionManager.getInstance(getActivity());
    }

    @Override
    public void showItems(List items) {
        // The adapter receives the raw item list together with the icon ids from the
        // R.array.icon_ids resource array.
        NavDrawerAdapter adapter = new NavDrawerAdapter(getActivity(), items,
                getActivity().getResources().obtainTypedArray(R.array.icon_ids));
        adapter.setNavListener(new NavDrawerAdapter.NavItemListener() {
            @Override
            public void onSubItemClick(int pos, String category) {
                // The category string carries two fields separated by "#"; for "12#Physics" the
                // module is opened with "12" and "Physics". A string without "#" makes split[1]
                // throw ArrayIndexOutOfBoundsException, and the host must be a
                // CoachingBaseActivity to supply the navigator.
                String[] split = category.split("#");
                ((CoachingBaseActivity) getActivity()).navigator.openCommonModules(getActivity(), split[0], split[1]);
            }

            @Override
            public void onItemClick(View view, int pos) {
                // The presenter decides what a top-level tap does, given the host listener, the
                // tapped view and its position.
                presenter.bindDrawerItem(listener, view, pos);
            }
        });
        drawerList.setAdapter(adapter);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created and drawerList prepared before loading starts, so showItems
        // finds drawerList set.
        presenter = new NavigationDrawerPresenter(this);
        // drawerList belongs to the activity's layout, not to this fragment's view, so the
        // activity's content view must already contain R.id.drawerList.
        drawerList = getActivity().findViewById(R.id.drawerList);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        presenter.loadDrawerItems(null, null);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @OnClick(R.id.nav_header_container)
    void loadProfile() {
        Log.d("FrNavigationDrawer", "loadProfile: header clicked");
        // The profile page address carries the member id as a query parameter.
        String url = "http://www.studyportal.example/profile.asp?member_id=" +
                SessionManager.getInstance(getActivity()).getMemberId();
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(),
                    "Failed to open this link; Do you have a browser installed?",
                    Toast.LENGTH_LONG).show();
        }
    }

    public interface OnDrawerItemClickListener {
        void onItemClick(View view, int pos);
    }


}
