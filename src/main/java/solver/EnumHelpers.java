/*
 * Encodes several sets of named constants as plain int codes that start at 1, and 0 is never used
 * as a code. Each set is reached in one or more ways: a lazily built, cached array of its codes
 * (handed out as a copy by the *Values methods), a name-to-code parser whose *ValueOf wrapper only
 * forwards to it, or a code-to-name switch. Parsers and name lookups that share a set agree on the
 * numbering, so parseBookType(getBookTypeName(c)) gives back c for c from 1 to 4. toOrdinal turns
 * a code into a zero-based array index.
 */
package solver;

import java.util.Objects;

public class EnumHelpers {
    /**
     * Cached code arrays, each left null until its synchronized getter first runs and then reused;
     * the getters hand out this same array, so writing into it changes what every later caller and
     * every *Values copy sees.
     */
    public static int[] runTypeOrdinals = null;
    public static int[] attributeTypeOrdinals = null;
    public static int[] alignOrdinals = null;
    public static int[] galleryDirectionOrdinals = null;
    public static int[] coverSourceOrdinals = null;
    public static int[] selectionStyleOrdinals = null;
    public static int[] animationPartOrdinals = null;

    /**
     * Returns a fresh copy of the cached codes {1, 2, 3, 4}, so callers may modify the result
     * without touching the shared array; the other *Values methods follow the same pattern with
     * their own lengths.
     */
    public static int[] runTypeValues() {
        return getRunTypeOrdinals().clone();
    }

    public static int[] attributeTypeValues() {
        return getAttributeTypeOrdinals().clone();
    }

    public static int[] alignValues() {
        return getAlignOrdinals().clone();
    }

    /**
     * Forwards to parseAnnotationType and shares its exceptions; each *ValueOf method below is the
     * same kind of one-line forward to its parse method.
     */
    public static int annotationTypeValueOf(String name) {
        return parseAnnotationType(name);
    }

    public static int bookCategoryTypeValueOf(String name) {
        return parseBookCategoryType(name);
    }

    public static int bookContentValueOf(String name) {
        return parseBookContent(name);
    }

    public static int bookStateValueOf(String name) {
        return parseBookState(name);
    }

    public static int bookTagTypeValueOf(String name) {
        return parseBookTagType(name);
    }

    public static int bookTypeValueOf(String name) {
        return parseBookType(name);
    }

    public static int[] galleryDirectionValues() {
        return getGalleryDirectionOrdinals().clone();
    }

    public static int[] coverSourceValues() {
        return getCoverSourceOrdinals().clone();
    }

    public static int readingOrientationValueOf(String name) {
        return parseReadingOrientation(name);
    }

    public static int[] selectionStyleValues() {
        return getSelectionStyleOrdinals().clone();
    }

    public static int[] animationPartValues() {
        return getAnimationPartOrdinals().clone();
    }

    /**
     * Synchronized so that concurrent first calls build and store only one array; once the field
     * is non-null the check just returns it.
     */
    public static synchronized int[] getRunTypeOrdinals() {
        if (EnumHelpers.runTypeOrdinals == null) {
            EnumHelpers.runTypeOrdinals = createIdentityArray(4);
        }
        return EnumHelpers.runTypeOrdinals;
    }

    public static synchronized int[] getAttributeTypeOrdinals() {
        if (EnumHelpers.attributeTypeOrdinals == null) {
            EnumHelpers.attributeTypeOrdinals = createIdentityArray(7);
        }
        return EnumHelpers.attributeTypeOrdinals;
    }

    public static synchronized int[] getAlignOrdinals() {
        if (EnumHelpers.alignOrdinals == null) {
            EnumHelpers.alignOrdinals = createIdentityArray(3);
        }
        return EnumHelpers.alignOrdinals;
    }

    // unknown values fall back to 1
    public static int alignOf(int value) {
        // Only codes 2 and 3 pass through unchanged, so alignOf(0) and alignOf(7) both return 1,
        // the first code of the three-entry align array.
        switch (value) {
            case 2: return 2;
            case 3: return 3;
            default: return 1;
        }
    }

    public static synchronized int[] getGalleryDirectionOrdinals() {
        if (EnumHelpers.galleryDirectionOrdinals == null) {
            EnumHelpers.galleryDirectionOrdinals = createIdentityArray(5);
        }
        return EnumHelpers.galleryDirectionOrdinals;
    }

    public static synchronized int[] getCoverSourceOrdinals() {
        if (EnumHelpers.coverSourceOrdinals == null) {
            EnumHelpers.coverSourceOrdinals = createIdentityArray(5);
        }
        return EnumHelpers.coverSourceOrdinals;
    }

    public static synchronized int[] getSelectionStyleOrdinals() {
        if (EnumHelpers.selectionStyleOrdinals == null) {
            EnumHelpers.selectionStyleOrdinals = createIdentityArray(3);
        }
        return EnumHelpers.selectionStyleOrdinals;
    }

    public static synchronized int[] getAnimationPartOrdinals() {
        if (EnumHelpers.animationPartOrdinals == null) {
            EnumHelpers.animationPartOrdinals = createIdentityArray(4);
        }
        return EnumHelpers.animationPartOrdinals;
    }

    /**
     * Converts a 1-based code to a zero-based index, e.g. 3 becomes 2, the third slot of an array
     * built by createIdentityArray. Zero is rejected because throw null raises a
     * NullPointerException; other values, negatives included, are only shifted down by one.
     */
    public static int toOrdinal(int value) {
        if (value == 0) {
            throw null;
        }
        return value - 1;
    }

    // returns {1, 2, ..., count}
    public static int[] createIdentityArray(int count) {
        // A count of 0 gives an empty array, and a negative count makes this allocation throw
        // NegativeArraySizeException; createIdentityArray(4) yields {1, 2, 3, 4}.
        int[] array = new int[count];
        for (int i = 0; i < count; i++) {
            array[i] = i + 1;
        }
        return array;
    }

    /**
     * Maps codes 1 to 5 to their names; any other code, zero included, reaches throw null and so
     * raises a NullPointerException. The other get*Name switches below follow this rule over their
     * own ranges.
     */
    public static String getEntryPointName(int value) {
        switch (value) {
            case 1: return "READING";
            case 2: return "BOOKSHELF";
            case 3: return "PERSONAL";
            case 4: return "STORE";
            case 5: return "USER_GUIDE";
            default: throw null;
        }
    }

    public static String getAnnotationTypeName(int value) {
        switch (value) {
            case 1: return "BOOKMARK";
            case 2: return "COMMENT";
            default: throw null;
        }
    }

    /**
     * Shares its names and codes with getBookTagTypeName and with parseBookCategoryType, so a name
     * such as CUSTOM maps to 2 in both sets.
     */
    public static String getCategoryTypeName(int value) {
        switch (value) {
            case 1: return "PREDEFINED";
            case 2: return "CUSTOM";
            default: throw null;
        }
    }

    public static String getBookContentName(int value) {
        switch (value) {
            case 1: return "NORMAL";
            case 2: return "COMICS";
            case 3: return "PDF";
            case 4: return "AUDIOBOOK";
            default: throw null;
        }
    }

    public static String getBookStateName(int value) {
        switch (value) {
            case 1: return "NORMAL";
            case 2: return "CLOUDONLY";
            case 3: return "PULLING";
            case 4: return "UPGRADING";
            default: throw null;
        }
    }

    public static String getBookTagTypeName(int value) {
        switch (value) {
            case 1: return "PREDEFINED";
            case 2: return "CUSTOM";
            default: throw null;
        }
    }

    public static String getBookTypeName(int value) {
        switch (value) {
            case 1: return "NORMAL";
            case 2: return "TRIAL";
            case 3: return "SERIAL";
            case 4: return "TIMED";
            default: throw null;
        }
    }

    /**
     * Unlike the other lookups, returns mixed-case names, and no parse method in this class reads
     * them back.
     */
    public static String getLayoutName(int value) {
        switch (value) {
            case 1: return "List";
            case 2: return "Grid";
            default: throw null;
        }
    }

    public static String getOrientationName(int value) {
        switch (value) {
            case 1: return "PORTRAIT";
            case 2: return "LANDSCAPE";
            default: throw null;
        }
    }

    /**
     * Covers the 33 codes 1 to 33; code 0 and anything above 33 throw like the other lookups.
     */
    public static String getPrefKeyName(int value) {
        switch (value) {
            case 1: return "PREFS_VERSION";
            case 2: return "FONT_SIZE";
            case 3: return "TYPESETTING_STYLE";
            case 4: return "SCREEN_BRIGHTNESS_MODE";
            case 5: return "SCREEN_BRIGHTNESS";
            case 6: return "SCREEN_TIMEOUT";
            case 7: return "NIGHTLY_SCREEN_BRIGHTNESS_MODE";
            case 8: return "NIGHTLY_SCREEN_BRIGHTNESS";
            case 9: return "NIGHTLY_MODE";
            case 10: return "READING_THEME";
            case 11: return "CUSTOM_LINE_GAP";
            case 12: return "CUSTOM_PARA_SPACING";
            case 13: return "CUSTOM_FIRST_LINE_INDENT";
            case 14: return "CUSTOM_PAGE_OUTER_PADDING_HORZ";
            case 15: return "CUSTOM_PAGE_OUTER_PADDING_VERT";
            case 16: return "CUSTOM_PAGE_INNER_PADDING_HORZ";
            case 17: return "CUSTOM_PAGE_INNER_PADDING_VERT";
            case 18: return "CUSTOM_PAGE_BACKGROUND_COLOR";
            case 19: return "CUSTOM_PAGE_BACKGROUND_ORIGINAL_COLOR";
            case 20: return "CUSTOM_PAGE_BACKGROUND_SATURATION";
            case 21: return "CUSTOM_PAGE_TEXT_COLOR";
            case 22: return "CUSTOM_PAGE_TEXT_ORIGINAL_COLOR";
            case 23: return "CUSTOM_PAGE_TEXT_SATURATION";
            case 24: return "SHOW_SYSTEM_BAR";
            case 25: return "SHOW_TOP_STATUS_BAR";
            case 26: return "SHOW_BOTTOM_STATUS_BAR";
            case 27: return "READING_ORIENTATION";
            case 28: return "TURN_PAGE_BY_VOL_KEYS";
            case 29: return "LEFT_HAND_MODE";
            case 30: return "PAGE_ANIMATION_MODE";
            case 31: return "SLIDE_SHOW_EFFECT";
            case 32: return "CHS_TO_CHT";
            case 33: return "READING_AUDIO_SYNC";
            default: throw null;
        }
    }

    /**
     * Matches the name exactly and case-sensitively against each constant in turn; a null name
     * fails first with a NullPointerException carrying the message Name is null, and an unmatched
     * name, such as bookmark in lower case, throws IllegalArgumentException with the name appended
     * to the message. The other parse methods below work the same way.
     */
    public static int parseAnnotationType(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("BOOKMARK")) return 1;
        if (name.equals("COMMENT")) return 2;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.AnnotationType." + name);
    }

    public static int parseBookCategoryType(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("PREDEFINED")) return 1;
        if (name.equals("CUSTOM")) return 2;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.BookCategoryType." + name);
    }

    public static int parseBookContent(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("NORMAL")) return 1;
        if (name.equals("COMICS")) return 2;
        if (name.equals("PDF")) return 3;
        if (name.equals("AUDIOBOOK")) return 4;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.BookContent." + name);
    }

    /**
     * Inverse of getBookStateName: parseBookState("PULLING") returns 3 and getBookStateName(3)
     * returns PULLING.
     */
    public static int parseBookState(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("NORMAL")) return 1;
        if (name.equals("CLOUDONLY")) return 2;
        if (name.equals("PULLING")) return 3;
        if (name.equals("UPGRADING")) return 4;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.BookState." + name);
    }

    public static int parseBookTagType(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("PREDEFINED")) return 1;
        if (name.equals("CUSTOM")) return 2;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.BookTag.BookTagType." + name);
    }

    public static int parseBookType(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("NORMAL")) return 1;
        if (name.equals("TRIAL")) return 2;
        if (name.equals("SERIAL")) return 3;
        if (name.equals("TIMED")) return 4;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.domain.bookshelf.BookType." + name);
    }

    /**
     * Returns the same codes that getOrientationName reads, PORTRAIT as 1 and LANDSCAPE as 2.
     */
    public static int parseReadingOrientation(String name) {
        Objects.requireNonNull(name, "Name is null");
        if (name.equals("PORTRAIT")) return 1;
        if (name.equals("LANDSCAPE")) return 2;
        throw new IllegalArgumentException("No enum constant com.syteria.reader.ui.reading.ReadingOrientation." + name);
    }
}
