/*
 * Callbacks through which a list adapter reports selection counts and selection-mode changes.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

public interface ActionsListener {

    void onItemSelected(int total);

    void onSelectionCountChanged(int count, int total);

    void onSelectMode(boolean is);
}
