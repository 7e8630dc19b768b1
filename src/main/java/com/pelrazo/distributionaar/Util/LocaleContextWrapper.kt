/*
 * Builds a context whose resources use a requested language, reading the current locale from the
 * configuration in the way the API level needs. When the language is non-empty and differs from
 * the configuration's first locale, it sets the JVM default locale, puts the new locale into the
 * configuration and creates a configuration context from it. Otherwise the original context is
 * wrapped unchanged.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build

import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {

        fun wrap(context: Context, language: String): ContextWrapper {
            val sysLocale: Locale
            var context = context

            val config: Configuration = context.getResources().getConfiguration()

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                sysLocale = config.locales[0]
            } else {
                sysLocale = config.locale
            }

            // For example, "fr" over an "en" system switches the locale, while "en" over "en" or
            // "" keeps it.
            if (language != "" && sysLocale.language != language) {
                val locale = Locale(language)
                Locale.setDefault(locale)

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    config.setLocale(locale)
                } else {
                    config.locale = locale
                }

                context = context.createConfigurationContext(config)
            }

            return LocaleContextWrapper(context)
        }
    }
}
