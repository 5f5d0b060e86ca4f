/*
 * Parameterless callback fired when an item is chosen.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

public interface OnItemSelectedListener {
    void onItemSelected();
}
