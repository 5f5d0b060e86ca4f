/*
 * Callback pair for a tap and a long press on a list position.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters;

public interface OnItemClickListener {
    void onItemClick(int position);
    boolean onItemLongClick(int position);
}
