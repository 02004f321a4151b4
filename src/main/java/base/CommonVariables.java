/*
 * Plain public static fields that any code can read or overwrite at run time; the tests swap
 * PLACES_BASE_URL for a local server's address.
 */
package base;

/**
 * Settings that the whole app reads.
 */
public class CommonVariables {
    public static String clientid = "";
    /** No key ships with the app: the real one is set for a release build. */
    public static String GOOGLE_API_KEY = "NO_KEY";
    public static String Clientip = "";
    /** Base address of the Places web service; a run or test may point it at a local one. */
    public static String PLACES_BASE_URL = "https://maps.googleapis.com/maps/api/place/";
}
