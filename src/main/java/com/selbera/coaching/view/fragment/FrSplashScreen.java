/*
 * Shows one splash page: a logo, a tag title, tag text and a background image on the upper layout.
 * newInstance packs resource ids and a position into the arguments, and onCreate copies them into
 * fields. onCreateView then picks a layout by that position, binds the views and loads both images
 * through Glide. onAttach keeps the host as a SplashListener when it implements it.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.selbera.coaching.R;

public class FrSplashScreen extends BaseFragment {

    @BindView(R.id.logo) ImageView mLogo;
    @BindView(R.id.tvTag) TextView mTag;
    @BindView(R.id.tvTagTitle) TextView mTagTitle;
    @BindView(R.id.upper) LinearLayout mUpper;
    TextView doneText;
    private int bgImageRes = 0;
    private int logoRes = 0;
    private int tagTitleRes = 0;
    private int tagRes = 0;
    /**
     * The same key writes the position in newInstance and reads it back in onCreate, so both stay
     * in step.
     */
    private static String positionKey = "position";
    /**
     * Holds the position argument. Only the value 1 selects the alternate layout.
     */
    private int layoutVariant = 0;

    private SplashListener listener;

    public static FrSplashScreen newInstance(int bgImageRes, int logoRes,int tagTitleRes,int tagRes,int position) {
        Bundle args = new Bundle();
        args.putInt("bg_img",bgImageRes);
        args.putInt("logo",logoRes);
        args.putInt("tag_title",tagTitleRes);
        args.putInt("tag",tagRes);
        args.putInt(positionKey,position);
        FrSplashScreen fragment = new FrSplashScreen();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root;
        // Position 1 inflates fr_splash_screen_one and any other value, including the default 0,
        // inflates fr_splash_screen. doneText is looked up only in the default layout, so it stays
        // null for variant 1.
        if (layoutVariant == 1) {
            root = inflater.inflate(R.layout.fr_splash_screen_one, container, false);
        }
        else {
            root = inflater.inflate(R.layout.fr_splash_screen, container, false);
            doneText = root.findViewById(R.id.done);
        }
        ButterKnife.bind(this,root);
        // tagTitleRes and tagRes must be valid string resource ids by this point, because
        // getString looks them up directly.
        mTagTitle.setText(getResources().getString(tagTitleRes));
        mTag.setText(getResources().getString(tagRes));

        // The logo is fitted inside an 800 by 800 box keeping its aspect ratio, with every cache
        // form stored on disk.
        Glide.with(root).load(getResources().getDrawable(logoRes))
                .apply(new RequestOptions()
                        .override(800, 800)
                        .fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(mLogo);
        // A SimpleTarget is used because the image becomes the layout's background rather than an
        // ImageView's content. setBackground exists only from API 16, so on older releases no
        // background is set.
        Glide.with(root).load(getResources().getDrawable(bgImageRes)).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    mUpper.setBackground(resource);
                }
            }
        });
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SplashListener) {
            listener = (SplashListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When getArguments() is null, every resource id and layoutVariant stays 0, so the default layout is
        // used.
        if (getArguments() != null) {
            bgImageRes = getArguments().getInt("bg_img");
            logoRes = getArguments().getInt("logo");
            tagTitleRes = getArguments().getInt("tag_title");
            tagRes = getArguments().getInt("tag");
            layoutVariant = getArguments().getInt(positionKey);
        }
    }
    /**
     * Declares no methods, so the listener stored in onAttach is kept but never called here.
     */
    public interface SplashListener {
    }
}
