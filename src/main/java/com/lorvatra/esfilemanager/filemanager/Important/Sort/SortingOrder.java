/*
 * Sort direction; DESCENDING makes the chosen comparator reversed.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Sort;

public enum SortingOrder {
    ASCENDING,
    DESCENDING
}
