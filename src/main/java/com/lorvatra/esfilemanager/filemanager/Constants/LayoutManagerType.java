/*
 * Enumerates two layout-manager choices, grid and linear.
 */
package com.lorvatra.esfilemanager.filemanager.Constants;

public enum  LayoutManagerType {
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
