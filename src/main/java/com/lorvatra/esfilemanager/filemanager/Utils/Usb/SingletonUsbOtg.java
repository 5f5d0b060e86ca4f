package com.lorvatra.esfilemanager.filemanager.Utils.Usb;

/**
 * The USB device plugged in through OTG, if any; HomeActivity sets it when a device is attached
 * and clears it when it is detached.
 */
public class SingletonUsbOtg {
    private static SingletonUsbOtg instance;
    private UsbOtgRepresentation connectedDevice;

    public static SingletonUsbOtg getInstance() {
        if (instance == null) {
            instance = new SingletonUsbOtg();
        }
        return instance;
    }

    public void setConnectedDevice(UsbOtgRepresentation connectedDevice) {
        this.connectedDevice = connectedDevice;
    }

    public boolean isDeviceConnected() {
        return connectedDevice != null;
    }
}
