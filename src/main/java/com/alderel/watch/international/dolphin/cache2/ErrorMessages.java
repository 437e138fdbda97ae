/*
 * Maps numeric server error codes to localized string resources and turns a failed ResponseBean
 * into a user-facing message. getErrorMessage prefers the mapped resource and falls back to the
 * server's errmsg for unknown codes; showError displays that text as a short Toast.
 */
package com.alderel.watch.international.dolphin.cache2;

import android.content.Context;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import java.util.Map;

import com.alderel.watch.international.dolphin.cache2.HttpUtils.ResponseBean;

import vn.masscom.gpskidwatch.R;

public class ErrorMessages {
    /**
     * Filled once in the static block and only read afterwards.
     */
    private static final Map<Integer, Integer> resIds = new ArrayMap<>();

    static {
        resIds.put(1000, R.string.err1000);
        resIds.put(1001, R.string.err1001);
        resIds.put(1002, R.string.err1002);
        resIds.put(1003, R.string.err1003);
        resIds.put(1004, R.string.err1004);
        resIds.put(1005, R.string.err1005);
        resIds.put(1100, R.string.err1100);
        resIds.put(1101, R.string.err1101);
        resIds.put(1102, R.string.err1102);
        resIds.put(1103, R.string.err1103);
        resIds.put(1104, R.string.err1104);
        resIds.put(1105, R.string.err1105);
        resIds.put(1106, R.string.err1106);
        resIds.put(1107, R.string.err1107);
        resIds.put(1108, R.string.err1108);
        resIds.put(1110, R.string.err1110);
        resIds.put(1111, R.string.err1111);
        resIds.put(1112, R.string.err1112);
        resIds.put(1113, R.string.err1113);
        resIds.put(1114, R.string.err1114);
        resIds.put(1115, R.string.err1115);
        resIds.put(1116, R.string.err1116);
        resIds.put(1117, R.string.err1117);
        resIds.put(1118, R.string.err1118);
        resIds.put(1120, R.string.err1200);
    }

    /**
     * Returns -1 for codes with no mapping, so callers must check for it before using the value as
     * a resource id.
     */
    public static int getResId(int errCode) {
        if (resIds.containsKey(errCode)) {
            return resIds.get(errCode);
        }
        return -1;
    }

    public static String getErrorMessage(Context context, ResponseBean response) {
        // errcode is boxed to look up the map; unmapped codes return the server-supplied errmsg
        // text unchanged.
        if (resIds.containsKey(response.errcode)) {
            return context.getString(resIds.get(response.errcode));
        }
        return response.errmsg;
    }

    public static void showError(Context context, ResponseBean response) {
        Toast.makeText(context, getErrorMessage(context, response), Toast.LENGTH_SHORT).show();
    }
}
