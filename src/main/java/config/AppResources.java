package config;

public final class AppResources {

    public static final class Strings {
        /**
         * Not final, so this value is read at run time rather than inlined.
         */
        public static int app_name = 2131429272;

        private Strings() {
        }
    }

    private AppResources() {
    }
}
