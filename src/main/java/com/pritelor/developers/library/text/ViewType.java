package com.pritelor.developers.library.text;

/**
 * Kinds of view PhotoEditor puts over the image.
 */
public enum ViewType {
    TEXT
}
