package com.raldenor.txsdk.lang;

import java.util.Locale;

public class LangType {
    // LANGUAGE_SETTING ids are 1-based indexes into these
    public static final String[] langs = {"简体中文", "繁體中文", "English"};
    public static final Locale[] locales = {Locale.SIMPLIFIED_CHINESE, Locale.TRADITIONAL_CHINESE, Locale.ENGLISH};
}
