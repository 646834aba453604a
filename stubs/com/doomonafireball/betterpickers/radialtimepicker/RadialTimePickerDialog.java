// Stand-in for BetterPickers' RadialTimePickerDialog: the app uses only its listener type (the times come from
// the platform TimePickerDialog), so this is the dialog's type with its OnTimeSetListener.
package com.doomonafireball.betterpickers.radialtimepicker;

import android.support.v4.app.DialogFragment;

public class RadialTimePickerDialog extends DialogFragment {

    public interface OnTimeSetListener {
        void onTimeSet(RadialTimePickerDialog dialog, int hourOfDay, int minute);
    }
}
