/*
 * Binds a list of course materials whose row layout depends on the request code the adapter was
 * built with, plus SearchInfo rows that summarise a search. Full material rows show subject,
 * teacher, price, duration in hours, one strip per offered option and the author's picture. The
 * picture starts as a colored placeholder and is swapped in when a Volley image request returns a
 * bitmap. The pending request is stored on the holder so the next bind cancels it. Enrolled and
 * fully free listings use a shorter row numbered by position. Row taps and buy presses go to a
 * MaterialListener set beforehand.
 */
package com.selbera.coaching.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.ColorPalette;
import com.selbera.coaching.R;
import com.selbera.coaching.textdrawable.TextDrawable;
import com.selbera.coaching.model.SearchInfo;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class SubjectMaterialsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList items;
    private MaterialListener listener;
    private final int viewTypeMaterial=0;
    private final int viewTypeHeader=1;
    private final int viewTypeSearch=2;
    private int selectedPosition=-1;
    /**
     * Fixed at construction. It picks the row layout in onCreateViewHolder and whether the buy
     * strip shows in onBindViewHolder.
     */
    private FrSubjectMaterials.RequestCode requestCode;
    private ArrayList<SubjectMaterial2> materials;

    private int lastPosition=0;
    private ColorPalette colorPalette = ColorPalette.DEFAULT;

    /**
     * With this constructor the same list serves as both the displayed items and the materials.
     */
    public SubjectMaterialsAdapter(Context context, ArrayList items, FrSubjectMaterials.RequestCode requestCode){
        this.context = context;
        this.items = items;
        this.materials = items;
        this.requestCode=requestCode;
    }

    /**
     * Here the displayed items and the materials are separate lists.
     */
    public SubjectMaterialsAdapter(Context context, ArrayList items, ArrayList<SubjectMaterial2> materials, FrSubjectMaterials.RequestCode requestCode){
        this.context = context;
        this.items = items;
        this.materials = materials;
        this.requestCode=requestCode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MaterialHolder){
            // Every entry that is not a SearchInfo must be a SubjectMaterial2, since all such
            // entries get the material view type.
            final SubjectMaterial2 material = (SubjectMaterial2)items.get(position);
            MaterialHolder materialHolder = (MaterialHolder)holder;

            // A reused holder may still have a request running for its earlier row. Cancelling it
            // stops that row's picture from landing on this one.
            if(materialHolder.imageRequest != null){
                materialHolder.imageRequest.cancelRequest();
                materialHolder.imageRequest = null;
            }

            // Only the variants listing offers a buy button. Its press reports the material bound
            // at this time.
            if(requestCode == FrSubjectMaterials.RequestCode.REQ_SUBJECT_MATERIALS_VARIANTS){
                materialHolder.buttonWrap.setVisibility(View.VISIBLE);
                materialHolder.buyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onBuyClick(material);
                    }
                });
            }else{
                // findViewById gives null when a layout has no such view, so the wrap is hidden
                // only in layouts that contain it.
                if(materialHolder.buttonWrap != null)
                    materialHolder.buttonWrap.setVisibility(View.GONE);
            }

            materialHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener receives the adapter position, not the material, and resolves
                    // it against its own list.
                    listener.onItemClick(position);
                }
            });

            materialHolder.subjectName.setText(material.getSubjectName());
            materialHolder.teacherName.setText(material.getTeacherName());
            materialHolder.priceText.setText("Rs. "+material.getPrice());

            // Duration is divided by 60 in float and printed with pattern ".0". 90 gives 1.5 and
            // "1.5 hrs". 120 gives "2.0 hrs". 30 gives ".5 hrs", because the pattern sets no
            // minimum integer digits.
            Float duration = (float)material.getDuration()/60;
            DecimalFormat decimalFormat =new DecimalFormat(".0");
            materialHolder.durationText.setText(decimalFormat.format(duration)+" hrs");

            // Each option strip is shown when its flag is 1, and hidden otherwise, since a reused
            // holder may still show the strips of its earlier row. The ebook strip is shown when
            // the count is above zero.
            materialHolder.pendriveOption.setVisibility(material.getPendrive() == 1 ? View.VISIBLE : View.GONE);

            materialHolder.ebookOption.setVisibility(material.getEbookCount() > 0 ? View.VISIBLE : View.GONE);

            materialHolder.clickToCallOption.setVisibility(material.getClickToCall() == 1 ? View.VISIBLE : View.GONE);

            materialHolder.queryOption.setVisibility(material.getQuery() == 1 ? View.VISIBLE : View.GONE);

            materialHolder.physicalBookOption.setVisibility(material.getPhysicalBook() == 1 ? View.VISIBLE : View.GONE);

            // The placeholder's color is looked up in the palette by author id. It shows until a
            // bitmap arrives, or stays if none does.
            int color = colorPalette.getColor(material.getAuthorId());
            TextDrawable drawable = TextDrawable.builder().build("", color);

            materialHolder.teacherImage.setImageDrawable(drawable);

            // The picture URL is built from the author id. The returned container is kept on the
            // holder so a later bind can cancel it.
            materialHolder.setImageRequest(AppController.getInstance().getImageLoader().get("https://www.academy.example/coaching/author/" + material.getAuthorId() + ".jpg", new ImageLoader.ImageListener(){
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // A failed load is only logged, and the placeholder stays in place.
                    Log.e("VolleyImageLoad", "Image Load Error: " + volleyError.getMessage());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean b) {
                    // Volley's ImageLoader can call onResponse with a null bitmap while the image
                    // is still loading. The placeholder is kept until a real bitmap comes.
                    if (imageContainer.getBitmap() != null) {

                        CircularBitmapDrawable drawable = new CircularBitmapDrawable(imageContainer.getBitmap());
                        materialHolder.teacherImage.setImageDrawable(drawable);
                    }
                }
            }));

        }

        else if(holder instanceof EnrolledMaterialHolder){
            EnrolledMaterialHolder materialHolder = (EnrolledMaterialHolder)holder;
            SubjectMaterial2 material = (SubjectMaterial2) items.get(position);
            materialHolder.subjectName.setText(material.getSubjectName());
            materialHolder.teacherName.setText(material.getTeacherName());
            // The serial number is the position plus one, so position 0 shows "1". Any other rows
            // before it also count toward the number.
            materialHolder.serialNumber.setText(""+(position+1));
        }
        else if(holder instanceof SearchInfoHolder){
            SearchInfoHolder infoHolder = (SearchInfoHolder)holder;
            SearchInfo info = (SearchInfo) items.get(position);
            // The term and count come from the SearchInfo entry itself.
            infoHolder.messageText.setText("Showing results for "+info.getSearchTerm());
            infoHolder.resultCount.setText(info.getResultCount()+" results found");
        }
        // The slide-in runs for every row type. lastPosition tracks the previous bind of any kind.
        if(position>=lastPosition)
            AnimationHelper.slideIn(holder,true);
        else
            AnimationHelper.slideIn(holder,false);

        lastPosition = position;
    }

    public void setListener(MaterialListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Only SearchInfo entries get their own type. Everything else is treated as a material.
        return items.get(position) instanceof SearchInfo?viewTypeSearch:viewTypeMaterial;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == viewTypeMaterial){


            // Enrolled and fully free listings use the shorter numbered row. By-author and
            // variants listings have their own full layouts, and every other request code uses the
            // default full layout.
            if(requestCode==FrSubjectMaterials.RequestCode.REQ_ENROLLED_SUBJECT_MATERIALS ||
                    requestCode==FrSubjectMaterials.RequestCode.REQ_SUBJECT_COMPLETE_FREE) {
                View view = LayoutInflater.from(context).inflate(R.layout.each_sub_material_enrolled, parent, false);
                return new EnrolledMaterialHolder(view);
            }else if(requestCode == FrSubjectMaterials.RequestCode.REQ_SUBJECT_MATERIALS_BY_AUTHOUR){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.each_sub_material_by_author, parent, false);
                return new MaterialHolder(view);
            }else if(requestCode == FrSubjectMaterials.RequestCode.REQ_SUBJECT_MATERIALS_VARIANTS){
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.each_sub_material_variants, parent, false);
                return new MaterialHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_sub_material_b, parent, false);
                return new MaterialHolder(view);
            }
        }
        else if(viewType == viewTypeSearch){
          View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.each_search_info, parent, false);
          return new SearchInfoHolder(view);
        }
        return null;
    }

    /**
     * onItemClick carries the adapter position. onBuyClick carries the material itself and comes
     * only from the variants layout.
     */
    public interface MaterialListener{
        void onItemClick(int pos);
        void onBuyClick(SubjectMaterial2 material);
    }

    class EnrolledMaterialHolder extends RecyclerView.ViewHolder {
        private TextView subjectName;
        private ImageView teacherImage;
        private TextView teacherName;
        private TextView serialNumber;

        public EnrolledMaterialHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.tvSubName);
            teacherImage = itemView.findViewById(R.id.ivTeacherPic);
            teacherName = itemView.findViewById(R.id.tvTeacherName);
            serialNumber = itemView.findViewById(R.id.tvSlNo);
        }
    }

    /**
     * Holds both the row views and the image request in flight. Option strips and the button wrap
     * are looked up once, and any of them may be absent from a given layout.
     */
    class MaterialHolder extends RecyclerView.ViewHolder {
        private TextView subjectName;
        private ImageView teacherImage;
        private TextView teacherName;
        private TextView durationText;
        private TextView priceText;
        private Button buyButton;
        private View buttonWrap;
        LinearLayout clickToCallOption;
        LinearLayout queryOption;
        LinearLayout physicalBookOption;
        LinearLayout ebookOption;
        LinearLayout pendriveOption;

        /**
         * The container of the last image request started for this holder. onBindViewHolder
         * cancels it before reuse.
         */
        ImageLoader.ImageContainer imageRequest;

        public MaterialHolder(View itemView) {
            super(itemView);
            subjectName = itemView.findViewById(R.id.tvSubName);
            teacherImage = itemView.findViewById(R.id.ivTeacherPic);
            teacherName = itemView.findViewById(R.id.tvTeacherName);
            durationText = itemView.findViewById(R.id.tvDuration);
            priceText = itemView.findViewById(R.id.tvPrice);
            buyButton = itemView.findViewById(R.id.btn);
            buttonWrap = itemView.findViewById(R.id.btnWrap);
            clickToCallOption = itemView.findViewById(R.id.opClickToCall);
            queryOption = itemView.findViewById(R.id.opQuery);
            physicalBookOption = itemView.findViewById(R.id.opPhysicalBook);
            ebookOption = itemView.findViewById(R.id.opEbook);
            pendriveOption = itemView.findViewById(R.id.opPendrive);


        }

        public void setImageRequest(ImageLoader.ImageContainer imageRequest) {
            this.imageRequest = imageRequest;
        }
    }

    /**
     * Filled from a SearchInfo entry with the searched term and the number of results.
     */
    class SearchInfoHolder extends RecyclerView.ViewHolder {
        private TextView messageText;
        private TextView resultCount;

        public SearchInfoHolder(View itemView) {
            super(itemView);
            messageText = itemView.findViewById(R.id.msg);
            resultCount = itemView.findViewById(R.id.no_of_results);
        }
    }
}
