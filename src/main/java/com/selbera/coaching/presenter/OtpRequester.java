/*
 * Requests a video OTP from the repository with the caller's parameters and passes a non-empty
 * result to the view's onOtpReceived. Loading is switched on before the call and switched off on
 * an error or an empty result, but this class does not switch it off after a successful OTP.
 */
package com.selbera.coaching.presenter;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.view.LoadingView;

import java.util.Map;

/**
 * Fetches a video OTP through the repository's requestVideoOtp call and hands it to the view for
 * playback.
 */
public class OtpRequester {
    private DataRepository repository;
    private LoadingView view;

    public OtpRequester(DataRepository repository, LoadingView view) {
        this.repository = repository;
        this.view = view;
    }

    public void request(Map<String, String> params) {
        view.setLoading(true);
        repository.requestVideoOtp(params, new DataSource.VideoOtpCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                view.setLoading(false);
                if (view != null) {
                    view.showError(error.getText());
                    view.setLoading(false);
                }
            }

            @Override
            public void onMessage(String otp) {
                if (view != null) {
                    // A null OTP and an empty string are both handled as a failed request.
                    if (otp != null && !otp.equals("")) {
                        view.onOtpReceived(otp);
                    } else {
                        // The CustomEvent's sub_name attribute joins three entries from params, so
                        // member_id 5, oc_sub_join_id 9 and filename a.mp4 give "user:5 | sub:9 |
                        // video:a.mp4", with "null" for any missing key.
                        view.showError("Error Playing this video. Contact support if problem persists.");
                        view.setLoading(false);
                        // Report the missing OTP to analytics
                        Answers.getInstance().logCustom(new CustomEvent("OTP Null").putCustomAttribute("sub_name", "user:" + params.get("member_id") + " | sub:" + params.get("oc_sub_join_id") + " | video:" + params.get("filename")));
                    }

                }

            }
        });
    }
}
