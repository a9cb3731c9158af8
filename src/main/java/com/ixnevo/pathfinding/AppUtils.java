/*
 * Static helpers: reading the app's version name through a view's context, trimming file names,
 * and an edge-inclusive point-in-rectangle test.
 */
package com.ixnevo.pathfinding;

import android.view.View;

public final class AppUtils {
    public static String getVersionName(View view) {
        String versionName = "";
        // Any failure in the lookup leaves the empty string as the result.
        try {
            versionName = view.getContext().getPackageManager().getPackageInfo(view.getContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String stripExtension(String name) {
        return name.lastIndexOf(46) != -1 ? name.substring(0, name.lastIndexOf(46)) : name;
    }

    public static boolean isInside(float x, float y, float rectX, float rectY, float width, float height) {
        // Edges count as inside, so an x equal to rectX + width passes.
        return !(x < rectX) && !(x > rectX + width) && !(y < rectY) && !(y > rectY + height);
    }

    public static String baseName(String filename) {
        int index = filename.lastIndexOf(47);
        // Code 92 is tried only when 47 is absent, so the cut falls after the last 47 even if a 92
        // comes later.
        if (index == -1) {
            index = filename.lastIndexOf(92);
        }
        if (index != -1) {
            filename = filename.substring(index + 1);
        }
        return filename;
    }
}
