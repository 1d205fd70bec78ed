/*
 * Holds the shell's settings read from the config.properties asset, along with a per-install uuid,
 * as one lazily created instance. The constructor parses the bridge URL and two integer channel
 * codes, then reuses or creates the uuid in a private preferences file. getString answers any
 * other key from the same properties.
 */
package com.ixbetro.shell;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixbetro.shell.utils.DataUtil;

import java.util.Properties;
import java.util.UUID;

/**
 * The shell's config, loaded once from assets/config.properties, and the install's uuid.
 */
public class Config {
    private static Config instance;
    private final Properties properties;
    public String BridgeUrl;
    public int QD_Code1;
    public int QD_Code2;
    public String uuid;

    private Config(Context context) {
        properties = DataUtil.getDataFromAssets(context, "config.properties");
        BridgeUrl = properties.getProperty("BridgeUrl", "");
        // A missing code defaults to 0 and spaces are trimmed; a non-numeric value makes parseInt
        // throw, so instance() fails.
        QD_Code1 = Integer.parseInt(properties.getProperty("QD_Code1", "0").trim());
        QD_Code2 = Integer.parseInt(properties.getProperty("QD_Code2", "0").trim());
        // Made once per install and kept in preferences.
        SharedPreferences preferences = context.getSharedPreferences("shell_config", Context.MODE_PRIVATE);
        uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).commit();
        }
    }

    public static synchronized Config instance() {
        if (instance == null) {
            // The helper's activity supplies the context, so IxbetroHelper.init must come first.
            instance = new Config(IxbetroHelper.getActivity());
        }
        return instance;
    }

    public String getString(String name, String def) {
        return properties.getProperty(name, def);
    }
}
