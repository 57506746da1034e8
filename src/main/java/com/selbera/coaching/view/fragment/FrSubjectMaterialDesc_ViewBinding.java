/*
 * Connects a FrSubjectMaterialDesc layout to its target: it fills the target's view fields and
 * routes taps on four views to the target's methods, and unbind undoes both. The constructor looks
 * up each view by id in source and throws if a view is missing or has the wrong type. It keeps the
 * four clickable views so that unbind can remove their listeners. unbind can succeed only once.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSubjectMaterialDesc_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, which uses null to detect a second call.
   */
  private FrSubjectMaterialDesc target;

  /**
   * The clickable views are held only so that unbind can detach their click listeners.
   */
  private View viewScreenShot;

  private View viewPendriveTerms;

  private View viewShare;

  private View viewBuy;

  /**
   * source must contain every listed id. findRequiredView and castView throw when a view is absent
   * or is not the expected class, and the quoted text names the field or method in the error
   * message.
   */
  public FrSubjectMaterialDesc_ViewBinding(final FrSubjectMaterialDesc target, View source) {
    this.target = target;

    View view;
    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.subjectName, "field 'tvSubjectName'", TextView.class);
    target.tvSubjectCourse = Utils.findRequiredViewAsType(source, R.id.subjectCourse, "field 'tvSubjectCourse'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnPendriveTerms, "field 'mBtnPendrive' and method 'getPendriveTerms'");
    target.mBtnPendrive = Utils.castView(view, R.id.btnPendriveTerms, "field 'mBtnPendrive'", Button.class);
    viewPendriveTerms = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so
    // getPendriveTerms runs once per burst of taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getPendriveTerms();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnScreenShot, "field 'mBtnScreenshot' and method 'loadScreenShots'");
    target.mBtnScreenshot = Utils.castView(view, R.id.btnScreenShot, "field 'mBtnScreenshot'", Button.class);
    viewScreenShot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadScreenShots();
      }
    });
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.subjectPrice, "field 'tvPrice'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.subjectDuration, "field 'tvDuration'", TextView.class);
    target.tvLang = Utils.findRequiredViewAsType(source, R.id.lang, "field 'tvLang'", TextView.class);
    target.llOpPendrive = Utils.findRequiredViewAsType(source, R.id.opPendrive, "field 'llOpPendrive'", LinearLayout.class);
    target.llOpPDF = Utils.findRequiredViewAsType(source, R.id.opEbook, "field 'llOpPDF'", LinearLayout.class);
    target.llClickToCall = Utils.findRequiredViewAsType(source, R.id.opClickToCall, "field 'llClickToCall'", LinearLayout.class);
    target.llQuery = Utils.findRequiredViewAsType(source, R.id.opQuery, "field 'llQuery'", LinearLayout.class);
    target.llPhysicalBook = Utils.findRequiredViewAsType(source, R.id.opPhysicalBook, "field 'llPhysicalBook'", LinearLayout.class);
    target.tvSubjectTerms = Utils.findRequiredViewAsType(source, R.id.tvSubjectTerms, "field 'tvSubjectTerms'", TextView.class);
    // share and btnBuy get only click handlers; the target has no fields for them.
    view = Utils.findRequiredView(source, R.id.share, "method 'shareThisSubject'");
    viewShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.shareThisSubject();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnBuy, "method 'buySubject'");
    viewBuy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.buySubject();
      }
    });
  }

  @Override
  public void unbind() {
    FrSubjectMaterialDesc target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields lets the target drop its references into the view hierarchy.
    target.tvSubjectName = null;
    target.tvSubjectCourse = null;
    target.mBtnPendrive = null;
    target.mBtnScreenshot = null;
    target.tvPrice = null;
    target.tvDuration = null;
    target.tvLang = null;
    target.llOpPendrive = null;
    target.llOpPDF = null;
    target.llClickToCall = null;
    target.llQuery = null;
    target.llPhysicalBook = null;
    target.tvSubjectTerms = null;

    // Removing the listeners stops the views from calling back into a target that has been
    // unbound.
    viewPendriveTerms.setOnClickListener(null);
    viewPendriveTerms = null;
    viewScreenShot.setOnClickListener(null);
    viewScreenShot = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
    viewBuy.setOnClickListener(null);
    viewBuy = null;
  }
}
