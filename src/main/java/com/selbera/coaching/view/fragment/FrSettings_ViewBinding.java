/*
 * Connects FrSettings fields to the views in its layout and attaches a click handler to each
 * tappable row. Views that are both a field and a click target are looked up once, cast to
 * TextView and then given a listener. The remaining rows exist only as click targets and are kept
 * in private fields. unbind clears every bound field, removes every listener through the stored
 * views, and throws if it runs twice.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSettings_ViewBinding implements Unbinder {
  private FrSettings target;

  /**
   * Each stored view is kept only so unbind can remove the listener it was given.
   */
  private View logoutView;

  private View shareAppView;

  private View contactUsView;

  private View aboutView;

  private View controlCenterView;

  private View clearCacheView;

  private View reportBugView;

  private View debugInfoView;

  public FrSettings_ViewBinding(final FrSettings target, View source) {
    this.target = target;

    View view;
    target.mSwitchNotification = Utils.findRequiredViewAsType(source, R.id.switchNotification, "field 'mSwitchNotification'", Switch.class);
    // The description names both the field and the method, so an error for a missing id or a wrong
    // type points to either of them.
    view = Utils.findRequiredView(source, R.id.tvShareApp, "field 'mShareApp' and method 'shareApp'");
    // castView checks that the found view is a TextView before mShareApp is assigned.
    target.mShareApp = Utils.castView(view, R.id.tvShareApp, "field 'mShareApp'", TextView.class);
    shareAppView = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a double tap shares only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareApp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogout, "field 'mLogout' and method 'logout'");
    target.mLogout = Utils.castView(view, R.id.tvLogout, "field 'mLogout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.logout();
      }
    });
    target.mAppVersion = Utils.findRequiredViewAsType(source, R.id.tvAppVersion, "field 'mAppVersion'", TextView.class);
    // llPiP is bound as a plain View without a type check; the fragment only changes its
    // visibility.
    target.llPiP = Utils.findRequiredView(source, R.id.ll_switch_pip, "field 'llPiP'");
    target.mSwitchPIP = Utils.findRequiredViewAsType(source, R.id.switchPIP, "field 'mSwitchPIP'", Switch.class);
    // tvCC has no field in FrSettings; only its click is bound, to loadControlCenter.
    view = Utils.findRequiredView(source, R.id.tvCC, "method 'loadControlCenter'");
    controlCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadControlCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvAbout, "method 'loadAboutUs'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadAboutUs();
      }
    });
    // The about, report-bug, contact, clear-cache and debug rows each call the FrSettings method
    // named in their lookup's description.
    view = Utils.findRequiredView(source, R.id.tvReportBug, "method 'loadReportBug'");
    reportBugView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadReportBug();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvContactUs, "method 'loadContactUs'");
    contactUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadContactUs();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvClearCache, "method 'clearCache'");
    clearCacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearCache();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvDebugInfo, "method 'uploadDebugInfo'");
    debugInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.uploadDebugInfo();
      }
    });
  }

  @Override
  public void unbind() {
    FrSettings target = this.target;
    // A second unbind finds target already null and fails here, before touching any view.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwitchNotification = null;
    target.mShareApp = null;
    target.mLogout = null;
    target.mAppVersion = null;
    target.llPiP = null;
    target.mSwitchPIP = null;

    // Listeners are removed before the references are dropped, so a late tap on a view still on
    // screen cannot reach a fragment whose fields are null.
    shareAppView.setOnClickListener(null);
    shareAppView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    controlCenterView.setOnClickListener(null);
    controlCenterView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    reportBugView.setOnClickListener(null);
    reportBugView = null;
    contactUsView.setOnClickListener(null);
    contactUsView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    debugInfoView.setOnClickListener(null);
    debugInfoView = null;
  }
}
