package com.pritelor.developers.library.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for sticker picker.
 */

public class StickersUtils {

    /**
     * Each method here returns a new, empty list on every call, so callers may modify the result.
     */
    public static List<String> getStickerCategory() {

        List<String> stickersArrayList = new ArrayList<>();
        return stickersArrayList;
    }

    public static List<String> getStickerName() {

        List<String> stickersArrayList = new ArrayList<>();
        return stickersArrayList;
    }

    public static List<String> getSticker(int position) {

        List<String> stickersArrayList = new ArrayList<>();
        return stickersArrayList;
    }

}
