/*
 * Holds public static string constants named for app, merchant and signing-key settings.
 */
package app.config;

public class AppConstants {

    public static final String APP_ID = "";
    public static final String APP_SECRET = "";
    public static final String APP_KEY = "";
    public static final String MERCHANT_ID = "";
    public static final String PRIVATE_KEY = "";
}
