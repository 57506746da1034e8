/*
 * Builds a fixed list of modules from string resources and shows each one with its name and an
 * icon taken from a parallel resource array. Taps are reported to the listener handed to the
 * constructor. The two arrays are matched only by index, so their order must agree.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Module;

import java.util.ArrayList;

public class StudentCornerModulesAdapter extends RecyclerView.Adapter<StudentCornerModulesAdapter.StudentCornerModulesVH> {

    private ArrayList<Module> modules;
    private Context context;
    private OnModuleClickListener moduleListener;
    private TypedArray moduleIcons;

    /**
     * One module per "title#module" entry of array_module_names, with the icon at the same index
     * of array_module_icons.
     */
    public StudentCornerModulesAdapter(Context context, OnModuleClickListener moduleListener) {
        this.context = context;
        this.moduleListener = moduleListener;
        modules = new ArrayList<>();
        // Each entry must contain a "#". A string without one makes index 1 out of range, and the
        // constructor throws. For "Maths#maths/ch1" the parts are "Maths" and "maths/ch1", and any
        // text after a second "#" is dropped.
        for (String entry : context.getResources().getStringArray(R.array.array_module_names)) {
            modules.add(new Module(entry.split("#")[0], entry.split("#")[1]));
        }
        // Obtained once and then read on every bind for as long as the adapter lives.
        moduleIcons = context.getResources().obtainTypedArray(R.array.array_module_icons);
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }

    @Override
    public StudentCornerModulesVH onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.each_module_student_corner, viewGroup, false);
        return new StudentCornerModulesVH(view);
    }

    @Override
    public void onBindViewHolder(final StudentCornerModulesVH viewHolder, final int position){
        final Module singleModule = modules.get(position);
        Log.d("resssss", "onBindViewHolder: "+singleModule.getPath());
        singleModule.getPath().split("/");

        viewHolder.mTvModuleName.setText(singleModule.getName());
        // If the icon array is shorter than the names array, or the entry at this index is not a
        // resource, getResourceId returns the default -1 passed here.
        viewHolder.mImgModule.setImageResource(moduleIcons.getResourceId(position, -1));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the module up again by the position captured at bind time, rather than
                // using singleModule.
                moduleListener.onModuleClick(modules.get(position));
            }
        });

    }

    public interface OnModuleClickListener{
        void onModuleClick(Module module);
    }


    class StudentCornerModulesVH extends RecyclerView.ViewHolder{

        @BindView(R.id.tv_module_name)
        TextView mTvModuleName;

        @BindView(R.id.imgModule)
        ImageView mImgModule;



        public StudentCornerModulesVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
