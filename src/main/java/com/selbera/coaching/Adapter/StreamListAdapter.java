/*
 * Turns one mixed list into RecyclerView rows. A null entry becomes a featured-content slider
 * header, a Category entry becomes a horizontal row of student-corner modules, and any other entry
 * is bound as a Stream. In layout mode 1 each stream row nests its own horizontal course list
 * tinted from a fixed color table. In any other mode every row is a compact stream row that is
 * tapped as a whole. Clicks leave through StreamListener. The slider header loads its slides
 * through the repository, turns them on a Timer, and relies on detach nulling its view fields and
 * raising the shared recycled flag.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selbera.coaching.ColorPalette;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper.ErrorMessage;
import com.selbera.coaching.model.Category;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Module;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.activity.CoachingBaseActivity;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class StreamListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<Stream> streams;
    /**
     * Value 1 selects the full layout with nested course lists, slider header and students corner.
     * Any other value makes every row a StreamHolder on the dialog layout.
     */
    private int layoutMode = 1;
    private StreamListener listener;
    /**
     * Position of the last stream row bound. The next bind compares against it to pick the
     * slide-in direction. Only StreamHolder binds update it.
     */
    private int lastPosition = 0;
    /**
     * This flag is shared by all holders, not kept per holder. It is set when a slider header's
     * views are cleared on detach and reset on attach, and while it is true showError and
     * setLoading do nothing.
     */
    private boolean recycled = false;
    private ColorPalette colorPalette = ColorPalette.DEFAULT;
    /**
     * Values handed to each row's CourseAdapter.setColor. onBindViewHolder picks one by position.
     */
    private int colors[] = new int[]{
            -486299148,
            -486490924,
            -486500728,
            -478259262,
            -477223766
    };
    /**
     * The same list object as streams. Reads go through this untyped reference because entries may
     * be null or Category as well as Stream.
     */
    private ArrayList streamItems;

    public StreamListAdapter(Context context, ArrayList streams,int layoutMode) {
        this.context = context;
        this.streams = streams;
        this.layoutMode=layoutMode;
        streamItems=streams;
    }

    /**
     * Attaching any holder clears the shared recycled flag, so the slider header's loading and
     * error updates run again.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        recycled=false;
    }

    /**
     * Drops the slider header's view references, stops its slide timer and raises the recycled
     * flag. A featured-content callback that arrives later then finds null views or returns early.
     */
    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        if(holder instanceof SliderHeaderHolder){
            SliderHeaderHolder sliderHeaderHolder = (SliderHeaderHolder) holder;
            sliderHeaderHolder.indicator=null;
            sliderHeaderHolder.progressBar=null;
            sliderHeaderHolder.viewPager=null;
            sliderHeaderHolder.placeHolder=null;
            sliderHeaderHolder.progressText=null;
            sliderHeaderHolder.progressTapText=null;
            // With the pager dropped the slides can no longer turn, so the timer stops too.
            if (sliderHeaderHolder.timer != null) {
                sliderHeaderHolder.timer.cancel();
            }
            recycled=true;
        }
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof StreamHolder) {

            Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/Aaargh.ttf");

            StreamHolder streamHolder = (StreamHolder) holder;
            // In mode 1 only view type 0 reaches this cast. In other modes every row is a
            // StreamHolder, so every entry must be a Stream there.
            Stream stream = (Stream) streamItems.get(position);
            streamHolder.streamName.setText(stream.getName());
            streamHolder.streamName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the whole list and the index, not the Stream itself. The
                    // field is read at tap time, so the listener must be set by then.
                    listener.onStreamClick(position, streamItems);
                }
            });

            if(layoutMode==1) {

                // Index into colors shifted by one position. Position 0 gives (-1)%5 = -1, abs 1.
                // Position 1 gives 0. Position 6 gives 5%5 = 0. The abs is needed because Java's
                // remainder keeps the sign of a negative dividend.
                int color = Math.abs((position - 1) % colors.length);
                // A fresh CourseAdapter is built on every bind, so a reused holder shows only the
                // courses of the stream now bound to it.
                CourseAdapter courseAdapter = new CourseAdapter(context, stream.getCourses());

                courseAdapter.setClickListener(new CourseAdapter.CourseClickListener() {
                    @Override
                    public void onCourseClick(Course course) {
                        listener.onCourseClick(course);
                    }
                });

                courseAdapter.setColor(colors[color]);
                streamHolder.coursesRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                streamHolder.coursesRecycler.setAdapter(courseAdapter);
                // The listener never consumes touches (it returns false). It only tells the parent
                // whether it may take the gesture, so the horizontal course list can scroll inside
                // the vertical list.
                streamHolder.coursesRecycler.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
                    @Override
                    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                        switch (motionEvent.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_UP:
                                // Allow the parent to intercept touch events.
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(false);
                                break;

                            case MotionEvent.ACTION_SCROLL:
                                // Disallow the parent to intercept touch events.
                                recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
                                break;
                        }

                        return false;
                    }

                    @Override
                    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

                    }

                    @Override
                    public void onRequestDisallowInterceptTouchEvent(boolean b) {

                    }
                });
                streamHolder.streamName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStreamClick(position, streamItems);
                    }
                });
            }else {
                // In the dialog layout there is no nested list, so the whole row is the tap
                // target.
                streamHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onStreamClick(position, streamItems);
                    }
                });
            }

            // Binding 5 after 4 slides in one way (true); scrolling back and binding 2 after 5
            // slides in the other way (false).
            if(position>=lastPosition)
                AnimationHelper.slideIn(holder,true);
            else
                AnimationHelper.slideIn(holder,false);

            lastPosition = position;
        }else if(holder instanceof SliderHeaderHolder){

            ((SliderHeaderHolder) holder).loadFeaturedContent();

        }else if(holder instanceof StudentsCornerHolder){

            // the students corner modules in a row; a tap opens the module's feed
            RecyclerView studentsRecycler = ((StudentsCornerHolder) holder).studentsRecycler;
            studentsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The context must be a CoachingBaseActivity, since the click casts it to reach its
            // navigator. The module's path is what gets opened.
            studentsRecycler.setAdapter(new StudentCornerModulesAdapter(context, new StudentCornerModulesAdapter.OnModuleClickListener() {
                @Override
                public void onModuleClick(Module module) {
                    ((CoachingBaseActivity) context).navigator.openCommonModules(context, module.getPath(), null);
                }
            }));

        }
    }

    /**
     * Must be called before any stream or course tap. The click handlers dereference this field
     * without a check.
     */
    public void setListener(StreamListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

       // The row type comes from the entry alone. null gives 1 (slider header), a Category gives 2
       // (students corner), and anything else gives 0 (stream row).
       if(streamItems.get(position)==null){
           return 1;
       }
       if(streamItems.get(position) instanceof Category){
           return 2;
       }
       return 0;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 2 get their own layouts. Every other type, in practice 1, gets the slider
        // header.
        if(layoutMode==1) {

            if (viewType == 0) {
                View view = LayoutInflater.from(context).inflate(R.layout.each_stream, parent, false);
                return new StreamHolder(view);
            }else if(viewType==2){
                View view = LayoutInflater.from(context).inflate(R.layout.students_corner, parent, false);
                return new StudentsCornerHolder(view);
            }
            else {
                View view = LayoutInflater.from(context).inflate(R.layout.special_row_streams, parent, false);
                return new SliderHeaderHolder(view);
            }
        }else{
                // Outside mode 1 the view type is ignored, and every entry gets a plain stream
                // row.
                View view = LayoutInflater.from(context).inflate(R.layout.each_stream_dialog, parent, false);
                return new StreamHolder(view);
        }
    }

    /**
     * onStreamClick carries the position and the whole list. onCourseClick carries the tapped
     * course from a nested list.
     */
    public interface StreamListener{
        void onStreamClick(int pos, ArrayList<Stream> streams);
        void onCourseClick(Course course);
    }

    /**
     * Handlers read the listener when a tap happens, not when the row was bound, so this also
     * affects rows already on screen.
     */
    public void clearListener() {
        listener=null;
    }

    class StreamHolder extends RecyclerView.ViewHolder {

        private TextView streamName;
        private LinearLayout colorLine;
        private RecyclerView coursesRecycler;

        public StreamHolder(View itemView) {
            super(itemView);
            streamName = itemView.findViewById(R.id.stream_name);
            colorLine = itemView.findViewById(R.id.coloredLine);
            coursesRecycler = itemView.findViewById(R.id.courses);
        }
    }

    /**
     * Holds the featured-content header. Its view fields are set in the constructor and nulled on
     * detach, which is why later code checks them for null before use.
     */
    private class SliderHeaderHolder extends RecyclerView.ViewHolder{

        /**
         * Number of slides from the last successful load. The scroll task uses it to detect when
         * it has passed the last slide.
         */
        int slideCount;
        private Timer timer;
        private ViewPager viewPager;
        private CirclePageIndicator indicator;
        private ViewGroup placeHolder;
        private ProgressBar progressBar;
        private TextView progressText;
        private TextView progressTapText;

        /**
         * The task keeps its own position and finished flag across ticks. Reloading replaces the
         * timer but keeps this same task object and its state.
         */
        WeakReference<Runnable> scrollTask;

        public SliderHeaderHolder(View itemView) {
            super(itemView);
            viewPager=itemView.findViewById(R.id.vp_slider);
            indicator=itemView.findViewById(R.id.indicator);
            placeHolder = itemView.findViewById(R.id.place_holder);
            progressBar = itemView.findViewById(R.id.progress);
            progressText = itemView.findViewById(R.id.progress_text);
            progressTapText = itemView.findViewById(R.id.progress_text_TAP);

            // The starting position is the pager's current item when the holder is built. With
            // slideCount 3 and a start at 0, ticks show slides 0, 1 and 2. The fourth tick sees
            // position 3 == slideCount, jumps back to slide 0 and sets finished. After that, ticks
            // change nothing.
            scrollTask = new WeakReference<>(new Runnable() {
                int position = viewPager.getCurrentItem();
                boolean finished=false;

                @Override
                public void run() {
                    if(viewPager != null){
                        // This check comes before the advance, so on the wrap tick the finished
                        // flag also blocks the advance below.
                        if(position == slideCount && !finished){

                            viewPager.setCurrentItem(0,true);
                            finished=true;
                        }
                        if(!finished){
                            viewPager.setCurrentItem(position++, true);
                        }
                    }

                }
            });

        }

        /**
         * Shows the loading state, then asks the repository for slides. On error it shows a
         * retry-able message. On success it fills the pager or hides the header when there are no
         * slides.
         */
        private void loadFeaturedContent(){

            setLoading(true);

            HashMap<String, String> params = new HashMap<>();
            // Both request values come from the current session; the member id and qualification
            // select which slides are returned.
            params.put("member_id", SessionManager.getInstance(context).getMemberId());
            params.put("qualification", SessionManager.getInstance(context).getQualification());

            RepositoryFactory.createRepository().loadSlides(params, new DataSource.SlideListCallback() {
                @Override
                public void onError(ErrorMessage errorMessage) {
                    // Errors go through showError, which does nothing while the recycled flag is
                    // set.
                    showError(errorMessage.getText());
                }

                @Override
                public void onSuccess(ArrayList<Category> categories) {

                    // Any earlier GONE from an empty result is undone here before the result is
                    // checked.
                    setLoading(false);
                    itemView.setVisibility(View.VISIBLE);

                    if (categories.size() != 0) {
                        // A null pager means the header was detached before the result arrived.
                        // The slides are then dropped, but the header stays visible.
                        if(viewPager != null){
                            // The context must be an AppCompatActivity, because the slide pages
                            // are fragments managed by its support fragment manager.
                            SliderPagerAdapter adapter = new SliderPagerAdapter(((AppCompatActivity)context).getSupportFragmentManager(), categories);
                            viewPager.setAdapter(adapter);
                            // The indicator is attached only when there are at least two slides,
                            // so a single slide shows no dots.
                            if(categories.size() > 1){
                                indicator.setViewPager(viewPager);
                            }
                            slideCount = categories.size();
                            final Handler handler=new Handler();
                            // First tick after 1 s, then every 2 s. Ticks run on the timer thread
                            // and are posted through the handler, so page changes run on the
                            // thread that created the handler. A timer from an earlier load of
                            // this header is cancelled first.
                            if (timer != null) {
                                timer.cancel();
                            }
                            timer = new Timer();
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    // scrollTask.get() is read on each tick.
                                    handler.post(scrollTask.get());
                                }
                            },1000,2000);
                        }
                    }else{
                        // An empty slide list hides the whole header row.
                        itemView.setVisibility(View.GONE);
                    }
                }
            });

        }

        /**
         * Shows msg under the placeholder and makes the placeholder tappable. A tap reruns
         * loadFeaturedContent, which switches back to the loading state.
         */
        private void showError(String msg){

            if(!recycled) {
                if (progressText != null)
                    progressBar.setVisibility(View.GONE);
                if (progressText != null)
                    progressText.setText(msg);
                if (progressTapText != null)
                    progressTapText.setVisibility(View.VISIBLE);
                if (placeHolder != null)
                    placeHolder.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadFeaturedContent();
                        }
                    });
            }
        }

        /**
         * true shows the placeholder with the spinner and loading text and hides the tap hint.
         * false only hides the placeholder. Each view is skipped if detach has nulled it.
         */
        private void setLoading(boolean loading) {
            if(!recycled) {
                if (loading) {
                    if (placeHolder != null)
                        placeHolder.setVisibility(View.VISIBLE);
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    if (progressText != null)
                        progressText.setText("Loading featured content...");
                    if (progressTapText != null)
                        progressTapText.setVisibility(View.GONE);
                } else {
                    if (placeHolder != null)
                        placeHolder.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Has no state of its own. The module adapter and layout manager are attached again on every
     * bind.
     */
    private class StudentsCornerHolder extends RecyclerView.ViewHolder {
        private RecyclerView studentsRecycler;

        public StudentsCornerHolder(View itemView) {
            super(itemView);

            studentsRecycler = itemView.findViewById(R.id.rvStudentCorner);
        }
    }
}
