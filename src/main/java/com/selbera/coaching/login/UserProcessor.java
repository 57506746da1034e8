/*
 * Callback contract for user processing: success returns one text field, and failure returns an
 * ErrorMapper message.
 */
package com.selbera.coaching.login;

import com.selbera.coaching.ErrorMapper;

public interface UserProcessor {
    interface UserProcessCallback {
        void onSuccess(String data);

        void onFailure(ErrorMapper.ErrorMessage errorMessage);
    }

}
