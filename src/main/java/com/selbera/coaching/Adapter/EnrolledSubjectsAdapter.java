/*
 * Shows enrolled subjects as rows of one layout and writes each SubjectMaterial2's subject name
 * into its row. The RecyclerView's untyped bind call is cast and forwarded to a typed overload,
 * which also slides the row in according to lastPosition.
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
import com.selbera.coaching.model.SubjectMaterial2;

import java.util.ArrayList;

public class EnrolledSubjectsAdapter extends RecyclerView.Adapter{

    private ArrayList<SubjectMaterial2> subjects;
    private Context context;
    /**
     * Starts at 0 by default and holds the last bound position, which sets the slide direction.
     */
    private int lastPosition;

    public EnrolledSubjectsAdapter(ArrayList<SubjectMaterial2> subjects, Context context) {
        this.subjects = subjects;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public EnrolledSubjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_sub_material, parent, false);
        return new EnrolledSubjectViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Holders here come only from onCreateViewHolder, which always builds
        // EnrolledSubjectViewHolder, so the cast holds.
        onBindViewHolder((EnrolledSubjectViewHolder) viewHolder, position);
    }

    public void onBindViewHolder(final EnrolledSubjectViewHolder holder, final int position) {
        final SubjectMaterial2 subject = subjects.get(position);

        holder.tvSubjectName.setText(subject.getSubjectName());

        // Example: binding 3 after 2 passes true, and binding 1 after 3 passes false.
        AnimationHelper.slideIn(holder, position >= lastPosition);
        lastPosition = position;
    }



    class EnrolledSubjectViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvSubName)
        TextView tvSubjectName;
        @BindView(R.id.tvPrice)
        TextView tvPrice;

        public EnrolledSubjectViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }
}
