/*
 * Checks MCSConfig.load on XML read through Android's pull parser. A registered ExternalSDK's
 * readSettings is called only for an element named by its getSdkName that sits directly under the
 * root, while the root's attributes are still read. The VKontakte reader rejects an element that
 * has a child.
 */
package com.my.mcsocial;

import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class MCSConfigTest {

    /**
     * Wraps an XML string in a fresh pull parser positioned before the document start; load reads
     * it from there.
     */
    static XmlPullParser parser(String xml) throws XmlPullParserException {
        XmlPullParser xpp = Xml.newPullParser();
        xpp.setInput(new StringReader(xml));
        return xpp;
    }

    @Test
    public void elementsOfUnregisteredSdksAreSkipped() throws Exception {
        final List<String> read = new ArrayList<String>();
        MCSConfig config = new MCSConfig();
        config.registerExternalSDK(new MCSConfig.ExternalSDK() {
            // Records the Key attribute, then nextTag moves to the empty element's end tag before
            // control goes back to load.
            @Override public void readSettings(XmlPullParser xpp) throws XmlPullParserException, java.io.IOException {
                read.add(xpp.getAttributeValue(null, "Key"));
                xpp.nextTag();
            }

            @Override public String getSdkName() {
                return "Probe";
            }
        });
        // The Probe element inside Other (Key no) is skipped together with its parent. Only the
        // direct child (Key yes) reaches the reader, and TrackingUrl on the root is still picked
        // up.
        config.load(parser("<MCSocial TrackingUrl='http://tracker/t'><Other><Probe Key='no'/></Other>"
                + "<Probe Key='yes'/></MCSocial>"));
        assertEquals("[yes]", read.toString());
        assertEquals("http://tracker/t", config.getTrackingUrl());
    }

    @Test
    public void anSdkElementWithAChildIsAParseError() throws Exception {
        MCSConfig config = new MCSConfig();
        config.registerExternalSDK(new MCSVKontakte.ExternalSDK());
        XmlPullParser xpp = parser("<MCSocial><VKontakte><AppId/></VKontakte></MCSocial>");
        // The AppId element nested in VKontakte makes load throw XmlPullParserException.
        assertThrows(XmlPullParserException.class, () -> config.load(xpp));
    }
}
