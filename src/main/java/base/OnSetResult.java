/*
 * Callback through which a dialog or picker passes its result Intent to whoever registered.
 */
package base;

import android.content.Intent;

/**
 * Receives what a picker or dialog hands back. The Intent may be null where the dialog was skipped.
 */
public interface OnSetResult {
    void setResult(Intent data);
}
