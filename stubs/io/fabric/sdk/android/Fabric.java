/*
 * Stand-in for the crash-reporting host, which no registry here serves: with() keeps the kits that
 * the application starts, so a run can see that crash reporting was set up; nothing is sent.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static List<Object> kits = Collections.emptyList();

    public static void with(Context context, Object... kits) {
        Fabric.kits = Arrays.asList(kits);
    }

    public static List<Object> getKits() {
        return kits;
    }
}
