/*
 * Lets a signed-in member enter a mobile number and pick a city and a qualification. It then
 * submits these through the repository's registerUser call. onCreate fills both searchable
 * spinners from "id,name" string resources and preselects the values saved in SessionManager. On
 * submit the mobile number is checked first. The button then shrinks into a loading state with an
 * animation, and grows back when the callback reports an error or a message. On success the
 * profile-update flag is cleared and the home screen opens.
 */
package com.selbera.coaching.view.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.spinnerwithsearch.SearchableSpinner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityUpdateProfileInfo extends AppCompatActivity {
  public static Intent createIntent(Context context) {
    return new Intent(context, ActivityUpdateProfileInfo.class);
  }

  /**
   * Static, so the button's width from before the last collapse is kept across instances of this
   * activity; hideLoading expands back to it.
   */
  private static int lastCollapseWidth;
  /**
   * Becomes true on the first frame of any collapse animation and is never reset, so hideLoading
   * only animates once a collapse has started.
   */
  protected boolean widthSaved = false;
  private SessionManager sessionManager;
  private DataRepository profileRepository;
  private ValueAnimator expandAnimator;
  private ValueAnimator collapseAnimator;
  /**
   * The id lists run parallel to the name lists: index i of cityIds is the id of the name shown at
   * spinner position i.
   */
  private ArrayList<Integer> cityIds;
  private ArrayList<Integer> qualificationIds;
  private ArrayList cityNames;
  private ArrayList qualificationNames;
  private int spinnerItemLayout = R.layout.custom_spinner_with_padding;
  @BindArray(R.array.array_city_id)
  String[] mArrCityIds;
  @BindArray(R.array.array_qualification_ids)
  String[] mArrQualification;
  @BindView(R.id.et_mobile)
  EditText mMobile;
  @BindView(R.id.spinnerCity)
  SearchableSpinner mSpinnerCity;
  @BindView(R.id.spinnerQualification)
  SearchableSpinner mSpinnerQualification;
  @BindView(R.id.progress)
  ProgressBar mProgress;
  @BindView(R.id.btn_continue)
  Button mBtnSubmit;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setContentView(R.layout.activity_update_profile_info);
    ButterKnife.bind(this);
    sessionManager = SessionManager.getInstance(this);
    // The arrays are read before the spinner setup below, which splits every entry.
    mArrCityIds = getResources().getStringArray(R.array.array_city_id);
    mArrQualification = getResources().getStringArray(R.array.array_qualification_ids);
    setupCitySpinner();
    setupQualificationSpinner();
    profileRepository = RepositoryFactory.createRepository();
    // A saved mobile number is shown so the user only has to confirm or correct it.
    if (SessionManager.getInstance(ActivityUpdateProfileInfo.this).getMobile() != null) {
      mMobile.setText(SessionManager.getInstance(ActivityUpdateProfileInfo.this).getMobile());
    }

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();
    firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    firebaseAnalytics.logEvent("ActivityUpdateProfileIn",bundle);
  }

  private boolean isValidMobile(String phone) {
    // Exactly ten characters, all digits: "9876543210" passes, while "987654321" (nine) and
    // "98765-4321" fail.
    return phone.length() == 10 && phone.matches("\\d+");
  }

  public void expandView(final View v, int duration, int targetWidth) {
    // end() jumps the running collapse to its final width, so the two animators never write the
    // width on the same frames.
    if (collapseAnimator != null && collapseAnimator.isRunning()) {
      collapseAnimator.end();
    }
    int prevWidth = v.getWidth();
    Log.d("ActivityUpdateProfileIn", "expand: " + prevWidth);
    v.setVisibility(View.VISIBLE);
    expandAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
    expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Each animation frame writes the interpolated width into the layout params and requests a
        // layout pass to apply it.
        v.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
        v.requestLayout();
      }
    });
    expandAnimator.setInterpolator(new DecelerateInterpolator());
    expandAnimator.setDuration(duration);
    expandAnimator.start();
  }

  public void collapseView(final View v, int duration, int targetWidth) {
    if (expandAnimator != null && expandAnimator.isRunning()) {
      expandAnimator.end();
    }
    final int prevWidth = v.getWidth();
    // The width is recorded before animating, so hideLoading can restore the full size, for
    // example going from 600 px down to 150 and back to 600.
    lastCollapseWidth = prevWidth;
    Log.d("ActivityUpdateProfileIn", "collapse: " + prevWidth);
    collapseAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
    collapseAnimator.setInterpolator(new DecelerateInterpolator());
    collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator valueAnimator) {
        v.getLayoutParams().width = (Integer) valueAnimator.getAnimatedValue();
        v.requestLayout();
        widthSaved = true;
      }
    });
    collapseAnimator.setInterpolator(new DecelerateInterpolator());
    collapseAnimator.setDuration(duration);
    collapseAnimator.start();
  }

  public void setupCitySpinner() {
    cityNames = new ArrayList();
    cityIds = new ArrayList<>();
    // Each entry is split on commas into "id,name": "7,Name" adds 7 to cityIds and "Name" to
    // cityNames. An entry without a comma fails at index 1.
    for (String s : mArrCityIds) {
      String[] strCityDetails = s.split(",");
      cityNames.add(strCityDetails[1]);
      cityIds.add(Integer.parseInt(strCityDetails[0]));
    }
    mSpinnerCity.setTitle("Select City");
    mSpinnerCity.setAdapter(new com.library.spinner.adapter.SpinnerItemAdapter(ActivityUpdateProfileInfo.this,
        cityNames, spinnerItemLayout));
    try {
      if (sessionManager.getCityId() != null && !sessionManager.getCityId().equals("")) {
        // The saved id is parsed and looked up in cityIds; indexOf returns -1 when it is absent,
        // and then the selection is cleared.
        int cityPosition = cityIds.indexOf(Integer.parseInt(sessionManager.getCityId()));
        if (cityPosition >= 0) {
          mSpinnerCity.setSelection(cityPosition);
        } else {
          mSpinnerCity.clearSelection();
        }
      } else {
        mSpinnerCity.clearSelection();
      }
    } catch (Exception ex) {
      Crashlytics.setString("city", sessionManager.getCityId());
      Crashlytics.setString("email", sessionManager.getEmail());
      Crashlytics.logException(ex);
    }
  }

  public void setupQualificationSpinner() {
    qualificationNames = new ArrayList();
    qualificationIds = new ArrayList<>();
    // Same "id,name" parsing as the city list, into the parallel qualification lists.
    for (String s : mArrQualification) {
      String[] strQualificationDetails = s.split(",");
      qualificationNames.add(strQualificationDetails[1]);
      qualificationIds.add(Integer.parseInt(strQualificationDetails[0]));
    }
    mSpinnerQualification.setTitle("Select qualification");
    mSpinnerQualification.setAdapter(new com.library.spinner.adapter.SpinnerItemAdapter(ActivityUpdateProfileInfo.this,
        qualificationNames, spinnerItemLayout));
    try {
      if (sessionManager.getQualificationId() != null && !sessionManager.getQualificationId().equals("")) {
        // The saved qualification id is mapped to a spinner position in the same way as the city;
        // -1 clears the selection.
        int qualificationPosition = qualificationIds.indexOf(Integer.parseInt(sessionManager.getQualificationId()));
        if (qualificationPosition >= 0) {
          mSpinnerQualification.setSelection(qualificationPosition);
        } else {
          mSpinnerQualification.clearSelection();
        }
      } else {
        mSpinnerQualification.clearSelection();
      }
    } catch (Exception ex) {
      Crashlytics.setString("city", sessionManager.getCityId());
      Crashlytics.setString("email", sessionManager.getEmail());
      Crashlytics.logException(ex);
    }
  }

  public void showLoading() {
    Log.d("ActivityUpdateProfileIn", "showLoading: ");
    // Shrinks the button to 150 px over 500 ms and disables it, so repeated taps cannot start a
    // second request.
    collapseView(mBtnSubmit, 500, 150);
    mBtnSubmit.setText("Loading");
    mBtnSubmit.setEnabled(false);
    mProgress.setVisibility(View.VISIBLE);
  }

  public void hideLoading() {
    Log.d("ActivityUpdateProfileIn", "hideLoading: ");
    // Without a collapse frame, lastCollapseWidth may hold a width from another instance, so no
    // expand is attempted.
    if (widthSaved) {
      expandView(mBtnSubmit, 500, lastCollapseWidth);
    }
    mBtnSubmit.setText("Continue");
    mBtnSubmit.setEnabled(true);
    mProgress.setVisibility(View.GONE);
  }

  @OnClick(R.id.btn_continue)
  void submitDetails() {
    String mobile = mMobile.getText().toString().trim();
    // -1 marks "nothing selected"; such fields are left out of the request instead of being sent.
    int qualification = -1;
    int city = -1;
    // The spinner position indexes the parallel id list to get the real id sent to the server.
    if (mSpinnerQualification.getSelectedItemPosition() >= 0) {
      qualification = qualificationIds.get(mSpinnerQualification.getSelectedItemPosition());
    }
    if (mSpinnerCity.getSelectedItemPosition() >= 0) {
      city = cityIds.get(mSpinnerCity.getSelectedItemPosition());
    }
    if (isValidMobile(mobile)) {
      showLoading();
      Map<String, String> params = new HashMap<String, String>();
      // member_id and mobile_no are always sent; city_id and qualification_id only when chosen.
      params.put("member_id", String.valueOf(SessionManager.getInstance(ActivityUpdateProfileInfo.this).getMemberId()));
      params.put("mobile_no", String.valueOf(mobile));
      if (city != -1) {
        params.put("city_id", String.valueOf(city));
      }
      if (qualification != -1) {
        params.put("qualification_id", String.valueOf(qualification));
      }
      profileRepository.registerUser(params, new DataSource.RegistrationCallback() {
        @Override
        public void onError(ErrorMapper.ErrorMessage errMsg) {
          hideLoading();
          Snackbar.make(findViewById(android.R.id.content), errMsg.getText(), Snackbar.LENGTH_LONG).show();
        }

        @Override
        public void onMessage(String msg) {
          hideLoading();
          // Response has the form "<success>#<message>"
          String[] parts = msg.split("#");
          // parseBoolean yields true only for "true" in any case, so "true#Saved" succeeds and
          // anything else shows the text after "#".
          Boolean result = Boolean.parseBoolean(parts[0]);
          if (result) {
            // Clearing the flag before leaving stops this screen from being required again on the
            // next launch.
            SessionManager.getInstance(ActivityUpdateProfileInfo.this).setProfileUpdateRequired(false);
            startActivity(ActivityHome.createHomeIntent(ActivityUpdateProfileInfo.this));
          } else {
            Snackbar.make(findViewById(android.R.id.content), parts[1], Snackbar.LENGTH_LONG).show();
          }
          FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(ActivityUpdateProfileInfo.this);
          Bundle bundle = new Bundle();
          firebaseAnalytics.logEvent("ProfileInfoUpdateDone", bundle);
        }
      });
    } else {
      // Nothing is sent and no loading state is shown when the number fails the check.
      Snackbar.make(findViewById(android.R.id.content), "Invalid mobile number", Snackbar.LENGTH_LONG).show();
    }
  }
}
