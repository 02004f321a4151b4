/*
 * Immutable holder for one row of the bookings table, built by getHistoryBookingsDetails from its
 * eight columns in order.
 */
package base.miscutilities;

/**
 * A past booking's pickup and drop, as kept in the bookings table.
 */
public class BookingDetailsModel {
    /**
     * Every value is text as stored, coordinates included; a coordinate saved as "null" stays that
     * string, and a column never filled is Java null.
     */
    private final String fromAddress, fromAddressDoorNO, pickupLat, pickupLon;
    private final String toAddress, toAddressDoorNO, dropLat, dropLon;

    public BookingDetailsModel(String fromAddress, String fromAddressDoorNO, String pickupLat, String pickupLon,
                               String toAddress, String toAddressDoorNO, String dropLat, String dropLon) {
        this.fromAddress = fromAddress;
        this.fromAddressDoorNO = fromAddressDoorNO;
        this.pickupLat = pickupLat;
        this.pickupLon = pickupLon;
        this.toAddress = toAddress;
        this.toAddressDoorNO = toAddressDoorNO;
        this.dropLat = dropLat;
        this.dropLon = dropLon;
    }

    public String getFromAddress() {
        return fromAddress;
    }

    public String getFromAddressDoorNO() {
        return fromAddressDoorNO;
    }

    public String getPickupLat() {
        return pickupLat;
    }

    public String getPickupLon() {
        return pickupLon;
    }

    /**
     * The drop-side getters spell "to" in lower case after get, so callers must use these exact
     * names.
     */
    public String gettoAddress() {
        return toAddress;
    }

    public String gettoAddressDoorNO() {
        return toAddressDoorNO;
    }

    public String getDropLat() {
        return dropLat;
    }

    public String getDropLon() {
        return dropLon;
    }
}
