/*
 * Turns a resource name into its id by looking it up in the app's own package under one type:
 * layout, id, string or anim.
 */
package cn.org.bjca.sdk.core.utils;

import android.content.Context;

/**
 * 功能：按名称查找资源 id
 */
public class ResUtil {

    private static int getResId(Context context, String name, String type) {
        // getIdentifier returns 0 when no resource of that name and type exists, so callers get 0
        // rather than an exception.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getResId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getResId(context, name, "string");
    }

    public static int getAnimId(Context context, String name) {
        return getResId(context, name, "anim");
    }
}
