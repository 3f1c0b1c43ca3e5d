/*
 * Stores one first-launch flag in a private preferences file; the constructor opens the file and
 * one editor, and the setter reuses that editor.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.introductionSlider;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "introslider_invoice";
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";



    public PrefManager(Context context){
        _context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit() writes synchronously, so the flag is saved before the setter returns.
        editor.commit();
    }

    public boolean isFirstTimeLaunch() {
        // An unset key reads as true, so a fresh install counts as a first launch until
        // setFirstTimeLaunch(false) is called.
        return pref.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }
}
