/*
 * Checks that UriParser.parseUri turns a custom-scheme editor link into an EditorConfig, with the
 * host as the command and the query parameters as the remaining fields.
 */
package com.zentalin.ilark.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.Uri;

import com.zentalin.ilark.bean.EditorConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriParserTest {

    @Test
    public void editorLinkGivesCommandTypeConfigAndStorage() {
        String config = "http://127.0.0.1:8089/editor/config?editortype=3050&p=a b";
        // The config URL has its own query and a space, so it is encoded into one parameter. The
        // assertion on it proves the parser decodes it back whole and does not split it at its
        // inner "&".
        Uri uri = Uri.parse("ccfoto://newwork?editortype=3050&configurl=" + Uri.encode(config)
                + "&storageid=S1&startwithselecttheme=false");

        EditorConfig parsed = UriParser.parseUri(uri);

        assertEquals("newwork", parsed.getCommand());
        assertEquals("3050", parsed.getEditorType());
        assertEquals(config, parsed.getConfigUrl());
        assertEquals("S1", parsed.getStorageId());
        assertFalse(parsed.isStartWithSelectTheme());
    }
}
