/*
 * Builds the end-of-puzzle alert. newInstance stores the finishing time and the best time as
 * fragment arguments. onCreateDialog reads them back, compares them as minute totals and picks the
 * message according to the timer preference. Keeping the values in the arguments bundle lets the
 * fragment be rebuilt with them after the system recreates it.
 */
package com.garvalin.numbersearchpuzzles;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.PreferenceManager;

public class CongratsDialog extends DialogFragment {
    public static CongratsDialog newInstance(String time, String bestTime) {
        CongratsDialog frag = new CongratsDialog();
        Bundle args = new Bundle();
        args.putString("time", time);
        args.putString("bestTime", bestTime);

        frag.setArguments(args);

        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Either value may be null if the caller passed null, and the check below guards that
        // before any parsing.
        String time = getArguments().getString("time");
        String bestTime = getArguments().getString("bestTime");

        // Times are compared field by field in the form "00:00"
        String secondarySuffix = ".";
        if (time != null && bestTime != null && time.length() == 5 && bestTime.length() == 5) {
            String timeHours = "" + time.charAt(0) + time.charAt(1);
            String timeMinutes = "" + time.charAt(3) + time.charAt(4);
            String bestTimeHours = "" + bestTime.charAt(0) + bestTime.charAt(1);
            String bestTimeMinutes = "" + bestTime.charAt(3) + bestTime.charAt(4);

            // For "02:15" this gives 2 * 60 + 15 = 135. Integer.valueOf throws
            // NumberFormatException if any of these characters is not a digit.
            int totalMinutes = Integer.valueOf(timeHours) * 60 + Integer.valueOf(timeMinutes);
            int totalBestMinutes = Integer.valueOf(bestTimeHours) * 60 + Integer.valueOf(bestTimeMinutes);

            // Only a strictly smaller total adds the best-time clause, for example 135 against
            // "03:00" (180). An equal or larger total, or input that failed the length check,
            // keeps the plain "." suffix.
            if (totalMinutes < totalBestMinutes) {
                secondarySuffix = ", " + getString(R.string.alert_bestTime) + " " + bestTime + ".";
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // The timer setting defaults to on. When it is off, the message shows neither time and the
        // suffix goes unused.
        boolean usesTimer = prefs.getBoolean("checkbox_show_timer", true);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getString(R.string.alert_congrats));
        builder.setMessage(usesTimer ? getString(R.string.alert_time) + " " + time + secondarySuffix : getString(R.string.alert_no_time));
        // A null listener means the button only dismisses the dialog.
        builder.setPositiveButton(getString(R.string.alert_back), null);

        return builder.create();
    }
}
