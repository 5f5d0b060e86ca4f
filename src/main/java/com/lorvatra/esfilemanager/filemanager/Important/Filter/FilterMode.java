/*
 * Lists five filter modes as plain constants with no behaviour.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Filter;

public enum FilterMode {
    ALL,
    IMAGES,
    GIF,
    VIDEO,
    NO_VIDEO
}
