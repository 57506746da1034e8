package com.selbera.coaching;

import com.android.volley.NetworkError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns Volley failures into messages that can be shown to the user.
 */
public class ErrorMapper {

    /**
     * No connection, timeout and server failures each get their own text; anything else keeps the
     * generic one.
     */
    public ErrorMessage mapError(VolleyError error) {
        ErrorMessage errorMessage = genericError();
        if (error instanceof NetworkError) {
            errorMessage.setText("Please check your internet connection");
        } else if (error instanceof TimeoutError) {
            errorMessage.setText("The server is taking too long to respond. Please try again");
        } else if (error instanceof ServerError) {
            errorMessage.setText("Server error. Please try again later");
        }
        return errorMessage;
    }

    public ErrorMessage genericError() {
        ErrorMessage errorMessage = new ErrorMessage();
        errorMessage.setText("Something went wrong. Please try again");
        return errorMessage;
    }

    public static class ErrorMessage {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
