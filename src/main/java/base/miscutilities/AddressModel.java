/*
 * Immutable pairing of a geocoded Address with the type text it was looked up under, both fixed at
 * construction.
 */
package base.miscutilities;

import android.location.Address;

/**
 * A geocoded address and the kind of place it was looked up as.
 */
public class AddressModel {
    private final Address address;
    private final String type;

    public AddressModel(Address address, String type) {
        this.address = address;
        this.type = type;
    }
}
