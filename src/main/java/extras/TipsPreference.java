/*
 * Records whether the sign-up tip and the after-login tip have been shown, using two boolean flags
 * in a private preferences file named tipsPref that persist across restarts.
 */
package extras;

import android.content.Context;
import android.content.SharedPreferences;

public class TipsPreference {

    Context context;
    SharedPreferences preferences;

    private static final String PREF_NAME = "tipsPref";
    private static final String KEY_SIGNUP_FIRST_TIME = "tipsSignUp";
    private static final String KEY_AFTER_LOGIN_FIRST_TIME = "tipsLogin";


    public TipsPreference(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so this reports true until signUpTipShown stores true; the
     * login pair works the same way.
     */
    public boolean isSignUpFirstTime() {
        return !preferences.getBoolean(KEY_SIGNUP_FIRST_TIME, false);
    }

    public boolean isLoginFirstTime() {
        return !preferences.getBoolean(KEY_AFTER_LOGIN_FIRST_TIME, false);
    }

    public void signUpTipShown() {
        preferences.edit().putBoolean(KEY_SIGNUP_FIRST_TIME, true).commit();
    }

    public void loginTipShown() {
        preferences.edit().putBoolean(KEY_AFTER_LOGIN_FIRST_TIME, true).commit();
    }

}
