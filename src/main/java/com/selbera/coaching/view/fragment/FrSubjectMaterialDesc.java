/*
 * Shows the details of one subject material: name with course, price, terms split into paragraphs,
 * duration in hours, language, and optional feature rows. Tapping a feature row shows a snackbar
 * describing that feature. The material arrives as a Parcelable argument read in onCreate.
 * onCreateView binds the views and starts the screenshot fetch. onActivityCreated creates
 * SubjectDescPresenter and asks it for the description and pendrive terms. The buy, pendrive
 * terms, screenshot and share buttons are bound through @OnClick, and buy goes through the
 * presenter with the host MaterialListener.
 */
package com.selbera.coaching.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.selbera.coaching.AppController;
import com.selbera.coaching.ErrorDialogFragment;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.presenter.SubjectDescPresenter;
import com.selbera.coaching.view.ChapterView;

import java.text.DecimalFormat;

public class FrSubjectMaterialDesc extends BaseFragment implements ChapterView {

    @BindView(R.id.tvSubjectName)
    TextView tvSubjectName;

    @BindView(R.id.tvPrice)
    TextView tvPrice;

    @BindView(R.id.tvDuration)
    TextView tvDuration;

    @BindView(R.id.tvLang)
    TextView tvLang;

    @BindView(R.id.tv_subject_terms)
    TextView tvSubjectTerms;

    @BindView(R.id.tv_subject_course)
    TextView tvSubjectCourse;

    @BindView(R.id.btnPendriveTerms)
    Button mBtnPendrive;

    @BindView(R.id.btn_screenshot)
    Button mBtnScreenshot;

    @BindView(R.id.llPhysicalBook)
    LinearLayout llPhysicalBook;

    @BindView(R.id.llOpPdf)
    LinearLayout llOpPDF;

    @BindView(R.id.opPendrive)
    LinearLayout llOpPendrive;

    @BindView(R.id.llQuery)
    LinearLayout llQuery;

    @BindView(R.id.llClickToCall)
    LinearLayout llClickToCall;

    /**
     * Read from the arguments in onCreate. The screenshot, buy and share actions and most of
     * showSubjectMaterial rely on it.
     */
    private SubjectMaterial2 subjectMaterial;
    private ProgressDialog progressDialog;
    private SubjectDescPresenter presenter;
    private MaterialListener listener;
    /**
     * Kept so onPause can dismiss it and showPendriveTerms can avoid opening a second one while
     * one is added.
     */
    private ErrorDialogFragment termsDialog;
    /**
     * Holds the fetched screenshot: it is set on a response with a bitmap and cleared on error.
     */
    private Bitmap screenshot;

    public static FrSubjectMaterialDesc newInstance(SubjectMaterial2 subjectMaterial) {

        Bundle args = new Bundle();
        args.putParcelable("subjectMaterial",subjectMaterial);
        FrSubjectMaterialDesc fragment = new FrSubjectMaterialDesc();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Volley can call onResponse first without a bitmap, so the button is shown only when
     * response.getBitmap() is non-null. An error hides it.
     */
    private void loadScreenshot() {
        // The image address is built from the material id with a .jpg suffix, the same way
        // loadScreenShots builds it.
        String image = "https://www.tutorportal.example/coaching/screenshot/" + subjectMaterial.getId() +
                ".jpg";
        AppController.getInstance().getImageLoader().get(image, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                screenshot = null;
                mBtnScreenshot.setVisibility(View.GONE);
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    screenshot = response.getBitmap();
                    mBtnScreenshot.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showDescription(String descToShow) {
        // The pendrive text is the default, and the "usb" case keeps it by breaking at once.
        String msg = "Pen drive for offline viewing. Best suited for slower internet connections, " +
                "you can view the classes offline in the pendrive along with 30 hours of online " +
                "access. Please check T&C";

        String lang = "Primary Language used in the tutorial videos is " + subjectMaterial.getLanguage();
        // descToShow must be non-null, since a switch on a null String throws. The "lang" case
        // uses the language sentence, and any unknown code yields an empty snackbar message.
        switch (descToShow) {
            case "usb":
                break;
            case "pdf":
                msg = "Contains Ebook in PDF or other popular document format like MS word. ";
                break;
            case "click2call":
                msg = "Click2call allows you to call the faculty at a stipulated time. For this one" +
                        " will need to log into tutorportal.example/coaching and select click2call " +
                        "options. No call charges apply.";
                break;
            case "pbook":
                msg = "Physical book is also available for few subjects. Your shipping address will be" +
                        " collected over phone.";
                break;
            case "query":
                msg = "Clear your doubts using one to one QnA forum. You can ask your query/doubts and " +
                        "the faculty will reply to the same.";
                break;
            case "lang":
                msg = lang;
                break;
            default:
                msg = "";
        }

        // The snackbar is anchored to the activity's root content view rather than this fragment's
        // view.
        showSnackbar(msg,getActivity().findViewById(android.R.id.content));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the terms dialog when the fragment pauses, so it does not outlive the screen it
        // belongs to.
        if (termsDialog != null) {
            termsDialog.dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_subject_material_desc,container,false);
        ButterKnife.bind(this,root);
        // Runs in onCreateView, so onCreate must already have set subjectMaterial from the arguments.
        loadScreenshot();
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MaterialListener) {
            this.listener = (MaterialListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            subjectMaterial = getArguments().getParcelable("subjectMaterial");
        }
    }

    @Override
    public void showSubjectMaterial(SubjectMaterial2 subjectMaterial) {
        // The parameter supplies the name, course, price and terms. The rest reads the field set
        // in onCreate, so both must describe the same material.
        tvSubjectName.setText(subjectMaterial.getName() + " (" + subjectMaterial.getCourseName() + ")" );
        tvSubjectName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(FrSubjectMaterialDesc.this.subjectMaterial.getUrl()));
                startActivity(intent);
            }
        });
        tvPrice.setText("Price: Rs." + subjectMaterial.getPrice());
        showTerms(subjectMaterial.getTerms());

        // Minutes are divided by 60 as a float and formatted with one decimal and no forced
        // integer digit. For example, 90 becomes "1.5", 125 becomes "2.1" and 30 becomes ".5".
        Float hours = this.subjectMaterial.getDurationMinutes() / 60f;
        DecimalFormat df = new DecimalFormat(".0");
        tvDuration.setText("Duration: " + df.format(hours)+" hrs" );

        tvLang.setText("Language: " + this.subjectMaterial.getLanguage() );
        // A pendrive flag of 1 shows the pendrive row. Otherwise only the terms button is hidden
        // and the row keeps its layout visibility.
        if (this.subjectMaterial.getPendriveFlag() == 1) {
            llOpPendrive.setVisibility(View.VISIBLE);
        }
        else {
            mBtnPendrive.setVisibility(View.GONE);
        }

        // The PDF, click-to-call, query and physical book rows are only ever made visible here,
        // never hidden, so their hidden state comes from the layout.
        if (this.subjectMaterial.getPdfCount() > 0) {
            llOpPDF.setVisibility(View.VISIBLE);
        }

        if (this.subjectMaterial.getClickToCallFlag() == 1) {
            llClickToCall.setVisibility(View.VISIBLE);
        }

        if (this.subjectMaterial.getQueryFlag() == 1) {
            llQuery.setVisibility(View.VISIBLE);
        }

        if (this.subjectMaterial.getPhysicalBookFlag() == 1) {
            llPhysicalBook.setVisibility(View.VISIBLE);
        }

        // Click handlers are attached to every row whether or not it is visible. Each one shows
        // its own description code.
        llOpPendrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDescription("usb");
            }
        });
        llOpPDF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDescription("pdf");
            }
        });
        llClickToCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDescription("click2call");
            }
        });
        llPhysicalBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDescription("pbook");
            }
        });
        llQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDescription("query");
            }
        });
    }

    @Override
    public void showError(String message) {

    }

    @OnClick(R.id.btn_buy)
    void buySubject() {
        // listener is cleared in onDetach, so after detach the presenter receives null here.
        final String buySubectUrl = "https://www.tutorportal.example/coaching/buy.asp?oc_sub_join_id=" + subjectMaterial.getId();
        Bundle arguments = new Bundle();
        arguments.putString("url",buySubectUrl);
        arguments.putString("title","Checkout");
        presenter.bindDescription(listener, arguments);
    }

    @Override
    public void showContent() {

    }

    @Override
    public void showPendriveTerms(String pendriveTerms) {
        // Hides the progress dialog that getPendriveTerms opened before asking the presenter for
        // the terms.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.hide();
        }
        // A new terms dialog is created only when none exists or termsDialog.isAdded() returns false.
        if ((termsDialog == null || !termsDialog.isAdded())){
            Bundle arguments = new Bundle();
            // dCode "1" goes with the pendrive terms text, while the screenshot dialog uses "0"
            // with an image address.
            arguments.putString("dCode", "1");
            arguments.putString("pen_terms",pendriveTerms);
            termsDialog = ErrorDialogFragment.newInstance(arguments);
            termsDialog.show(getFragmentManager(), "pen_terms");
        }
    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress dialog and presenter are created here, so the click handlers that use them
        // depend on onActivityCreated having run.
        progressDialog = new ProgressDialog(getActivity());
        // The presenter is built with the material read in onCreate. It then gets a description
        // request with null arguments, followed by showDescription with that material.
        presenter = new SubjectDescPresenter(RepositoryFactory.createRepository(),this,subjectMaterial);
        presenter.onDescriptionRequested(null,null);
        presenter.showDescription(subjectMaterial);
    }

    public void showTerms(String termsInit) {
        String terms = "";
        // Each piece split on "#@#" is followed by a blank line. For example, "A#@#B" becomes
        // "A\n\nB\n\n". termsInit must be non-null, and split drops trailing empty pieces.
        String []termsArray = termsInit.split("#@#");
        for (String s : termsArray) {
            terms += s + "\n\n";
        }
        tvSubjectTerms.setText(terms);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host reference here stops the fragment from holding on to a detached
        // activity.
        listener = null;
    }

    @OnClick(R.id.btnPendriveTerms)
    void getPendriveTerms() {
        // progressDialog is created in onActivityCreated, so this click depends on that having
        // run. The dialog stays open until showPendriveTerms hides it.
        progressDialog.setMessage("Loading pendrive terms");
        progressDialog.show();
        presenter.loadPendriveTerms();
    }

    @OnClick(R.id.btn_screenshot)
    public void loadScreenShots() {
        Bundle arguments = new Bundle();
        arguments.putString("dCode","0");
        final String image = "https://www.tutorportal.example/coaching/screenshot/" + subjectMaterial.getId() +
                ".jpg";
        arguments.putString("url", image);
        // The screenshot dialog is shown under the "screenshots" tag, which is separate from the
        // "pen_terms" tag used for the terms dialog.
        ErrorDialogFragment.newInstance(arguments).show(getFragmentManager(),"screenshots");
    }

    @OnClick(R.id.btn_share)
    void shareThisSubject() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        String message = "";
        message += subjectMaterial.getUrl();
        // The share subject reads "name by faculty", and the text is the material's address alone,
        // offered through a chooser.
        sendIntent.putExtra(Intent.EXTRA_SUBJECT,subjectMaterial.getName() + " by " + subjectMaterial.getFacultyName());
        sendIntent.putExtra(Intent.EXTRA_TEXT,message);
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent,"Share via"));
    }

    @Override
    public void showLoading() {

    }

    public interface MaterialListener {
        /**
         * The host activity implements this to receive checkout requests. buySubject hands it to
         * the presenter together with a bundle holding the url and title.
         */
        void openCheckout(Bundle args);
    }
}
