/*
 * Reads a font-family XML resource and returns one of two results. If the authority, package and
 * query attributes are all present, it builds a provider-backed family around a FontRequest.
 * Otherwise it builds a list of local font entries from the child font tags. Each attribute is
 * read through resources.obtainAttributes with androidx styleables, preferring the app-namespace
 * attribute and falling back to the android-namespace one. readCerts and decodeBase64Array turn a
 * certificate array resource into byte arrays for the request. skip consumes an element's
 * remaining subtree so parsing resumes after it. Callers pass a parser positioned before the
 * font-family start tag.
 */
package app.font;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import androidx.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import androidx.core.provider.FontRequest;

public class FontParser {
    /**
     * Weight used when a font entry sets neither the app nor the android fontWeight attribute; 400
     * is the regular weight on the usual 100–900 scale.
     */
    private static final int NORMAL_WEIGHT = 400;

    /**
     * A class represent as Font Family element
     */
    public interface FontFamilyResult {
    }

    /**
     * a FontFamily which includes a FontRequest to be passed to Fonts provider.
     */
    public static final class ProviderFontFamily implements FontFamilyResult {
        public final FontRequest request;
        /**
         * Raw integers read in parseFontFamily with defaults of 1 for the strategy and 500 for the
         * timeout in milliseconds; no range check is applied.
         */
        public final int fetchStrategy;
        public final int fetchTimeout;
        public final String systemFontFamily;

        public ProviderFontFamily(FontRequest request, int fetchStrategy,
                int fetchTimeout, String systemFontFamily) {
            this.request = request;
            this.fetchStrategy = fetchStrategy;
            this.fetchTimeout = fetchTimeout;
            this.systemFontFamily = systemFontFamily;
        }


    }

    /**
     * A class holds the parsed xml element for FontFamilyFont.
     *
     * <p>Note that this object doesn't guarantee the font file exists.
     */
    public static final class FontFile {
        /**
         * String form of the font attribute, which is null when neither the app nor the android
         * font attribute is present.
         */
        public final String path;
        /**
         * These fields are not final, so any holder of a FontFile can change them after parsing.
         */
        public int weight;
        public boolean italic;
        public String variationSettings;
        public int ttcIndex;
        /**
         * Resource id of the font reference, or 0 when none was given.
         */
        public int resourceId;

        public FontFile(String path, int weight, boolean italic,
                String variationSettings, int ttcIndex, int resourceId) {
            this.path = path;
            this.weight = weight;
            this.italic = italic;
            this.variationSettings = variationSettings;
            this.ttcIndex = ttcIndex;
            this.resourceId = resourceId;
        }

    }

    /**
     * A class holds the parsed xml element for FontFamily.
     *
     * <p>Note that this object doesn't guarantee the font files are exists.
     */
    public static final class FontFamilyFiles implements FontFamilyResult {
        public final FontFile[] fontFiles;

        public FontFamilyFiles(FontFile[] fontFiles) {
            this.fontFiles = fontFiles;
        }
    }

    /**
     * Parse the XML for the fonts and returns the parsed xml.
     *
     * <p>After parsing it will return either {@link ProviderFontFamily} for the downloadable fonts
     * or {@link FontFamilyFiles} for the font files xml.
     */
    public static FontFamilyResult parseFontFamily(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        // Skips text, comments and other events until the first start tag; reaching the end of the
        // document first leads to the exception below.
        int type;
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // require throws unless the current event is a START_TAG named font-family.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        final String tag = parser.getName();
        if (!tag.equals("font-family")) {
            skip(parser);
            return null;
        }

        AttributeSet attrs = Xml.asAttributeSet(parser);
        // The TypedArray is recycled right after the family attributes are copied out, before any
        // child is parsed.
        TypedArray array = resources.obtainAttributes(attrs, R.styleable.FontFamily);
        String authority = array.getString(R.styleable.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(R.styleable.FontFamily_fontProviderPackage);
        String query = array.getString(R.styleable.FontFamily_fontProviderQuery);
        // A value of 0 means no certificate attribute, and readCerts then returns an empty list.
        int certsId = array.getResourceId(R.styleable.FontFamily_fontProviderCerts, 0);
        int strategy = array.getInteger(R.styleable.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(R.styleable.FontFamily_fontProviderFetchTimeout, 500);
        String systemFontFamilyName =
                array.getString(R.styleable.FontFamily_fontProviderSystemFontFamily);
        array.recycle();
        // All three provider strings must be set; if even one is missing, the family is parsed as
        // local fonts and the other provider attributes are ignored.
        if (authority == null || providerPackage == null || query == null) {
            ArrayList<FontFile> fonts = new ArrayList<FontFile>();
            // Walks the direct children until the family's END_TAG, ignoring non-start events; a
            // child other than font is consumed whole by skip.
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() != XmlPullParser.START_TAG) continue;
                String childTag = parser.getName();
                if (childTag.equals("font")) {
                    AttributeSet fontAttrs = Xml.asAttributeSet(parser);
                    TypedArray fontArray = resources.obtainAttributes(fontAttrs, R.styleable.FontFamilyFont);
                    int weightAttr = R.styleable.FontFamilyFont_fontWeight;
                    // Same pattern for every attribute below: use the app-namespace value when
                    // present, else the android-namespace one.
                    if (!fontArray.hasValue(weightAttr)) weightAttr = R.styleable.FontFamilyFont_android_fontWeight;
                    int weight = fontArray.getInt(weightAttr, NORMAL_WEIGHT);
                    int styleAttr = R.styleable.FontFamilyFont_fontStyle;
                    if (!fontArray.hasValue(styleAttr)) styleAttr = R.styleable.FontFamilyFont_android_fontStyle;
                    // Only a style value of exactly 1 counts as italic; any other value, including
                    // the default 0, gives upright.
                    boolean isItalic = 1 == fontArray.getInt(styleAttr, 0);
                    int ttcIndexAttr = R.styleable.FontFamilyFont_ttcIndex;
                    if (!fontArray.hasValue(ttcIndexAttr)) ttcIndexAttr = R.styleable.FontFamilyFont_android_ttcIndex;
                    int variationSettingsAttr = R.styleable.FontFamilyFont_fontVariationSettings;
                    if (!fontArray.hasValue(variationSettingsAttr))
                        variationSettingsAttr = R.styleable.FontFamilyFont_android_fontVariationSettings;
                    String variationSettings = fontArray.getString(variationSettingsAttr);
                    final int ttcIndex = fontArray.getInt(ttcIndexAttr, 0);
                    int resourceAttr = R.styleable.FontFamilyFont_font;
                    if (!fontArray.hasValue(resourceAttr)) resourceAttr = R.styleable.FontFamilyFont_android_font;
                    // The same attribute is read twice, once as a resource id and once as a
                    // string, so FontFile keeps both forms.
                    int resourceId = fontArray.getResourceId(resourceAttr, 0);
                    String filename = fontArray.getString(resourceAttr);
                    fontArray.recycle();
                    // Moves past the font element's end tag, handing any nested elements to skip
                    // so the outer loop resumes at the next sibling.
                    while (parser.next() != XmlPullParser.END_TAG) {
                        skip(parser);
                    }
                    fonts.add(new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId));
                } else {
                    skip(parser);
                }
            }
            // A family with no font children returns null rather than an empty FontFamilyFiles.
            if (fonts.isEmpty()) {
                return null;
            }
            return new FontFamilyFiles(fonts.toArray(new FontFile[fonts.size()]));
        } else {
            // Child elements of a provider family are not used; they are consumed so the parser
            // ends on the family's END_TAG.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            return new ProviderFontFamily(new FontRequest(authority, providerPackage, query,
                    readCerts(resources, certsId)), strategy, timeoutMs, systemFontFamilyName);
        }
    }

    /**
     * Turns a certificate resource into a list of certificate sets. If the first entry of the
     * array is a reference, each entry is treated as the id of a string array, and each of those
     * arrays becomes one inner list; entries whose id is 0 are dropped. Otherwise certsId itself
     * is a string array and becomes the only inner list. Example: two references, each naming a
     * one-string array, give two lists with one byte array each.
     */
    public static List<List<byte[]>> readCerts(Resources resources, int certsId) {
        if (certsId == 0) {
            return Collections.emptyList();
        }
        TypedArray typedArray = resources.obtainTypedArray(certsId);
        try {
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            List<List<byte[]>> result = new ArrayList<>();
            // Only the first entry's type is checked to choose the layout for the whole array.
            if (typedArray.getType(0) == TypedValue.TYPE_REFERENCE) {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    if (certId != 0) {
                        String[] array = resources.getStringArray(certId);
                        result.add(decodeBase64Array(array));
                    }
                }
            } else {
                String[] array = resources.getStringArray(certsId);
                result.add(decodeBase64Array(array));
            }
            return result;
        } finally {
            // Recycling in finally returns the TypedArray on every path, including the early
            // return for an empty array and any exception from a lookup.
            typedArray.recycle();
        }
    }

    /**
     * Decodes each string with Base64.DEFAULT and keeps the input order. Base64.decode throws
     * IllegalArgumentException on malformed input, and that exception propagates to the caller.
     */
    public static List<byte[]> decodeBase64Array(String[] array) {
        List<byte[]> result = new ArrayList<>();
        for (String item : array) {
            byte[] decoded = Base64.decode(item, Base64.DEFAULT);
            result.add(decoded);
        }
        return result;
    }

    /**
     * Expects the parser on an element's START_TAG, which counts as depth 1. It adds 1 for each
     * nested start tag and subtracts 1 for each end tag, returning on the matching END_TAG.
     * Example: starting at <a> in <a><b/></a>, the events give depths 2, 1, 0 and then it returns.
     */
    public static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }
}
