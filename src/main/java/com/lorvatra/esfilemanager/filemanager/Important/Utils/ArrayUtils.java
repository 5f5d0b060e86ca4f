package com.lorvatra.esfilemanager.filemanager.Important.Utils;

public class ArrayUtils {

    /**
     * Position of value in array, or -1 when it is not there.
     */
    public static int getIndex(String[] array, String value) {
        for (int i = 0; i < array.length; i++) {
            if (array[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }
}
