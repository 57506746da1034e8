/*
 * Shows a portal page in a WebView for a logged-in member. It posts a form body holding the page
 * url and session credentials to a redirect endpoint, which loads the page. Link clicks are
 * intercepted: some portal pages route to native home screens and the rest load in place behind a
 * custom loader, which hides when progress reaches 100. Leaving the purchase page asks for
 * confirmation in a snackbar, and when the intent allows comments, a bottom bar posts replies to a
 * module-specific endpoint and reloads the page after success.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;

import cz.msebera.android.httpclient.util.EncodingUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class ActivityWebCommon extends CoachingBaseActivity {


    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.appBar)
    Toolbar mToolbar;
    @BindView(R.id.custom_loader)
    View mCustomLoader;
    @BindView(R.id.bottom_bar_comments)
    RelativeLayout mRlCommentBar;
    @BindView(R.id.ll_post_comment)
    FrameLayout mLLBtnComment;
    @BindView(R.id.post_progress)
    ProgressBar mCommentPostProgress;
    @BindView(R.id.img_cmt_post)
    ImageView mImgPostBtn;

    private String url;
    private boolean resumed = false;
    private final static String TAG = "ActivityWebCommon";
    /**
     * Defaults to -100, but onCreate overwrites it with getInt, which gives 0 when the extra is
     * missing.
     */
    private int itemId = -100;
    private String moduleName;
    /**
     * The comment bar is shown only when this equals 1.
     */
    private int commentAllowed = 0;
    /**
     * True while the purchase-exit snackbar is showing, so a touch on the page can dismiss it.
     */
    private boolean exitWarningShown = false;
    private Snackbar snackbar;
    /**
     * Form body posted to the redirect endpoint; it is kept so a successful comment can reload the
     * page with the same post.
     */
    private String postBody;


    public static Intent createIntent(Context context, Bundle b) {
        Intent intent = new Intent(context, ActivityWebCommon.class);
        intent.putExtras(b);
        return intent;
    }

    /**
     * While posting, the bar stops taking clicks and a spinner replaces the post icon; the other
     * state restores both.
     */
    void setCommentPosting(boolean posting) {

        if (posting) {
            mRlCommentBar.setClickable(false);
            mImgPostBtn.setVisibility(View.INVISIBLE);
            mCommentPostProgress.setVisibility(View.VISIBLE);
        } else {
            mRlCommentBar.setClickable(true);
            mImgPostBtn.setVisibility(View.VISIBLE);
            mCommentPostProgress.setVisibility(View.GONE);
        }

    }

    /**
     * The loader and the WebView are swapped, so only one of them is visible at a time.
     */
    public void showLoader() {
        mWebView.setVisibility(View.GONE);
        mCustomLoader.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        mWebView.setVisibility(View.VISIBLE);
        mCustomLoader.setVisibility(View.GONE);
    }

    void showCommentBar() {
        mRlCommentBar.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the url taken from the intent, not the page now shown, because
     * shouldOverrideUrlLoading never updates the field. On the purchase page an indefinite
     * snackbar asks for confirmation, and only its Yes action finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (url.contains("https://www.tutorportal.example/coaching/buy.asp")) {

            snackbar = Snackbar
                    .make(findViewById(android.R.id.content), ActivityWebCommon.this.getResources().getString(R.string.cancel_transaction_warning), Snackbar.LENGTH_INDEFINITE)
                    .setAction("Yes", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            exitWarningShown = false;
                            finish();
                        }
                    });
            TextView textView = (TextView) (snackbar.getView()
                    .findViewById(R.id.snackbar_text));
            // Lets the long warning text use up to five lines.
            textView.setMaxLines(5);
            snackbar.show();
            exitWarningShown = true;
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_common);
        ButterKnife.bind(this);

        SessionManager sessionManager = SessionManager.getInstance(this);
        // Without a session it redirects to login and returns before anything else is set up, so
        // none of the fields below are initialised.
        if (!sessionManager.isLoggedIn()) {
            sessionManager.redirectToLogin(this);
            finish();
            return;
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle bundle = getIntent().getExtras();
        // A missing url or title becomes an empty string; moduleName has no default and stays null
        // if absent.
        String pageUrl = bundle.getString("url") == null ? "" : bundle.getString("url");
        String title = bundle.getString("title") == null ? "" : bundle.getString("title");
        moduleName = bundle.getString("module_name");
        itemId = bundle.getInt("moditemid");
        commentAllowed = bundle.getInt("commentAllowed");

        setTitle(title);

        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Touching the page dismisses the exit warning; returning false lets the WebView
                // still handle the touch.
                if (exitWarningShown && snackbar != null) {
                    snackbar.dismiss();
                }
                return false;
            }
        });

        url = pageUrl;
        postBody = null;
        try {
            // The url is decoded and then encoded so it ends up encoded exactly once: "a%20b"
            // decodes to "a b" and encodes to "a+b". The ver field is fixed at 19.
            postBody = "url=" +
                    URLEncoder.encode(URLDecoder.decode(url, "UTF-8"), "UTF-8") +
                    "&member_id=" + sessionManager.getMemberId() + "&name=" + URLEncoder.encode(sessionManager.getName(), "UTF-8")
                    + "&username=" + URLEncoder.encode(sessionManager.getUsername(), "UTF-8") + "&pwd=" + URLEncoder.encode(sessionManager.getPassword(), "UTF-8") + "&ver=19";
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "onCreate: " + url);

        // Final copy, so the error handler's Refresh action can reuse the first body.
        final String body = postBody;

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap bitmap) {
                super.onPageStarted(view, url, bitmap);
                // Makes the page visible as soon as loading starts; showLoader may hide it again
                // for intercepted links.
                mWebView.setVisibility(View.VISIBLE);
            }

            // Logging is limited to API 23 and above. The page is hidden behind an indefinite
            // snackbar whose Refresh re-posts the first body, which returns to the starting page
            // rather than the one that failed.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.d(TAG, "onReceivedError: " + error.getDescription());
                    Log.d(TAG, "onReceivedError: " + request.getUrl());
                }
                hideLoader();
                mWebView.setVisibility(View.INVISIBLE);
                Snackbar.make(findViewById(android.R.id.content), "Some error occurred", Snackbar.LENGTH_INDEFINITE)
                        .setAction("Refresh", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mWebView.postUrl("https://www.coaching-portal.example/api/coaching2/redirectpost.asp", EncodingUtils.getBytes(body, "base64"));
                            }
                        }).show();

            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                // Routes by url. A last path segment of "coaching", or the default and browse
                // pages, go home; enrolled-course pages open home at index 3; everything else
                // loads here behind the loader. split drops trailing empty strings, so
                // ".../coaching/" still ends in "coaching". Every branch returns true, so the
                // WebView never loads the url on its own.
                String[] urls = url.split("/");

                if (urls[urls.length - 1].equals("coaching") || url.contains("coaching/default.asp") || url.contains("coaching/browse.asp")) {
                    navigator.openHome(ActivityWebCommon.this);
                } else if (url.contains("my_enrolled_course.asp") || url.contains("my_enrolled_details.asp")) {
                    navigator.openHomeAt(ActivityWebCommon.this, 3);
                } else {
                    view.loadUrl(url);
                    showLoader();
                }
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                // Progress arrives as 0 to 100 and is scaled by 1000; the loader hides only at
                // exactly 100.
                ActivityWebCommon.this.setProgress(newProgress * 1000);

                if (newProgress == 100) {
                    hideLoader();
                }

            }

        });

        // The custom user agent and JavaScript are set before the first post, so the first page
        // load uses them.
        mWebView.getSettings().setUserAgentString("androidapp");
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The first load goes through the redirect endpoint, with the form body turned into bytes
        // by EncodingUtils; the loader covers the WebView until progress reaches 100.
        mWebView.postUrl("https://www.coaching-portal.example/api/coaching2/redirectpost.asp", EncodingUtils.getBytes(postBody, "base64"));
        showLoader();

        if (commentAllowed == 1) {
            showCommentBar();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resumed) {
            resumed = false;
        }
    }

    /**
     * Bound to the post button by the view binding. moduleName must be non-null, because a switch
     * on a null String throws NullPointerException; an unrecognised module leaves baseUrl empty.
     */
    @OnClick
    void postComment() {
        String baseUrl = "";
        switch (moduleName) {
            case "forum":
                baseUrl = "https://www.coaching-portal.example/api/v2/forum_message_reply.asp";
                break;
            case "experts":
                baseUrl = "https://www.coaching-portal.example/api/v2/experts_message_reply.asp";
                break;
            case "articles":
                baseUrl = "https://www.coaching-portal.example/api/v2/articles_message_reply.asp";
                break;
            case "news":
                baseUrl = "https://www.coaching-portal.example/api/v2/news_message_reply.asp";
                break;
            case "share_files":
                baseUrl = "https://www.coaching-portal.example/api/v2/files_message_reply.asp";
                break;
            case "notice_circulars":
                baseUrl = "https://www.coaching-portal.example/api/v2/notice_message_reply.asp";
                break;
        }

        EditText et_comment = (EditText) findViewById(R.id.et_comment);
        // Input is trimmed and the field is cleared before the check, so whitespace-only text is
        // discarded without sending a request.
        String comment = et_comment.getText().toString().trim();
        et_comment.setText("");
        if (comment != null && !comment.equals("")) {

            setCommentPosting(true);

            // item_id comes from the moditemid extra; the bar takes no further taps until the
            // callback restores it.
            final HashMap<String, String> params = new HashMap<>();
            params.put("item_id", String.valueOf(itemId));
            params.put("member_id", String.valueOf(SessionManager.getInstance(this).getMemberId()));
            params.put("msg_body", comment);
            params.put("module_name", moduleName);
            params.put("pwd", "pass");

            DataRepository dataSource = RepositoryFactory.createRepository();

            dataSource.postComment(params, baseUrl, new DataSource.CommentCallback() {
                @Override
                public void onError(ErrorMapper.ErrorMessage errorMessage) {
                    setCommentPosting(false);
                    Toast.makeText(ActivityWebCommon.this, errorMessage.getText(), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onMessage(String message) {
                    // Expects a reply of the form status#text, such as "true#Posted". The text
                    // after # is shown in a toast, and a status of true in any letter case reloads
                    // the page through the redirect post.
                    String[] arr = null;
                    arr = message.split("#");
                    Toast.makeText(ActivityWebCommon.this, arr[1], Toast.LENGTH_LONG).show();
                    setCommentPosting(false);
                    if (arr[0].toLowerCase().equals("true")) {
                        mWebView.postUrl("https://www.coaching-portal.example/api/coaching2/redirectpost.asp", EncodingUtils.getBytes(postBody, "base64"));
                    }
                }
            });

        }

    }

}
