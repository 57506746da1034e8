/*
 * Shows one slide with a title, a description and an image taken from the Category passed through
 * newInstance, and starts the screen built from the category's link when the slide is tapped.
 * onCreate takes the Category out of the arguments. onCreateView needs it: it fills the views,
 * starts the image load and hides the text block when both title and description are empty.
 */
package com.selbera.coaching.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Category;

public class FrSlider extends Fragment {


    @BindView(R.id.title)
    TextView mTvTitle;
    @BindView(R.id.desc)
    TextView mTvDesc;
    @BindView(R.id.img_preview)
    ImageView mImgPreview;
    @BindView(R.id.slider_txt)
    ViewGroup mSliderTxt;
    /**
     * Read in onCreate from the "feed" argument; onCreateView and the click handler dereference
     * it, so the fragment needs a Category supplied through newInstance.
     */
    private Category feed;

    public FrSlider() {
        // Required empty public constructor
    }

    public static FrSlider newInstance(Category item) {

        Bundle args = new Bundle();
        args.putParcelable("feed", item);

        FrSlider fragment = new FrSlider();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fr_slider, container, false);
        ButterKnife.bind(this, view);

        mTvTitle.setText(feed.getTitle());
        mTvDesc.setText(feed.getDescription());
        // A null or empty URL skips the request and leaves the image view as the layout sets it.
        if (feed.getImageUrl() != null && !feed.getImageUrl().equals("")) {
            AppController.getInstance().getImageLoader().get(feed.getImageUrl(),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.d("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                        }

                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            // Volley may answer at once with a null bitmap before the download
                            // finishes; only a real bitmap is shown.
                            if (response.getBitmap() != null) {
                                mImgPreview.setImageBitmap(response.getBitmap());
                            }

                        }
                    });
        }
        // The text block is visible when title or description is non-empty; with title "" and
        // description null it is GONE.
        mSliderTxt.setVisibility((feed.getTitle() != null && !feed.getTitle().equals("")) ||
                (feed.getDescription() != null && !feed.getDescription().equals("")) ?
                View.VISIBLE : View.GONE);


        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The limit of -1 keeps trailing empty parts: "a#b#" splits into "a", "b" and "",
                // so every separator is reflected in the array. AppUtils.createIntentFromCode
                // turns the parts into the intent that is started.
                String[] link = feed.getLink().split("#", -1);
                Intent intent = AppUtils.createIntentFromCode(link, getActivity());
                startActivity(intent);
            }
        });
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            feed = getArguments().getParcelable("feed");
        }
    }
}
