package com.vallator.auto.inscanhdc.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * 语言管理，保存的语言为 "zh"、"en"，或 "" 表示跟随系统
 */
public class LocaleManager {

    private static final String PREF_NAME = "language";
    private static final String LANGUAGE_KEY = "language_key";

    /**
     * Applies the saved language to the given context and returns the context to use.
     */
    public static Context setLocale(Context context) {
        return updateResources(context, getLanguagePref(context));
    }

    /**
     * Saves the language and applies it. commit() is used because the caller may end the process
     * right after.
     */
    public static Context setNewLocale(Context context, String language) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(LANGUAGE_KEY, language);
        editor.commit();
        return updateResources(context, language);
    }

    public static String getLanguagePref(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LANGUAGE_KEY, "");
    }

    private static Context updateResources(Context context, String language) {
        Locale locale;
        if (language.equals("")) {
            //跟随系统语言
            locale = Resources.getSystem().getConfiguration().locale;
        } else if (language.equals("zh")) {
            // zh_CN matches both zh and zh-rCN resources.
            locale = Locale.SIMPLIFIED_CHINESE;
        } else {
            locale = new Locale(language);
        }
        // The default locale is what the screens compare against when following the system.
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
