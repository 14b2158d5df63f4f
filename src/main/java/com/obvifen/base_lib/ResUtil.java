/*
 * Looks up resource IDs by name and type in the context's own package, calling
 * Unity3DHelper.setLanguage before each lookup. Every method has the same shape and differs only
 * in the type string passed to getIdentifier. getIdentifier returns 0 when no resource of that
 * name and type exists, so a missing name yields 0 rather than an exception.
 */
package com.obvifen.base_lib;

import android.content.Context;

public class ResUtil {

    public static int getLayout(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        // e.g. getLayout(ctx, "main") asks for the layout named main in ctx.getPackageName(), so
        // resources of other packages are not found here.
        return mContext.getResources().getIdentifier(name, "layout", mContext.getPackageName());
    }

    public static int getString(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "string", mContext.getPackageName());
    }

    public static int getDrawable(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "drawable", mContext.getPackageName());
    }

    public static int getStyle(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "style", mContext.getPackageName());
    }

    public static int getId(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "id", mContext.getPackageName());
    }

    public static int getDimen(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
    }

    public static int getColor(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "color", mContext.getPackageName());
    }

    public static int getAnim(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        return mContext.getResources().getIdentifier(name, "anim", mContext.getPackageName());
    }

    public static int getAttr(Context mContext, String name) {
        Unity3DHelper.setLanguage(mContext);
        // Looks up attributes declared in the app's own package, with the same 0 result for an
        // unknown name.
        return mContext.getResources().getIdentifier(name, "attr", mContext.getPackageName());
    }

}
