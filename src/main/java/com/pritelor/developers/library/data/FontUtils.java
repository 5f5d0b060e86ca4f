/*
 * Supplies the font picker's choices as ten relative paths under fonts/, mixing .ttf and .otf
 * files, in a new list built on each call.
 */
package com.pritelor.developers.library.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for font picker.
 */

public class FontUtils {

    /**
     * Replaced on every getFonts call and null before the first one.
     */
    private static List<String> fontList = null;

    public static List<String> getFonts() {

        fontList = new ArrayList<>();
        fontList.add("fonts/raleways.ttf");
        fontList.add("fonts/roboto.ttf");
        fontList.add("fonts/caviar_dreams.ttf");
        fontList.add("fonts/sofia.otf");
        fontList.add("fonts/sea_srn.ttf");
        fontList.add("fonts/burnstown_dam.otf");
        fontList.add("fonts/dist_grg.ttf");
        fontList.add("fonts/leafy.ttf");
        fontList.add("fonts/zamba_joun.ttf");
        fontList.add("fonts/flavors.ttf");

        return fontList;
    }

}
