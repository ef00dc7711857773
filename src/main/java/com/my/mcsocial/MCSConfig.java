package com.my.mcsocial;

import android.content.Context;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads the config file shipped with the app (res/raw/mcsocial.xml): a root element MCSocial
 * (attribute TrackingUrl: where MCSocialTracker sends, none to only log) holding one element per
 * SDK, named by the SDK's getSdkName. Each element is handed to its registered SDK; elements of no
 * registered SDK are skipped.
 */
public class MCSConfig {
    /**
     * An SDK whose settings are read from its element of the config file.
     */
    public interface ExternalSDK {
        /**
         * Called with the parser on the SDK's start tag; leaves it on the matching end tag.
         */
        void readSettings(XmlPullParser xpp) throws XmlPullParserException, IOException;

        String getSdkName();
    }

    /**
     * Created lazily under the class lock by instance() and kept for the life of the process.
     */
    private static MCSConfig mInstance;
    private final Map<String, ExternalSDK> mSdks = new HashMap<String, ExternalSDK>();
    private String mTrackingUrl;

    public static synchronized MCSConfig instance() {
        if (mInstance == null) {
            mInstance = new MCSConfig();
        }
        return mInstance;
    }

    /**
     * Keyed by getSdkName, so a later SDK with the same name replaces the earlier one. Register
     * before loadFromFile, or that SDK's element is skipped.
     */
    public void registerExternalSDK(ExternalSDK sdk) {
        mSdks.put(sdk.getSdkName(), sdk);
    }

    String getTrackingUrl() {
        return mTrackingUrl;
    }

    /**
     * Read errors are only logged, never thrown. If a fault comes late in the file, the tracking
     * url and the SDKs read before it keep their settings.
     */
    public void loadFromFile(Context context) {
        InputStream in = context.getResources().openRawResource(ru.pelraro.mrgservice.R.raw.mcsocial);
        try {
            XmlPullParser xpp = Xml.newPullParser();
            xpp.setInput(in, "utf-8");
            load(xpp);
        } catch (XmlPullParserException | IOException ex) {
            MCSLog.error("Fail to read MCSocial config", ex);
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    void load(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Skips the XML declaration and whitespace up to the root tag. require throws if the root
        // is not MCSocial.
        xpp.nextTag();
        xpp.require(XmlPullParser.START_TAG, null, "MCSocial");
        mTrackingUrl = xpp.getAttributeValue(null, "TrackingUrl");
        // Ends on the root's end tag. Each child must be left on its own end tag by readSettings
        // or skip, or the next nextTag goes out of step.
        while (xpp.nextTag() == XmlPullParser.START_TAG) {
            ExternalSDK sdk = mSdks.get(xpp.getName());
            if (sdk != null) {
                sdk.readSettings(xpp);
            } else {
                skip(xpp);
            }
        }
    }

    /**
     * Moves the parser from a start tag to its matching end tag.
     */
    static void skip(XmlPullParser xpp) throws XmlPullParserException, IOException {
        // Depth starts at 1 for the start tag already read, and text events are ignored. Example:
        // for <a><b/></a> the depth goes 2, then 1, then 0.
        for (int depth = 1; depth > 0; ) {
            int event = xpp.next();
            if (event == XmlPullParser.START_TAG) {
                depth++;
            } else if (event == XmlPullParser.END_TAG) {
                depth--;
            }
        }
    }
}
