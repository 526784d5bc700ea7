/*
 * Turns a Uri into an EditorConfig: the Uri's host becomes the command, and the version,
 * configurl, editortype, storageid, counter, url and startwithselecttheme query parameters fill
 * the matching fields.
 */
package com.zentalin.ilark.activities;

import android.net.Uri;

import com.zentalin.ilark.bean.EditorConfig;

public class UriParser {

    /**
     * Returns null only for a null uri; any non-null uri yields a config, even one with no query
     * parameters, so callers must check the individual fields.
     */
    public static EditorConfig parseUri(Uri uri) {
        EditorConfig config = null;
        String command = null;
        String version = null;
        String configUrl = null;
        String editorType = null;
        String storageId = null;
        String counter = null;
        String url = null;
        boolean startWithSelectTheme = true;

        if (uri != null) {

            command = uri.getHost();
            version = uri.getQueryParameter("version");
            configUrl = uri.getQueryParameter("configurl");
            editorType = uri.getQueryParameter("editortype");
            storageId = uri.getQueryParameter("storageid");
            counter = uri.getQueryParameter("counter");
            url = uri.getQueryParameter("url");
            // Unlike the string fields, this flag is always set. A missing parameter gives true,
            // and getBooleanQueryParameter reads "false" or "0" (ignoring case) as false and any
            // other value as true.
            startWithSelectTheme = uri.getBooleanQueryParameter("startwithselecttheme", true);
            config = new EditorConfig();
            // Setters run only for parameters present in the uri, so absent ones keep whatever
            // defaults EditorConfig gives them.
            if (command != null) {
                config.setCommand(command);
            }

            if (version != null) {
                config.setVersion(version);
            }

            if (configUrl != null) {
                config.setConfigUrl(configUrl);
            }

            if (editorType != null) {
                config.setEditorType(editorType);
            }

            if (storageId != null) {
                config.setStorageId(storageId);
            }

            if (counter != null) {
                config.setCounter(counter);
            }

            if (url != null) {
                config.setUrl(url);
            }

            config.setStartWithSelectTheme(startWithSelectTheme);
        }

        return config;
    }
}
