/*
 * Static null and emptiness checks for strings, JSON objects and JSON arrays.
 */
package analytics.core.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 空值检查工具
 */
public final class CheckUtils {

    private CheckUtils() {}

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /** null 或 "" */
    public static boolean isEmpty(String text) {
        // The overload is chosen at compile time: a String held in an Object variable goes to
        // isEmpty(Object), which gives the same answer.
        return text == null || text.length() == 0;
    }

    /** null 或没有键 */
    public static boolean isEmpty(JSONObject object) {
        return object == null || object.length() == 0;
    }

    /** null、空字符串、空 JSONObject 或空 JSONArray */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        // CharSequence covers String and StringBuilder alike. Any other non-null type, such as
        // Integer 0, is never empty.
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof JSONObject) {
            return ((JSONObject) value).length() == 0;
        }
        if (value instanceof JSONArray) {
            return ((JSONArray) value).length() == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** null、"" 或只含空白字符 */
    public static boolean isBlank(String text) {
        // trim removes only characters up to U+0020, so " \t" is blank but a string of other
        // Unicode spaces is not.
        return text == null || text.trim().length() == 0;
    }
}
