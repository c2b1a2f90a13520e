/*
 * Wraps the private WeSign shared preferences to keep the saved account, password, hashed
 * directory, last seen app version and per-account first-use flags. Each setter writes through the
 * one editor made in the constructor and commits at once, so the value is on disk when the call
 * returns. The version and account methods first read the installed package info. When it cannot
 * be read, they return false or skip the write.
 */
package cn.galroren.wesign.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.galroren.wesign.util.MD5Util;

public class ShareConfigure
{
    private final String NAME = "WeSign";

    private final String TOKEN_KEY = "token";

    private final String STATE_KEY = "state";

    private final String DIR_KEY = "dir";

    private final String ACCOUNT_KEY = "account";

    private final String PASSWORD_KEY = "password";

    private final String OPENID_KEY = "thridpart";

    private final String VERSIONNAME_KEY = "versionName";

    private Context context;

    private SharedPreferences preferences;

    private SharedPreferences.Editor editor;

    public static final class LoginState
    {
        public static final int LOGINED = 0x01;

        public static final int UNLOGINED = 0x02;
    }

    /**
     * Needs a non-null context: with null, every field stays null and each other method
     * dereferences one of them.
     */
    public ShareConfigure(Context context)
    {
        if (context != null)
        {
            this.context = context;
            preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
            editor = preferences.edit();
        }
    }

    /**
     * Compares the stored version name with the installed one. With nothing stored yet, a first
     * run counts as new until setNewVersion saves the current name. Returns false when package
     * info cannot be read.
     */
    public boolean isNewVersion()
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (info != null && preferences != null && editor != null)
        {
            String versionName = preferences.getString(VERSIONNAME_KEY, "");

            if (!versionName.contentEquals(info.versionName))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Records the installed version name, so isNewVersion returns false until the app version
     * changes.
     */
    public void setNewVersion()
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        if (info != null && preferences != null && editor != null)
        {
            editor.putString(VERSIONNAME_KEY, info.versionName);
            // commit writes synchronously; its boolean result is ignored here.
            editor.commit();
        }
    }

    /**
     * Uses the account name itself as the preference key. It reads true until setNewAccount stores
     * false for that name, and returns false when package info cannot be read.
     */
    public boolean isNewAccount(String name)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (info != null && preferences != null && editor != null)
        {
            return preferences.getBoolean(name, true);
        }

        return false;
    }

    public void setNewAccount(String name)
    {
        PackageManager manager = context.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }

        if (info != null && preferences != null && editor != null)
        {
            editor.putBoolean(name, false);
            editor.commit();
        }
    }

    // Stores the MD5 hash of the directory, not the directory itself
    public void setDir(String dir)
    {
        editor.putString(DIR_KEY, MD5Util.makeMD5(dir));
        editor.commit();
    }

    /**
     * Returns the digest that setDir stored, or an empty string when nothing was set; the path
     * itself cannot be got back.
     */
    public String getDir()
    {
        return preferences.getString(DIR_KEY, "");
    }

    public void setAccount(String account)
    {
        editor.putString(ACCOUNT_KEY, account);
        editor.commit();
    }

    public String getAccount()
    {
        return preferences.getString(ACCOUNT_KEY, "");
    }

    public void setPassword(String password)
    {
        editor.putString(PASSWORD_KEY, password);
        editor.commit();
    }

    public String getPassword()
    {
        return preferences.getString(PASSWORD_KEY, "");
    }

    /**
     * Clears the token, third-party id, account and password, and marks the state UNLOGINED. The
     * hashed directory, saved version name and per-account flags are kept.
     */
    public void deleteUserLoginInfo()
    {
        editor.putString(TOKEN_KEY, "");
        editor.putString(OPENID_KEY, "");
        editor.putString(ACCOUNT_KEY, "");
        editor.putString(PASSWORD_KEY, "");
        editor.putInt(STATE_KEY, LoginState.UNLOGINED);
        editor.commit();
    }
}
