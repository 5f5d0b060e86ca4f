package com.pritelor.developers.library.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for sticker picker.
 */

public class StickersUtils {

    /**
     * Each method here returns a new list on every call, so callers may modify the result.
     * Category i (from 0) has its icon, its name and its stickers at the same index.
     */
    public static List<String> getStickerCategory() {

        List<String> stickersArrayList = new ArrayList<>();
        stickersArrayList.add("stickers/category/cat_1.png");
        stickersArrayList.add("stickers/category/cat_2.png");
        return stickersArrayList;
    }

    public static List<String> getStickerName() {

        List<String> stickersArrayList = new ArrayList<>();
        stickersArrayList.add("Shapes");
        stickersArrayList.add("Marks");
        return stickersArrayList;
    }

    public static List<String> getSticker(int position) {

        List<String> stickersArrayList = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            stickersArrayList.add("stickers/" + (position + 1) + "/sticker_" + i + ".png");
        }
        return stickersArrayList;
    }

}
