/*
 * Mutable bean for one address row, shared by the database readers, both list adapters and the
 * picker; every field is text and starts out null.
 */
package base.miscutilities;

/**
 * One address as the lists show it. Coordinates are text; "null" where a booking saved none.
 */
public class LocAndField {
    /**
     * The address text shown in lists; rowText shows it alone or followed by the sub address or
     * door number.
     */
    private String field;
    private String doorNo;
    private String lat;
    private String lon;
    /**
     * readAddresses sets neither this nor postCode, so both stay null on addresses read from the
     * database.
     */
    private String placeId;
    private String subAddress;
    private String postCode;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDoorNo() {
        return doorNo;
    }

    public void setDoorNo(String doorNo) {
        this.doorNo = doorNo;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public String getSubAddress() {
        return subAddress;
    }

    public void setSubAddress(String subAddress) {
        this.subAddress = subAddress;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }
}
