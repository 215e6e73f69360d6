/*
 * Reads a TypedArray value only when the parser shows the attribute present in the Android
 * namespace; absent attributes give null or the caller's default. The name and the index id must
 * refer to the same attribute.
 */
package app.font;

import android.content.res.TypedArray;

import org.xmlpull.v1.XmlPullParser;

public class AttributeReader {

   public static boolean hasAttribute(XmlPullParser parser, String name){
        if (parser.getAttributeValue("http://schemas.android.com/apk/res/android",name) == null){
            return false;
        }
        return true;
    }

    public static String getStringAttribute(TypedArray a,XmlPullParser parser, String name, int id) {
        if (!hasAttribute(parser,name)){
            return null;
        }
        return a.getString(id);
    }

    public static int getIntAttribute(TypedArray a,XmlPullParser parser, String name, int id, int defaultVal) {
        if (!hasAttribute(parser,name)){
            return defaultVal;
        }
        return a.getInt(id, defaultVal);
    }

}
