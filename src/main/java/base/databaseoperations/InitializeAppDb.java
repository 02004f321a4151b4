/*
 * Static text coordinates that stay "0.0" until MainActivity's onCreate overwrites them.
 */
package base.databaseoperations;

/**
 * The device position that searches are biased around, as text. Set at start from GPSTracker.
 */
public class InitializeAppDb {
    public static String LAT = "0.0";
    public static String LNG = "0.0";
}
