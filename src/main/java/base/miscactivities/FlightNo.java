/*
 * Dialog fragment with a text field and Done and Skip buttons; either button reports through the
 * registered OnSetResult and then closes the dialog.
 */
package base.miscactivities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.eurosofttech.one_taxi.R;

import base.OnSetResult;

/**
 * Asks an airport pickup for its flight number. Done hands the listener the number under
 * keyFlightNo; Skip hands it null.
 */
public class FlightNo extends DialogFragment {
    private OnSetResult mListener;

    public void setOnSetResultListener(OnSetResult listener) {
        this.mListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.flight_no, container, false);
        EditText flightNo = view.findViewById(R.id.txtFlightNo);
        // The field is read when Done is clicked, not when the view is built, so the result holds
        // what was typed; an empty field gives an empty string, not null.
        view.findViewById(R.id.btnDone).setOnClickListener(v -> close(new Intent().putExtra("keyFlightNo", flightNo.getText().toString())));
        view.findViewById(R.id.btnSkip).setOnClickListener(v -> close(null));
        return view;
    }

    private void close(Intent data) {
        // With no listener set, the answer is dropped, but the dialog still closes.
        if (mListener != null) {
            mListener.setResult(data);
        }
        dismiss();
    }
}
