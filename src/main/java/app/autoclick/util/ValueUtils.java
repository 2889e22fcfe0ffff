/*
 * Static helpers for comparing text, reading a superclass's type argument, and testing or
 * converting loosely typed values. toInt relies on isNumeric to decide whether a string can be
 * parsed, and returns 0 for anything it rejects.
 */
package app.autoclick.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;

import java.lang.reflect.Array;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

public class ValueUtils {
    /**
     * Identical references, including two nulls, are equal. Strings use String.equals, while other
     * CharSequences are compared char by char, so a String and a StringBuilder holding the same
     * text are equal.
     */
    public static boolean equalsText(CharSequence a, CharSequence b) {
        if(a == b) return true;
        if(a == null || b == null) return false;
        int length = a.length();
        if(length != b.length()) return false;

        if(a instanceof String && b instanceof String){
            return a.equals(b);
        }
        for (int i = 0; i < length; i++) {
            if(a.charAt(i) != b.charAt(i)) return false;
        }
        return true;
    }

    /**
     * Returns the raw class of the first type argument of base's direct generic superclass. For a
     * class extending Base<List<String>> it gives List.class, and for Base<String> it gives
     * String.class. A superclass with no type arguments yields null.
     */
    public static <T> Class<T> superTypeArgument(Class<?> base) {
        Type superType = base.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type argument = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (argument instanceof ParameterizedType) {
                return (Class<T>) ((ParameterizedType) argument).getRawType();
            } else {
                return (Class<T>) argument;
            }
        }
        return null;
    }

    /**
     * Accepts digits with at most one '.'; "3.5" passes, while "-1", "1.2.3", "1.." and "." fail.
     */
    public static boolean isNumeric(Object object) {
        if (object == null) {
            return false;
        }
        String text = String.valueOf(object);
        // The limit -1 keeps trailing empty parts, so every '.' is counted.
        int decimalPointCount = text.split("\\.", -1).length - 1;
        if (decimalPointCount > 1) {
            return false;
        }
        if (text.contains(".")) {
            text = text.replace(".", "");
        }
        if (text.isEmpty()){
            return false;
        }
        for (int i = 0; i < text.length(); i++) {
            // Character.isDigit accepts digits from other scripts as well as 0-9.
            if (!Character.isDigit(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }
    /**
     * Treats null, blank text, or text reading "null" after trimming as empty, along with empty
     * arrays, collections, maps and SparseArrays. A Bitmap counts as empty only when both its
     * width and height are zero or less. Any other type is never empty.
     */
    public static boolean isEmptyValue(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof String) {
            String stringValue = value.toString().trim();
            return stringValue.length() == 0 || TextUtils.equals(stringValue, "null");
        }
        if (value instanceof CharSequence) {
            String stringValue = value.toString().trim();
            return stringValue.length() == 0 || TextUtils.equals(stringValue, "null");
        }
        if (value.getClass().isArray() && Array.getLength(value) == 0) {
            return true;
        }
        if (value instanceof Collection && ((Collection<?>) value).isEmpty()) {
            return true;
        }
        if (value instanceof Map && ((Map<?, ?>) value).isEmpty()) {
            return true;
        }
        if (value instanceof SparseArray && ((SparseArray<?>) value).size() == 0) {
            return true;
        }
        if (value instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) value;
            return bitmap.getWidth() <= 0 && bitmap.getHeight() <= 0;
        }
        return false;
    }

    /**
     * Non-numeric input, including null and anything with a minus sign, gives 0. A decimal is
     * rounded up: "2.1" gives 3 and "3." gives 3. The cast from double clamps values above the int
     * range to Integer.MAX_VALUE.
     */
    public static int toInt(String text) {
        int  res = 0;
        if (ValueUtils.isNumeric(text)) {
            if(text.contains(".")){
                res = (int) Math.ceil(ValueUtils.isNumeric(text) ? Double.parseDouble(text) : 0);
            }else{
                // Digits past the int range give Integer.MAX_VALUE, as in the decimal branch.
                res = new BigInteger(text).min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue();
            }
        }
        return res;
    }
}
