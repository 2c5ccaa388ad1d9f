/*
 * Exposes the app name string resource id through a nested holder; the private constructors mean
 * neither class can be instantiated.
 */
package config;

import com.dordenex.NVRIPC.R;

public final class AppResources {

    public static final class Strings {
        public static int app_name = R.string.app_name;

        private Strings() {
        }
    }

    private AppResources() {
    }
}
