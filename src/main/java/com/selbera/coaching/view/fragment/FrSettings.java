/*
 * Shows the settings screen and turns each tap into an action: switches that store the
 * notification and picture-in-picture preferences in SessionManager, pages opened through the
 * host, a bug-report email, logout, sharing the store link, clearing the cache and posting debug
 * info. onCreate gets the Firebase Remote Config instance that onCreateView reads to decide
 * whether the picture-in-picture row is shown. onCreateView sets the switches' initial state, and
 * onActivityCreated attaches their change listeners afterwards. The tap handlers are reached
 * through FrSettings_ViewBinding, which wires each view id to its method.
 */
package com.selbera.coaching.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.NetworkRequestHandler;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class FrSettings extends Fragment {

    @BindView(R.id.switchNotification)
    Switch mSwitchNotification;
    @BindView(R.id.ll_switch_pip)
    View llPiP;
    @BindView(R.id.tvShareApp)
    TextView mShareApp;
    @BindView(R.id.tvLogout)
    TextView mLogout;
    @BindView(R.id.tvAppVersion)
    TextView mAppVersion;
    @BindView(R.id.switchPIP)
    Switch mSwitchPIP;
    /**
     * Set only when the host implements SettingsListener; the page and logout handlers call it
     * directly.
     */
    private SettingsListener listener;
    /**
     * Shared by the three page handlers and holds whichever address was opened last.
     */
    private String url;
    private FirebaseRemoteConfig remoteConfig;

    public FrSettings() {
        // Required empty public constructor
    }

    public static FrSettings newInstance() {
        // No arguments are stored; the empty Bundle only makes getArguments non-null.
        Bundle args = new Bundle();

        FrSettings fragment = new FrSettings();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fr_settings, container, false);
        ButterKnife.bind(this, view);
        getActivity().setTitle("Settings");
        mSwitchNotification.setChecked(SessionManager.getInstance(getActivity()).isNotificationsEnabled());
        // Shows the label followed by the version name and then the code in parentheses: label L,
        // name N and code C give "L N(C)".
        mAppVersion.setText(AppUtils.getAppLabel(getActivity()) + " " + AppUtils.getVersionName()
                + "(" + AppUtils.getVersionCode() + ")");

        // The row is shown only when the device runs API 24 (N) or later and the remote "pip" flag
        // is true; otherwise it keeps the visibility set in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (remoteConfig.getBoolean("pip")) {
                llPiP.setVisibility(View.VISIBLE);
                mSwitchPIP.setChecked(SessionManager.getInstance(getActivity()).isPipEnabled());
            }
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SettingsListener) {
            listener = (SettingsListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreateView, which runs after onCreate, reads the "pip" flag from
        // it.
        remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    @OnClick
    void clearCache() {
        AppUtils.clearCacheDir(getActivity());
        Toast.makeText(getActivity(), "Cache cleared", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The listeners are attached after onCreateView has called setChecked, so restoring the
        // stored state does not write it back to SessionManager; only changes the user makes reach
        // these handlers.
        mSwitchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionManager.getInstance(getActivity()).setNotificationsEnabled(isChecked);
            }
        });

        mSwitchPIP.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SessionManager.getInstance(getActivity()).setPipEnabled(isChecked);
            }
        });
    }

    @OnClick
    void loadAboutUs() {
        url = "https://www.studyportal.example/about_us.asp";
        // The host receives both the address and the title to show for it.
        listener.openPage(url, "About Us");
    }

    @OnClick
    void loadContactUs() {
        url = "https://www.studyportal.example/webapp/android_feedback.asp";
        listener.openPage(url, "Contact Us");
    }

    @OnClick
    void loadControlCenter() {
        url = "https://www.studyportal.example/user_controlcenter.asp";
        listener.openPage(url, "Control Center");
    }

    @OnClick
    void loadReportBug() {

        try {
            // The installed version name goes into the email subject; a NameNotFoundException for
            // this app's own package only prints a stack trace.
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version = pInfo.versionName;

            Intent intent = new Intent(Intent.ACTION_VIEW);
            String receipent = "android@studyportal.example";
            // Receipent of the Email
            intent.setData(Uri.parse("mailto:" + receipent));
            // Subject of the Email
            String subject = "Coaching Bug report:version-" + version;
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            // Text for the body of the Email
            String body = "";
            intent.putExtra(Intent.EXTRA_TEXT, body);
            // ACTION_VIEW on a mailto URI lets an email app open a draft with the subject set and
            // an empty body.
            getActivity().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Reached when no app on the device handles the mailto URI.
            Toast.makeText(getActivity(), "No application found to open this link", Toast.LENGTH_LONG).show();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Any other failure gets a generic toast.
            Toast.makeText(getActivity(), "Failed to open this link", Toast.LENGTH_LONG).show();
        }
    }

    @OnClick
    void logout() {
        Map<String, String> params = new HashMap<>();
        // The logout request carries the stored registration id and password.
        params.put("regId", SessionManager.getInstance(getActivity()).getRegId());
        params.put("pwd", SessionManager.getInstance(getActivity()).getPassword());

        // The result is ignored on both paths, and onLogout below runs straight away without
        // waiting for the request.
        RepositoryFactory.createRepository().postVisitorRecord(params, new DataSource.MessageCallback() {
            @Override
            public void onMessage(String message) {

            }

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {

            }
        });
        listener.onLogout();
    }

    @OnClick
    void shareApp() {
        // The shared text combines the store address, this app's package name and fixed referrer
        // parameters.
        String url = "https://play.google.com/store/apps/details?id=" + getActivity().getPackageName()
                + "&referrer=utm_source%3Dfooter_icon%26utm_medium%3Dcci%26utm_campaign%3Dandroidinstalls";
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        startActivity(intent);
    }

    @OnClick
    void uploadDebugInfo() {
        // The debug string is posted under the "data" key; the response and any error are only
        // logged.
        String debugInfo = SessionManager.getInstance(getActivity()).getDebugInfo();
        Log.d("FrSettings", "onActivityCreated: " + debugInfo);
        // The toast appears before the request is sent and says nothing about its outcome.
        Toast.makeText(getActivity(), "Sending data to server", Toast.LENGTH_LONG).show();
        HashMap<String, String> params = new HashMap<>();
        params.put("data", debugInfo);
        new NetworkRequestHandler().postRequestWithParams("https://www.studyportal.example/api/coaching2/dummy_api.asp",
                params, new NetworkRequestHandler.ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("FrSettings", "onResponse: " + response);
            }

            @Override
            public void onError(VolleyError error) {
                Log.d("FrSettings", "onResponse: " + error);
            }
        });
    }

    public interface SettingsListener {
        void openPage(String url, String title);

        void onLogout();
    }
}
