/*
 * Stores the chosen language, and whether the purchase was made, in the private "purchase_prefs"
 * preferences. One editor, made in the constructor, is reused, and each setter commits, which
 * writes synchronously. Unset values read as an empty string and false.
 */
package com.jallavik.nooraniqaida;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchasePrefs {
    public  SharedPreferences.Editor editor;
    public  SharedPreferences prefs;

    public PurchasePrefs(Context context) {
        prefs =   context.getSharedPreferences("purchase_prefs" ,Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public String getLanguage() {
        return prefs.getString("language", "");
    }


    public boolean isPurchased() {
        return prefs.getBoolean("purchased", false);
    }


    public void setLanguage(String language) {

        editor.putString("language", language).commit();
    }



    public void setPurchased(boolean isPurchased) {
        editor.putBoolean("purchased", isPurchased).commit();
    }
}
