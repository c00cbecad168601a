// Stand-in for AndroidX MultiDex: nothing to do since API 21, where the runtime loads every dex file.
package androidx.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {}
}
