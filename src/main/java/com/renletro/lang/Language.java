package com.renletro.lang;

import java.util.Locale;

/**
 * Picks the Chinese or the English text of a message by the device language.
 */
public class Language {
    private static final Language INSTANCE = new Language();

    public static Language getInstance() {
        return INSTANCE;
    }

    public String get(String chinese, String english) {
        return "zh".equals(Locale.getDefault().getLanguage()) ? chinese : english;
    }
}
