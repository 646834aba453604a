// Stand-in for BetterPickers' CalendarDatePickerDialog: the app uses only its listener type (the dates come from
// the platform DatePickerDialog), so this is the dialog's type with its OnDateSetListener.
package com.doomonafireball.betterpickers.calendardatepicker;

import android.support.v4.app.DialogFragment;

public class CalendarDatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(CalendarDatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
    }
}
