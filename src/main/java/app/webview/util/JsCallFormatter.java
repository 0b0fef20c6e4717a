/*
 * Helpers for building JavaScript call strings from native code: injectArg and injectArgs fill
 * values into the first "()" of a method string. Strings are wrapped in single quotes and other
 * objects use toString. stringHash gives a null-safe hash of a string.
 */
package app.webview.util;

import android.text.TextUtils;

/**
 * 格式化原生调用js的util类<br/>
 * 用于解析调用的js方法
 *
 */
public class JsCallFormatter {
    /**
     * Null, empty or whitespace-only input gives 0; anything else gives String.hashCode.
     */
    public static int stringHash(String data) {
        if (data == null || TextUtils.isEmpty(data.trim())) {
            return 0;
        } else {
            return data.hashCode();
        }
    }

    /**
     * 为无参函数注入单个参数的格式化函数
     * @param methodString 无参js函数
     * @param arg 参数
     * @return 有参数函数
     */
    public static String injectArg(String methodString, Object arg) {
        if (methodString == null || TextUtils.isEmpty(methodString.trim())) {
            return methodString;
        }

        if (arg == null) {
            return methodString;
        }

        // Only the first "()" is filled: "a();b()" with 1 becomes "a(1);b()". Null or blank
        // methods, null arguments, and methods with no "()" come back unchanged.
        int index = methodString.indexOf("()");
        if (index != -1) {
            if (arg instanceof String) {
                arg = "'" + arg + "'";
            }
            // Splits after "(" so the value lands between the parentheses, e.g. "show()" with "hi"
            // becomes "show('hi')".
            return methodString.substring(0, index + 1) + arg + methodString.substring(index + 1, methodString.length());
        } else {
            return methodString;
        }
    }

    public static String injectArgs(String methodString, Object... args) {
        if (methodString == null || TextUtils.isEmpty(methodString.trim())) {
            return methodString;
        }

        if (args == null) {
            return methodString;
        }

        int index = methodString.indexOf("()");
        if (index != -1) {
            StringBuffer methodStringBuffer = new StringBuffer();
            methodStringBuffer.append(methodString.substring(0, index + 1));
            int currentIndex = 0;
            // Null arguments are skipped without leaving an empty slot: ("cb()", "x", null, 3)
            // gives "cb('x',3)".
            for (Object arg : args) {
                if (arg == null) {
                    continue;
                }
                if (arg instanceof String) {
                    arg = "'" + arg + "'";
                }
                // currentIndex counts only the arguments already appended, so commas go only
                // between them.
                if (currentIndex == 0) {
                    methodStringBuffer.append(arg);
                } else {
                    methodStringBuffer.append(",");
                    methodStringBuffer.append(arg);
                }
                currentIndex++;
            }
            methodStringBuffer.append(methodString.substring(index + 1, methodString.length()));
            return methodStringBuffer.toString();
        } else {
            return methodString;
        }
    }
}
