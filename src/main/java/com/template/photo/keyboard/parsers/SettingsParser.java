/*
 * Copies the setting elements of the bundled XML resource into the Constants singleton. A pull
 * loop runs from the first event to END_DOCUMENT. At each start tag named setting, it passes that
 * tag's key and value attributes to putValue, and it skips every other element.
 */
package com.template.photo.keyboard.parsers;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.template.photo.keyboard.R;
import com.template.photo.keyboard.helpers.Constants;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Reads res/xml/settings.xml, one setting element per key, into Constants.
 */
public class SettingsParser {

    Context context;

    public SettingsParser(Context context) {
        this.context = context;
    }

    public void loadSettings() throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(R.xml.settings);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && parser.getName().equals("setting")) {
                    // If the key or value attribute is missing, getAttributeValue returns null,
                    // and that null is passed on to putValue.
                    Constants.getInstance().putValue(parser.getAttributeValue(null, "key"),
                            parser.getAttributeValue(null, "value"));
                }
            }
        } finally {
            // Runs in finally so that the resource parser is released even when next() throws.
            parser.close();
        }
    }
}
