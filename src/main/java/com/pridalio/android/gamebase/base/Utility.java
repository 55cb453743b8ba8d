package com.pridalio.android.gamebase.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.pridalio.android.gamebase.base.log.Logger;

import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Common utility class.
 * <p>
 * <strong>EXAMPLE</strong>
 *
 * <pre>
 * int identifier = Utility.getResourceId(context, "copyright", "layout");
 * </pre>
 */
public class Utility {
    /**
     * Zero is what Resources.getIdentifier returns when no resource matches.
     */
    public static final int INVALID_ID = 0;

    /**
     * Get the hash key of the application.
     *
     * @param context The context for this operation.
     * @return The hash key or {@code null}.
     */
    public static String getKeyHash(Context context) {
        String key = null;
        try {
            String packageName = context.getPackageName();
            Logger.d("Utility", "PackageName: " + packageName);
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);

            // With several signatures only the hash of the last one is kept. The result is
            // standard Base64 with default flags, so it ends in a newline.
            for (Signature signature : packageInfo.signatures) {
                MessageDigest messageDigest = MessageDigest.getInstance("SHA");
                messageDigest.update(signature.toByteArray());
                key = Base64.encodeToString(messageDigest.digest(), 0);
                Logger.d("Utility", "KeyHash: " + key);
            }

            return key;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * @param classReference String contains class reference of class to be instantiate.
     * @param field Name of the non-static field to be found
     *
     * @see #getStringField(String, String, Boolean)
     */
    public static String getStringField(String classReference, String field) {
        return getStringField(classReference, field, false);
    }

    /**
     * Skip instantiating class just get the reference by setting isStatic as true
     *
     * @param classReference String contains class reference of class to be instantiate.
     * @param field Name of the non-static field to be found
     * @param isStatic If field is static isStatic should be true
     * @return static field defined or {@code null}  if no String field
     *  declared in the referenced class or not found.
     */
    public static String getStringField(String classReference, String field, Boolean isStatic) {
        Class<?> clazz;
        try {
            clazz = Class.forName(classReference);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + classReference + " : " + e.getMessage());
            return null;
        }

        Object obj = null;
        // Non-static reads need a public no-arg constructor; static reads pass a null target.
        if (!isStatic) {
            try {
                obj = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return null;
            }
        }
        try {
            // getField sees only public fields, inherited ones included; a non-String value fails
            // the cast and gives null.
            return (String)clazz.getField(field).get(obj);
        }
        catch (Exception e){
            e.printStackTrace();
            Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
        }
        return null;
    }

    /**
     * Generate UUID as String type.
     *
     * @return UUID string.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Get the resource id.
     *
     * @param context The context for this operation.
     * @param postfix If the file name is {@code abc.png}, {@code abc} is the postfix.
     * @param group The {type} of R.{type}.something.
     * @return The resource id defined.
     */
    public static int getResourceId(Context context, String postfix, String group) {
        Resources resources = context.getResources();
        String appPackageName = context.getPackageName();
        if (resources != null && !TextUtils.isEmpty(appPackageName)) {
            // A null name is searched as "", which matches nothing and gives 0.
            if (postfix == null) {
                postfix = "";
            }
            return resources.getIdentifier(postfix, group, appPackageName);
        }
        // Returns 0, the same as INVALID_ID, when resources or the package name are missing.
        return 0;
    }

    /**
     * Find {@link Resources#getResourceEntryName(int)}
     *
     * @param context The context for this operation.
     * @param resourceId The resource id defined.
     * @return The resource name defined.
     */
    public static String getResourceName(Context context, int resourceId) {
        Resources resources = context.getResources();
        if (resources == null) {
            return null;
        }

        String resourceName = null;
        try {
            resourceName = resources.getResourceEntryName(resourceId);
        } catch (Resources.NotFoundException e) {
            Logger.w("Utility", "Utility.getResourceName() Error : resourceId(" + resourceId + ") is not exist!");
        }

        return resourceName;
    }

    /**
     * Use to check if string value exists in the given string field.
     * The field to be searched should be non-static type of String field.
     *
     * @param classReference String reference of the class to be instantiated.
     * @param fieldValue String value to be searched in given field
     * @return true if non-static field that match given string value exists otherwise false
     *
     * @see #containsStringValue(String classReference, String fieldValue, Boolean isStatic)
     */
    public static boolean containsStringValue(String classReference, String fieldValue) {
        return containsStringValue(classReference, fieldValue, false);
    }

    /**
     * Use to check if string value exists in the given string field.
     *
     * @param classReference String reference of the class to be instantiated.
     * @param fieldValue String value to be searched in given field
     * @param isStatic if true field value will be searched as static field.
     *                 if false value will be searched as non-static field.
     *
     * @return true if a field with the given value exists otherwise false
     */
    public static boolean containsStringValue(String classReference, String fieldValue, Boolean isStatic) {
        List<String> list = getStringFieldValues(classReference, isStatic);
        return list.contains(fieldValue);
    }

    /**
     * Use to get all of String values defined in string type fields of a given class
     *
     * @param classReference String reference of the class to be instantiated.
     * @param isStatic if true field value will be searched as static field.
     *                 if false value will be searched as non-static field.
     *
     * @return list contains all string values defined in string type fields.
     *         empty list if none or the class is not exist.
     */
    public static List<String> getStringFieldValues(String classReference, Boolean isStatic) {
        // Always returns a list, never null; it is empty when the class cannot be loaded or
        // instantiated.
        List<String> list = new ArrayList<String>();

        Class<?> clazz;
        try {
            clazz = Class.forName(classReference);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.e("Utility", "ClassNotFoundException : " + classReference + " : " + e.getMessage());
            return list;
        }

        Object obj = null;
        if (!isStatic) {
            try {
                obj = clazz.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
                Logger.e("Utility", "An error occurred in instantiating new class instance. : " + e.getMessage());
                return list;
            }
        }

        Field[] fields = clazz.getFields();

        for (Field f : fields) {
            // Only public String-typed fields are read; null values are skipped, and a field that
            // fails to read is logged and skipped without stopping the loop.
            if (f.getType() == String.class) {
                try {
                    String fieldValue = (String)clazz.getField(f.getName()).get(obj);
                    if (fieldValue != null) {
                        list.add(fieldValue);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e("Utility", "An error occurred casting field to String. : " + e.getMessage());
                }
            }
        }

        return list;
    }

    /**
     * Open url in a web browser
     *
     * @param context The context for this operation.
     * @param url The URL to be opened.
     */
    public static void openUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    public static boolean isNonZero(int num) {
        return (num != INVALID_ID);
    }
}
