/*
 * Process-wide mutable holders for the translation endpoint and key; TranslateSdk reads both and
 * throws if the URL is still empty.
 */
package com.belvilio.sdk.config;

/**
 * The translation API that TranslateControl fetched from the game's server.
 */
public class TranslateConfig {
    public static String TRANSLATE_API_URL = "";
    public static String TRANSLATE_SUBSCRIPTION_KEY = "";
}
