/*
 * Builds a Comparator over FilesMedia from a sort mode and an order. A switch picks one base
 * comparator for the mode, and the order then decides whether that comparator is reversed as a
 * whole.
 */
package com.lorvatra.esfilemanager.filemanager.Important.Sort;

import com.lorvatra.esfilemanager.filemanager.Comparator.DateComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.NameComparator;
import com.lorvatra.esfilemanager.filemanager.Comparator.SizeComparator;
import com.lorvatra.esfilemanager.filemanager.Important.Model.FilesMedia;
import com.lorvatra.esfilemanager.filemanager.Important.Utils.MimeTypeUtils;

import java.util.Comparator;

public class FileMediaComparators {

    /**
     * NAME, DATE and SIZE ascending as their comparators give them, TYPE by mime type then name;
     * DESCENDING reverses the order.
     */
    public static Comparator<FilesMedia> getComparator(SortingMode sortingMode, SortingOrder sortingOrder) {
        Comparator<FilesMedia> comparator;
        // NAME has no case of its own and reaches the default branch, together with any other mode
        // not listed.
        switch (sortingMode) {
            case DATE:
                comparator = new DateComparator();
                break;
            case SIZE:
                comparator = new SizeComparator();
                break;
            case TYPE:
                // The mime type is worked out from the path on every comparison and compared as a
                // string, so files group by type text; files of the same type fall back to name
                // order.
                comparator = Comparator.comparing((FilesMedia media) -> MimeTypeUtils.getMimeType(media.getPath()))
                        .thenComparing(new NameComparator());
                break;
            default:
                comparator = new NameComparator();
                break;
        }
        // reversed() flips the whole chain, so with TYPE the name tiebreak is reversed too.
        return sortingOrder == SortingOrder.DESCENDING ? comparator.reversed() : comparator;
    }
}
