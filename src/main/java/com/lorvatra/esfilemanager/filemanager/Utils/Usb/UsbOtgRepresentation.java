/*
 * Value object for a USB device whose equals and hashCode both use product id, vendor id and
 * serial number, so two instances built from the same device match as map keys or set members.
 */
package com.lorvatra.esfilemanager.filemanager.Utils.Usb;

/*
 * Identifies a USB device by its product id, vendor id and serial number.
 */
public class UsbOtgRepresentation {
    public final int productID;
    public final int vendorID;
    public final String serialNumber;

    public UsbOtgRepresentation(int productID, int vendorID, String serialNumber) {
        this.productID = productID;
        this.vendorID = vendorID;
        this.serialNumber = serialNumber;
    }

    @Override
    public boolean equals(Object obj) {
        if(!(obj instanceof UsbOtgRepresentation)) {
            return false;
        } else {
            UsbOtgRepresentation repr = (UsbOtgRepresentation) obj;
            // A null serial number matches only another null serial number.
            return productID == repr.productID && vendorID == repr.vendorID
                    && (serialNumber == null ? repr.serialNumber == null
                        : serialNumber.equals(repr.serialNumber));
        }
    }

    @Override
    public int hashCode() {
        // Folds the fields with multiplier 37; for example, product 1, vendor 2 and a null serial
        // give (1*37+2)*37+0 = 1443.
        int acc = productID;
        acc = acc * 37 + vendorID;
        acc = acc * 37 + (serialNumber != null ? serialNumber.hashCode() : 0);
        return acc;
    }
}
