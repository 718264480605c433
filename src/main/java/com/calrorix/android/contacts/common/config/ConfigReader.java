package com.calrorix.android.contacts.common.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import unnamed.IniParser;

/**
 * The SDK's settings: the asset sdk_config.ini, sections of key=value lines.
 */
public class ConfigReader {
    private static final String ASSET = "sdk_config.ini";
    private final IniParser parser = new IniParser();

    public ConfigReader(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            parser.load(in);
        } catch (IOException e) {
            // No settings: every value is absent.
        }
    }

    /** The value, or null when the section or key is absent. */
    public String getValue(String section, String key) {
        return parser.getSectionValue(section, key);
    }
}
