package com.lorvatra.esfilemanager.filemanager.Utils;

/**
 * The media grids' spacing: the editor library's GridSpacingItemDecoration, shared by both.
 */
public class GridSpacingItemDecoration extends com.pritelor.developers.library.edit.widget.GridSpacingItemDecoration {

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        super(spanCount, spacing, includeEdge);
    }
}
