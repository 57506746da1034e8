/*
 * Shows one flat list that mixes String section headers with Subject rows. getItemViewType picks
 * the holder from each entry's runtime type, and onBindViewHolder casts the entry back to that
 * type. A tap on a subject row goes to the SubjectListener, which must be set before then. Every
 * bound row of either kind slides in, in a direction chosen against the previous bind.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Subject;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private ArrayList items;
    private SubjectListener listener;
    /**
     * These two values are shared by getItemViewType and onCreateViewHolder. Any type other than
     * viewTypeHeader inflates a subject row.
     */
    private final int viewTypeHeader=0;
    private final int viewTypeItem=1;

    /**
     * Position of the previous bind of any row type. It decides the slide-in direction.
     */
    private int lastPosition=0;

    public SubjectAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof SubjectHolder) {
            final SubjectHolder subjectHolder = (SubjectHolder) holder;
            // Captured as final so the click reports the subject bound at that moment, not
            // whatever the holder shows later.
            final Subject subject = (Subject) items.get(position);
            subjectHolder.subjectName.setText(subject.getName());

            subjectHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener field is read at tap time without a null check.
                    listener.onSubjectClick(subject);
                }
            });
        }
        else if(holder instanceof HeaderHolder){
            HeaderHolder headerHolder = (HeaderHolder) holder;
            // Header entries are the Strings themselves, shown as they are.
            String header=(String)items.get(position);
            headerHolder.headerText.setText(header);
        }

        // Binding 7 after 6 passes true. Scrolling back to 3 after 7 passes false.
        AnimationHelper.slideIn(holder,position>=lastPosition?true:false);
        lastPosition=position;
    }

    public void setListener(SubjectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        if(items.get(position) instanceof String)
            return viewTypeHeader;

        else if(items.get(position) instanceof Subject)
            return viewTypeItem;

        // Entries of any other type get RecyclerView.Adapter's default view type, which is 0. That
        // is the same value as viewTypeHeader.
        return super.getItemViewType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType==viewTypeHeader){
            View view = LayoutInflater.from(context).inflate(R.layout.each_subject_header, parent, false);
            return new HeaderHolder(view);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.each_subject, parent, false);
        return new SubjectHolder(view);
    }

    public interface SubjectListener{
        void onSubjectClick(Subject subject);
    }

    class SubjectHolder extends RecyclerView.ViewHolder {
        private TextView subjectName;

        public SubjectHolder(View itemView) {
            super(itemView);

            subjectName = itemView.findViewById(R.id.tvSubject);
        }
    }

    class HeaderHolder extends RecyclerView.ViewHolder{

        TextView headerText;

        public HeaderHolder(View itemView) {
            super(itemView);
            headerText=itemView.findViewById(R.id.tv_header);
        }
    }
}
