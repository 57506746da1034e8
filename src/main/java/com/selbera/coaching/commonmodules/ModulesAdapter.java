/*
 * Binds a list of Exercise items into a RecyclerView with two kinds of row. A null entry becomes a
 * progress row, and any other entry becomes an item row showing member name, module, title,
 * publish time and a thumbnail. A scroll listener set up in the constructor watches for the end of
 * the list, calls the load-more callback and sets a loading flag, which the owner clears with
 * resetLoadingState once new items arrive. Each bound row slides in from below or above depending
 * on scroll direction. Thumbnails start as a letter tile and may be replaced by a circular bitmap
 * fetched through the shared Volley image loader.
 */
package com.selbera.coaching.commonmodules;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.ActionCallback;
import com.selbera.coaching.AppController;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.ColorPalette;
import com.selbera.coaching.R;
import com.selbera.coaching.TimeFormatter;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.textdrawable.TextDrawable;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ModulesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public int getItemCount()
    {
        return items.size();
    }
    /**
     * View type codes returned by getItemViewType; a null list entry maps to the progress code 0.
     */
    private final int viewTypeItem= 1;
    private final int viewTypeProgress= 0;


    /* more Listeners */
    private ActionCallback loadMoreListener;
    /**
     * Set when the end of the list is reached and cleared only by resetLoadingState, so the
     * load-more callback fires once for each end reached.
     */
    private boolean loading;
    /**
     * Both are refreshed from the layout manager on every scroll event.
     */
    private int totalItemCount, firstVisibleItem;

    private ArrayList<Exercise> items;
    private OnItemClickListener listener;
    private Context context;

    // Listener
    public static interface OnItemClickListener {
        public void onItemClick(Exercise item);
    }
    /**
     * Palette that picks a letter-tile colour from the trimmed member name.
     */
    ColorPalette colorPalette=ColorPalette.MATERIAL;

    public static String getFileName(String stringUrl){

        try {
            if(stringUrl!=null) {
                String encodedURL = URLEncoder.encode(stringUrl, "UTF-8");

                URI uri = null;
                uri = new URI(encodedURL);
                String[] segments = uri.getPath().split("/");
                String fileName = segments[segments.length - 1];

                return fileName;
            }

        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Position of the most recently bound row; the next position is compared with it to choose the
     * slide direction.
     */
    int previousPosition = 0;
    /**
     * When true, rows bind without the slide animation.
     */
    boolean animationsDisabled = false;

    /**
     * Slides the row over 500 ms from 200 pixels below (forward) or 200 pixels above back to its
     * place. The version check guards ObjectAnimator, which needs Honeycomb or later.
     */
    private void animateItem(final RecyclerView.ViewHolder viewHolder, boolean forward) {


        if (!animationsDisabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator animatorTranslateY = ObjectAnimator.ofFloat(viewHolder.itemView, "translationY", forward ? 200 : -200, 0);
            animatorTranslateY.setDuration(500);
            animatorTranslateY.start();
        }
    }

    /**
     * The RecyclerView should already have its layout manager, because the scroll listener is
     * attached only when that manager is a LinearLayoutManager.
     */
    public ModulesAdapter(Context context, ArrayList<Exercise> items, RecyclerView view) {

        this.context = context;
        this.items = items;
        attachScrollListener(view);
    }

    /*
     * attach the Scrollistener to detect if we have reach the end of the list
     */
    private void attachScrollListener(RecyclerView view) {
        if (view.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            view.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = layoutManager.getItemCount();
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();

                    int visibleItemCount = layoutManager.getChildCount();
                    // Fires when the last item falls within the visible window. With 20 items, the
                    // first visible at 15 and 5 visible, 20 <= 15 + 5 triggers. loading then
                    // blocks repeats until resetLoadingState.
                    if (!loading && totalItemCount <= (firstVisibleItem + visibleItemCount)) {
                        if (loadMoreListener != null) {

                            loadMoreListener.onAction();
                        }
                        loading = true;
                    }
                }
            });
        }
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ItemViewHolder) {

            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

            // A recycled holder may still carry an image request from its previous item;
            // cancelling it keeps a late response from drawing the wrong thumbnail on this row.
            ImageLoader.ImageContainer container = itemViewHolder.imageContainer;
            if (container != null) {
                container.cancelRequest();
                itemViewHolder.imageContainer = null;
            }
            // Also undoes preview state from an earlier bind by hiding the preview image and
            // resetting the subtitle typeface.
            ImageLoader.ImageContainer previewContainer = itemViewHolder.previewContainer;
            if (previewContainer != null) {
                previewContainer.cancelRequest();
                itemViewHolder.previewContainer = null;
                itemViewHolder.previewImage.setVisibility(View.GONE);
                itemViewHolder.subtitleView.setTypeface(null);
            }


            final Exercise item = items.get(position);
            itemViewHolder.nameView.setText(item.getMemberName());
            itemViewHolder.moduleView.setText(item.getModuleName());
            itemViewHolder.subtitleView.setText(item.getTitle());
            // A formatting failure is caught and logged so that one bad timestamp does not stop
            // the bind; the time view then keeps whatever text it already had.
            if (item.getPublishTime() != null)
            {
                try {
                    String time= TimeFormatter.formatTime(item.getPublishTime());
                    itemViewHolder.timeView.setText(" " + time);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }


            // setOnItemClickListener must have been called before a row is tapped, because the
            // click calls the listener directly.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    listener.onItemClick(items.get(position));
                }
            });

            Log.d("COmmonAdapterTest", "onBindViewHolder: " + item.getUrl());
            // The tile shows the first character of the trimmed name in upper case, coloured by
            // the trimmed name, so " anna " gives "A". An empty trimmed name throws at charAt,
            // which is caught and leaves the previous thumbnail in place.
            if (item.getMemberName() != null)
            {
                try {
                    TextDrawable drawable =  TextDrawable.builder()
                            .build(String.valueOf(item.getMemberName().trim().charAt(0)).toUpperCase(), colorPalette.getColor(item.getMemberName().trim()));
                    itemViewHolder.thumbnail.setImageDrawable(drawable);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            // filename stays null when there is no image URL, and then no remote image is
            // requested.
            String filename=null;
            if(item.getImageUrl()!=null) {
                filename = getFileName( item.getImageUrl()).trim();
            }
            // News rows put the title in the name slot and never load a remote image. Other rows
            // fetch the image unless its file name is "blank.gif".
            if (item.getModuleName().toLowerCase().equals("news")) {

                itemViewHolder.nameView.setText(item.getTitle());
            }

            else if (filename!=null&&!filename.equals("blank.gif")){
                // The returned container is kept on the holder so that a later rebind can cancel
                // this request.
                itemViewHolder.setImageContainer(AppController.getInstance().getImageLoader().get(item.getImageUrl(), new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("VolleyImageLoad", "Image Load Error: " + error.getMessage());
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley can answer first with no bitmap, for example when the image is
                        // not cached yet, so the letter tile stays until a real bitmap arrives.
                        if (response.getBitmap() != null) {
                            CircularBitmapDrawable drawable = new CircularBitmapDrawable(response.getBitmap());

                            itemViewHolder.thumbnail.setImageDrawable(drawable);
                        }
                    }
                }));

            }
        }
            // Runs for both kinds of row. A position at or past the last bound one slides up from
            // below, and an earlier one slides down from above.
            if(position>=previousPosition)
            {
                animateItem(holder,true);
            }
            else {
                animateItem(holder,false);
            }
            previousPosition=position;

        }


        public void setOnItemClickListener(final OnItemClickListener listener)
        {
            this.listener = listener;
        }
        public void setLoadMoreListener(ActionCallback loadMoreListener) {
            this.loadMoreListener = loadMoreListener;
        }
        @Override
        public int getItemViewType(int position) {
            // A null entry stands for the loading footer row.
            return items.get(position)==null ? viewTypeProgress: viewTypeItem;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh = null;
            // The layout for item rows is chosen from the first list entry: a news module gives
            // every item row the news layout.
            if (viewType == viewTypeItem) {
                View v;
                if (items.get(0).getModuleName().toLowerCase().equals("news"))
                {
                    v = LayoutInflater.from(context).inflate(R.layout.list_row_news,parent,false);
                }
                else
                {
                    v = LayoutInflater.from(context).inflate(R.layout.list_row_t,parent,false);
                }

                vh = new ItemViewHolder(v);
            } else if (viewType == viewTypeProgress) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_item,parent,false);
                vh = new ProgressViewHolder(v);
            }
            return vh;
        }

        /**
         * Holds the views looked up once per inflated row, plus the image request containers that
         * onBindViewHolder cancels on rebind.
         */
        class ItemViewHolder extends RecyclerView.ViewHolder {
            private ImageView thumbnail;
            private TextView nameView;
            private TextView moduleView;
            private TextView subtitleView;
            private TextView timeView;
            private LinearLayout profileLayout; private ImageView previewImage;    ImageLoader.ImageContainer imageContainer;
            ImageLoader.ImageContainer previewContainer;

            ItemViewHolder(View v) {
                super(v);
                thumbnail = v.findViewById(R.id.img);
                nameView = v.findViewById(R.id.memberName);
                moduleView= v.findViewById(R.id.tvModule);
                subtitleView = v.findViewById(R.id.text2);
                timeView = v.findViewById(R.id.tvPublishTime);
                profileLayout= v.findViewById(R.id.llProfilePic);
                previewImage=v.findViewById(R.id.imgPreview);

            }

            public void setImageContainer(ImageLoader.ImageContainer container) {
                this.imageContainer = container;
            }
        }

        public static class ProgressViewHolder extends RecyclerView.ViewHolder {
            public ProgressBar progressBar;

            public ProgressViewHolder(View v) {
                super(v);
                progressBar = v.findViewById(R.id.progressBar1);
            }
        }

        /**
         * The owner must call this after a load-more completes, or the scroll listener will not
         * fire the callback again.
         */
        public void resetLoadingState() {
            loading = false;
        }

        public boolean isLoading() {
            return loading;
        }

    }
