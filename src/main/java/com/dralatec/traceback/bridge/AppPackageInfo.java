/*
 * Collects the running app's package name, installer, version code and name, and application label
 * into a JSONObject the caller supplies, and reports which of two classes can be loaded. Every
 * key, log tag and message comes from decryptString, which rebuilds text from the static chars
 * table. Each lookup runs in its own try block, so a failure is logged and the remaining fields
 * are still attempted.
 */
package com.dralatec.traceback.bridge;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppPackageInfo {
    public static boolean hasPermission(Context context, String perm) {
        return context.checkCallingOrSelfPermission(perm) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Multiplied by the position index in decryptString; the compound XOR narrows the long product
     * to char, so only its low 16 bits matter.
     */
    private static long key = -7175090038332850761L;
    private static char[] chars = {};

    // Decodes an obfuscated string from the lookup table
    private static String decryptString(char seed, int length, int offset) {
        char[] result = new char[length];
        // Each output char is chars[offset + i] XORed with i * key and then with seed; for i = 0
        // the first XOR is zero, so seed alone shapes the first char. offset + length must stay
        // within chars.
        for (int i = 0; i < length; ++i) {
            char c = chars[offset + i];
            c ^= i * key;
            c ^= seed;
            result[i] = c;
        }
        return new String(result);
    }

    public static void addPackageInfo(Context context, JSONObject jsinfo) {
        String TAG = decryptString((char) 0, 15, 2).intern();
        String packageName = context.getPackageName();
        try {
            jsinfo.put(decryptString((char) 25324, 2, 0).intern(), packageName);
        } catch (JSONException e) {
            LogUtils.LogError(TAG, decryptString((char) 38370, 34, 17).intern(), e);
        }

        PackageManager packageManager = context.getPackageManager();

        // installer
        try {
            // The installer name can be null when the platform does not know it, and
            // JSONObject.put with a null value removes the key instead of storing JSON null.
            jsinfo.put(decryptString((char) 0, 2, 51).intern(), packageManager.getInstallerPackageName(packageName));
        } catch (JSONException e) {
            LogUtils.LogDebug(TAG, new StringBuilder().append(decryptString((char) 16225, 52, 53).intern()).append(e.getLocalizedMessage()).toString());
        }

        // version code & name
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // versionCode is stored as a decimal string, so 42 becomes "42".
            jsinfo.put(decryptString((char) 0, 2, 105).intern(), Integer.toString(packageInfo.versionCode));
            jsinfo.put(decryptString((char) 0, 2, 107).intern(), packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(TAG, new StringBuilder().append(decryptString((char) 0, 33, 109).intern()).append(packageName).append(decryptString((char) 0, 10, 142).intern()).append(e.getLocalizedMessage()).toString());
        } catch (JSONException e) {
            LogUtils.LogDebug(TAG, new StringBuilder().append(decryptString((char) 0, 46, 152).intern()).append(e.getLocalizedMessage()).toString());
        }

        // application name
        try {
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            jsinfo.put(decryptString((char) 0, 2, 198).intern(), packageManager.getApplicationLabel(applicationInfo).toString());
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.LogDebug(TAG, new StringBuilder().append(decryptString((char) 0, 33, 109).intern()).append(packageName).append(decryptString((char) 0, 10, 142).intern()).append(e.getLocalizedMessage()).toString());
        } catch (JSONException e) {
            LogUtils.LogDebug(TAG, new StringBuilder().append(decryptString((char) 63389, 43, 200).intern()).append(e.getLocalizedMessage()).toString());
        }
    }

    /**
     * Tries Class.forName on one class and then a second, returning a one-character result for the
     * first that loads, or a third result if neither loads; when both are present the first probe
     * wins.
     */
    public static String detectEnvironment() {
        try {
            Class.forName(decryptString((char) 0, 30, 243).intern());
            return decryptString((char) 0, 1, 273).intern();
        } catch (ClassNotFoundException ignored) {
        }

        try {
            Class.forName(decryptString((char) 0, 49, 274).intern());
            return decryptString((char) 6308, 1, 323).intern();
        } catch (ClassNotFoundException ignored) {
        }

        return decryptString((char) 0, 1, 324).intern();
    }
}
