/*
 * Looks up the title, description, preview image and text container in the slide's layout and
 * assigns them to FrSlider. Each view must exist and have the expected type, or the lookup throws.
 * unbind nulls all four fields so the fragment no longer holds the views. A second unbind throws
 * IllegalStateException because target has already been cleared.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSlider_ViewBinding implements Unbinder {
  private FrSlider target;

  public FrSlider_ViewBinding(FrSlider target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTvTitle'", TextView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.desc, "field 'mTvDesc'", TextView.class);
    target.mImgPreview = Utils.findRequiredViewAsType(source, R.id.img_preview, "field 'mImgPreview'", ImageView.class);
    target.mSliderTxt = Utils.findRequiredViewAsType(source, R.id.slider_txt, "field 'mSliderTxt'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    FrSlider target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvDesc = null;
    target.mImgPreview = null;
    target.mSliderTxt = null;
  }
}
