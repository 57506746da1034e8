/*
 * Lets presenters get an Android Context from any view that extends this interface.
 */
package com.selbera.coaching.view;

import android.content.Context;

public interface BaseView {
    Context getContext();
}
