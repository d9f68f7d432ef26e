/*
 * A static helper that starts MainActivity with a plain intent and no flags. The calling activity
 * is not finished.
 */
package com.evsara.aiyep.talk;

import android.app.Activity;
import android.content.Intent;

import com.evsara.aiyep.MainActivity;

public class UIHelper {

    /** Opens the home screen. */
    public static void goHome(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
