/*
 * Decides the app language from the saved PublicInfo lang setting and applies it to Android
 * resources. An empty or "auto" setting follows the device locale. Any other value gives Chinese
 * when it is "zh" or starts with "zh-", and US English otherwise. setLang saves the choice, starts
 * the main activity in a new task and kills the process, so every component comes back with the
 * new locale.
 */
package com.mh.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import com.mh.utils.base.BaseApplication;

import java.util.Locale;

public class LanguageUtil {
    public static boolean isDisplayZh() {
        String lang = PublicInfo.getInstance().lang;
        // && binds tighter than ||. The result is true when the setting is empty or auto and the
        // device language is zh, or the setting is exactly "zh", or it starts with "zh-". For
        // example, "zh-TW" gives true and "en" gives false.
        return (StringUtils.isNullOrEmpty(lang) || lang.equals("auto"))
                && Locale.getDefault().getLanguage().equals("zh") || "zh".equals(lang) || lang != null && lang.startsWith("zh-");
    }

    public static String getDisplayLangName(){
        if(isDisplayZh()){
            return "zh";
        }
        return "en";
    }

    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry().toLowerCase();
    }

    public static boolean isHasLang() {
        return isDisplayZh();
    }

    public static Context attachBaseContext(Context context) {
        return updateResources(context);
    }

    /**
     * Returns a new context built on a copy of the configuration in the chosen locale;
     * attachBaseContext hands it back for the caller to use.
     */
    private static Context updateResources(Context context) {
        Resources resources = context.getResources();
        Locale locale = getLocale();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.setLocales(new LocaleList(locale));
        }
        return context.createConfigurationContext(configuration);
    }

    /**
     * With auto, this returns the device locale itself, such as French, while isDisplayZh and
     * getDisplayLangName report English.
     */
    public static Locale getLocale() {
        String lang = PublicInfo.getInstance().lang;
        if (StringUtils.isNullOrEmpty(lang) || lang.equals("auto")) {
            return Locale.getDefault();
        }
        if (isDisplayZh()) {
            return Locale.CHINA;
        } else {
            return Locale.US;
        }
    }

    /**
     * Unlike getLocale, this never returns the device locale; the result is always China's or the
     * US locale string.
     */
    public static String getLocaleLang() {
        if (isDisplayZh()) {
            return Locale.CHINA.toString();
        } else {
            return Locale.US.toString();
        }
    }

    public static void changeAppLanguage(Context context) {
        Resources sysResources = context.getResources();
        Configuration configuration = sysResources.getConfiguration();
        configuration.setLocale(getLocale());
        sysResources.updateConfiguration(configuration, sysResources.getDisplayMetrics());
    }

    public static void setLang(Activity activity, String name, Class mainActivity) {
        PublicInfo.getInstance().lang = name;
        PublicInfo.save();
        // Below API 24 the running app's resources are updated in place; on newer versions the
        // change takes effect through the restart.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            changeAppLanguage(BaseApplication.getInstance());
        }
        Intent intent = new Intent(activity, mainActivity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("Settings", true);
        activity.startActivity(intent);
        // restart the process so the new locale applies everywhere
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }
}
