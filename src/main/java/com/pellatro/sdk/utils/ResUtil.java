/*
 * Looks up resource ids by name at run time. Each method asks the context's Resources for one
 * resource type within the context's own package name.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

public class ResUtil {
    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists. The same
     * holds for every method here, so callers should test for 0 before using the id.
     */
    public static int getLayoutId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "style", context.getPackageName());
    }

    public static int getId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "id", context.getPackageName());
    }

    /**
     * Returns the id of the dimension resource, not its size; pass the id to Resources to get the
     * value.
     */
    public static int getDimenId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "dimen", context.getPackageName());
    }

    public static int getColorId(Context context, String variableName) {
        return context.getResources().getIdentifier(variableName, "color", context.getPackageName());
    }

    public static int getAnimId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "anim", context.getPackageName());
    }

    /**
     * Searches the attr type, so the name must be a declared attribute, not a style or view id.
     */
    public static int getAttrId(Context context, String variableName) {
        return context.getResources()
                .getIdentifier(variableName, "attr", context.getPackageName());
    }
}
