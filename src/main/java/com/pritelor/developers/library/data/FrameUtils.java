/*
 * Lists frame images for the frame picker as two parallel lists: getFrameThumbs gives small
 * previews under frame/thumb, and getFrame gives the full images under frame/frame. Both hold 25
 * entries numbered 1 to 25 in the same order, so index i in one list matches index i in the other.
 * For example, index 0 is framethumb_1.jpg in one and frame_1.jpg in the other. Each call builds a
 * new list, so a caller may change the result without affecting later calls.
 */
package com.pritelor.developers.library.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for frame picker.
 */

public class FrameUtils {

    /**
     * Preview paths. A picker can show these and then take the full frame from getFrame at the
     * same index. A new frame must be added to both methods at the same position, or the two lists
     * stop lining up.
     */
    public static List<String> getFrameThumbs() {

        List<String> frameList = new ArrayList<>();
        frameList.add("frame/thumb/framethumb_1.jpg");
        frameList.add("frame/thumb/framethumb_2.jpg");
        frameList.add("frame/thumb/framethumb_3.jpg");
        frameList.add("frame/thumb/framethumb_4.jpg");
        frameList.add("frame/thumb/framethumb_5.jpg");
        frameList.add("frame/thumb/framethumb_6.jpg");
        frameList.add("frame/thumb/framethumb_7.jpg");
        frameList.add("frame/thumb/framethumb_8.jpg");
        frameList.add("frame/thumb/framethumb_9.jpg");
        frameList.add("frame/thumb/framethumb_10.jpg");
        frameList.add("frame/thumb/framethumb_11.jpg");
        frameList.add("frame/thumb/framethumb_12.jpg");
        frameList.add("frame/thumb/framethumb_13.jpg");
        frameList.add("frame/thumb/framethumb_14.jpg");
        frameList.add("frame/thumb/framethumb_15.jpg");
        frameList.add("frame/thumb/framethumb_16.jpg");
        frameList.add("frame/thumb/framethumb_17.jpg");
        frameList.add("frame/thumb/framethumb_18.jpg");
        frameList.add("frame/thumb/framethumb_19.jpg");
        frameList.add("frame/thumb/framethumb_20.jpg");
        frameList.add("frame/thumb/framethumb_21.jpg");
        frameList.add("frame/thumb/framethumb_22.jpg");
        frameList.add("frame/thumb/framethumb_23.jpg");
        frameList.add("frame/thumb/framethumb_24.jpg");
        frameList.add("frame/thumb/framethumb_25.jpg");

        return frameList;
    }

    /**
     * Full-size paths, numbered entry for entry to match getFrameThumbs; framethumb_n.jpg pairs
     * with frame_n.jpg.
     */
    public static List<String> getFrame() {

        List<String> frameList = new ArrayList<>();
        frameList.add("frame/frame/frame_1.jpg");
        frameList.add("frame/frame/frame_2.jpg");
        frameList.add("frame/frame/frame_3.jpg");
        frameList.add("frame/frame/frame_4.jpg");
        frameList.add("frame/frame/frame_5.jpg");
        frameList.add("frame/frame/frame_6.jpg");
        frameList.add("frame/frame/frame_7.jpg");
        frameList.add("frame/frame/frame_8.jpg");
        frameList.add("frame/frame/frame_9.jpg");
        frameList.add("frame/frame/frame_10.jpg");
        frameList.add("frame/frame/frame_11.jpg");
        frameList.add("frame/frame/frame_12.jpg");
        frameList.add("frame/frame/frame_13.jpg");
        frameList.add("frame/frame/frame_14.jpg");
        frameList.add("frame/frame/frame_15.jpg");
        frameList.add("frame/frame/frame_16.jpg");
        frameList.add("frame/frame/frame_17.jpg");
        frameList.add("frame/frame/frame_18.jpg");
        frameList.add("frame/frame/frame_19.jpg");
        frameList.add("frame/frame/frame_20.jpg");
        frameList.add("frame/frame/frame_21.jpg");
        frameList.add("frame/frame/frame_22.jpg");
        frameList.add("frame/frame/frame_23.jpg");
        frameList.add("frame/frame/frame_24.jpg");
        frameList.add("frame/frame/frame_25.jpg");

        return frameList;
    }

}
