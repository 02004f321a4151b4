/*
 * A plain Dialog that builds its views from sweet_alert_dialog in onCreate, when it is first
 * shown. The setters only store text and listeners for onCreate to read, so they take effect only
 * if called before show.
 */
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Stand-in for the SweetAlert dialog library: the served one's listener has only
 * onClick(SweetAlertDialog) and no label type, and this app needs both. A plain Dialog: type 5
 * shows a progress wheel and the content with no buttons; type 6 shows a field for a label and
 * hands the typed label to the confirm listener's onClick(dialog, label); other types' confirm
 * calls onClick(dialog). Cancel calls the cancel listener, or cancels the dialog where there is none.
 */
public class SweetAlertDialog extends Dialog {
    public static final int PROGRESS_TYPE = 5;
    private static final int LABEL_TYPE = 6;
    private final int type;
    private String titleText, contentText, confirmText = "OK", cancelText = "Cancel";
    private boolean showCancel;
    private OnSweetClickListener confirmListener, cancelListener;

    public SweetAlertDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sweet_alert_dialog);
        ((TextView) findViewById(R.id.title_text)).setText(titleText);
        ((TextView) findViewById(R.id.content_text)).setText(contentText);
        findViewById(R.id.progress_wheel).setVisibility(type == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        final EditText label = findViewById(R.id.label_text);
        label.setVisibility(type == LABEL_TYPE ? View.VISIBLE : View.GONE);
        Button confirm = findViewById(R.id.confirm_button);
        confirm.setText(confirmText);
        confirm.setVisibility(type == PROGRESS_TYPE ? View.GONE : View.VISIBLE);
        confirm.setOnClickListener(view -> {
            if (confirmListener == null) {
                dismiss();
            } else if (type == LABEL_TYPE) {
                confirmListener.onClick(this, label.getText().toString());
            } else {
                confirmListener.onClick(this);
            }
        });
        Button cancel = findViewById(R.id.cancel_button);
        cancel.setText(cancelText);
        cancel.setVisibility(showCancel && type != PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(view -> {
            if (cancelListener == null) {
                cancel();
            } else {
                cancelListener.onClick(this);
            }
        });
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        contentText = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public SweetAlertDialog showCancelButton(boolean show) {
        showCancel = show;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setCancelClickListener(OnSweetClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public void dismissWithAnimation() {
        // Closes at once, unlike the library's version, which animates before dismissing.
        dismiss();
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog sweetAlertDialog);

        void onClick(SweetAlertDialog sweetAlertDialog, String text);
    }
}
