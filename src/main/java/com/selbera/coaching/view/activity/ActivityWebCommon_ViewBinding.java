/*
 * Connects ActivityWebCommon to its layout. The constructor finds each required view in the source
 * view and assigns it to the activity's fields, failing with the quoted field name if a view is
 * missing or of the wrong type. It also routes taps on the comment button to postComment. unbind
 * clears every field and the listener and can succeed only once.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityWebCommon_ViewBinding implements Unbinder {
  private ActivityWebCommon target;

  private View clickView;

  public ActivityWebCommon_ViewBinding(final ActivityWebCommon target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
    target.mCustomLoader = Utils.findRequiredView(source, R.id.custom_loader, "field 'mCustomLoader'");
    target.mRlCommentBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_comments, "field 'mRlCommentBar'", RelativeLayout.class);
    View view;
    // One lookup serves both the field and the click handler, so the failure message names both.
    view = Utils.findRequiredView(source, R.id.ll_post_comment, "field 'mLLBtnComment' and method 'postComment'");
    target.mLLBtnComment = Utils.castView(view, R.id.ll_post_comment, "field 'mLLBtnComment'", FrameLayout.class);
    clickView = view;
    // A debouncing listener drops rapid repeat taps, so a burst of taps triggers postComment once.
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.postComment();
      }
    });
    target.mCommentPostProgress = Utils.findRequiredViewAsType(source, R.id.post_progress, "field 'mCommentPostProgress'", ProgressBar.class);
    target.mImgPostBtn = Utils.findRequiredViewAsType(source, R.id.img_cmt_post, "field 'mImgPostBtn'", ImageView.class);
  }

  @Override
  public void unbind() {
    ActivityWebCommon target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mToolbar = null;
    target.mCustomLoader = null;
    target.mRlCommentBar = null;
    target.mLLBtnComment = null;
    target.mCommentPostProgress = null;
    target.mImgPostBtn = null;

    clickView.setOnClickListener(null);
    clickView = null;
  }
}
