/*
 * The fields a media list can be sorted by, each mapped to a comparator.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Sort;

public enum SortingMode {
    NAME,
    DATE,
    SIZE,
    TYPE
}
