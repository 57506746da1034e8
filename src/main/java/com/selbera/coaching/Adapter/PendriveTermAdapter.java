/*
 * Shows each string of an array as a single-text row in a RecyclerView. The row count is the array
 * length, and the adapter keeps the caller's array by reference without copying it.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbera.coaching.R;

public class PendriveTermAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private String[] terms;

    public PendriveTermAdapter(Context context, String[] terms) {
        mContext = context;
        this.terms = terms;
    }

    @Override
    public int getItemCount() {
        return terms.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTermViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createTermViewHolder is the only source of holders for this
        // adapter.
        bindViewHolder((PendriveTermViewHolder) holder, position);
    }

    public PendriveTermViewHolder createTermViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View v = layoutInflater.inflate(R.layout.each_pendrive_term, parent, false);
        return new PendriveTermViewHolder(v);
    }

    public void bindViewHolder(PendriveTermViewHolder holder, int position) {
        // The term string is shown exactly as stored, without any formatting.
        final String term = terms[position];
        holder.termView.setText(term);
    }

    /**
     * Holds the tvTerm text view of the each_pendrive_term row.
     */
    class PendriveTermViewHolder extends RecyclerView.ViewHolder {

        TextView termView;

        public PendriveTermViewHolder(View itemView) {
            super(itemView);
            termView = itemView.findViewById(R.id.tvTerm);
        }
    }
}
