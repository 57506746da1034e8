/*
 * Lists SubjectMaterial items by subject name and hands a tapped one to OnSubjectSelectedListener.
 * Creation always inflates the same row, and the untyped bind forwards to a typed overload that
 * sets the name and the click handler.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.R;
import com.selbera.coaching.model.SubjectMaterial;

import java.util.ArrayList;

public class LocalSubjectsAdapter extends RecyclerView.Adapter{

    /**
     * The constructor replaces this empty list with its argument, so the adapter shows exactly the
     * list it is given.
     */
    private ArrayList<SubjectMaterial> subjects =  new ArrayList<>();
    private Context context;

    /**
     * Used without a null check in each click, so setSubjectListener must be called before rows
     * can be tapped.
     */
    private OnSubjectSelectedListener listener;

    public LocalSubjectsAdapter(ArrayList<SubjectMaterial> subjects, Context context) {

        this.subjects = subjects;
        this.context = context;

    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public LocalSubjectViwHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.each_local_subject, parent, false);
        return new LocalSubjectViwHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        onBindViewHolder((LocalSubjectViwHolder) viewHolder, position);
    }

    public void onBindViewHolder(final LocalSubjectViwHolder holder, final int position) {


        holder.mSubjectName.setText(subjects.get(position).getSubjectName());

        // The click looks up the bind-time position in the list when tapped, so it reports
        // whatever subject is at that index at click time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                listener.onSubjectSelected(subjects.get(position));

            }
        });

    }

    public void setSubjectListener(OnSubjectSelectedListener listener) {

        this.listener = listener;
    }


    class LocalSubjectViwHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_subject_name)
        TextView mSubjectName;

        public LocalSubjectViwHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    public interface OnSubjectSelectedListener{

        void onSubjectSelected(SubjectMaterial subjectMaterial);
    }
}
