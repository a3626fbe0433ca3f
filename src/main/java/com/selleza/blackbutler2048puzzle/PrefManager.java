/*
 * Reads and writes the chosen set number in the "2048App" preferences file, which is separate from
 * the "PrefName" file used by the set menu; getNumberOfSet falls back to AppConst.numberOfSet when
 * nothing is stored.
 */
package com.selleza.blackbutler2048puzzle;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    SharedPreferences pref;

    Context _context;

    SharedPreferences.Editor editor;


    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "2048App";

    private static final String KEY_NumberOfSet = "numberOfSet";

    public PrefManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
    }

    public void setNumberOfSet(String NumberOfSet) {

        editor = pref.edit();
        editor.putString(KEY_NumberOfSet, NumberOfSet);
        // commit writes synchronously, so the value is stored before the caller continues.
        editor.commit();
    }

    public String getNumberOfSet() {
        return pref.getString(KEY_NumberOfSet, AppConst.numberOfSet);
    }



}
