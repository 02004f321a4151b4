/*
 * Shows a standard Toast with the given text and duration.
 */
package com.tfb.fbtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the FBToast library, which no registry here serves: a plain Toast.
 */
public class FBToast {
    public static void errorToast(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
