// Stand-in for the support library's MultiDex: nothing to do since API 21, where the runtime loads every dex file.
package android.support.multidex;

import android.content.Context;

public class MultiDex {
    public static void install(Context context) {}
}
