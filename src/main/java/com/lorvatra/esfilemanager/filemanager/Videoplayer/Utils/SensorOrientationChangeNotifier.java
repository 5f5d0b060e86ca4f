/*
 * A lazily created singleton wraps one OrientationEventListener built on the application context.
 * Listeners are told only when the rounded angle differs from the last one sent. When the last
 * listener leaves, that angle resets, so the next listener gets the current angle on the first
 * reading.
 */
package com.lorvatra.esfilemanager.filemanager.Videoplayer.Utils;

import android.view.OrientationEventListener;

import com.lorvatra.esfilemanager.filemanager.FilemanagerApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports the device rotation, rounded to 0, 90, 180 or 270 degrees, to its listeners whenever it
 * changes. The orientation sensor is on only while there are listeners.
 */
public class SensorOrientationChangeNotifier {

    public interface Listener {
        void onOrientationChange(int orientation);
    }

    private static SensorOrientationChangeNotifier sInstance;

    private final List<Listener> mListeners = new ArrayList<>();
    private final OrientationEventListener mOrientationEventListener;
    /**
     * -1 means no angle has been reported yet, so any first reading differs from it.
     */
    private int mOrientation = -1;

    public static SensorOrientationChangeNotifier getInstance() {
        if (sInstance == null) {
            sInstance = new SensorOrientationChangeNotifier();
        }
        return sInstance;
    }

    private SensorOrientationChangeNotifier() {
        mOrientationEventListener = new OrientationEventListener(FilemanagerApp.getContext()) {
            @Override
            public void onOrientationChanged(int degrees) {
                if (degrees == ORIENTATION_UNKNOWN) {
                    return;
                }
                // Adding 45 rounds to the nearest quarter turn, and % 4 folds 315..359 back to 0.
                // E.g. 44 gives 0, 46 gives 90, and 340 gives 0.
                int orientation = ((degrees + 45) / 90 % 4) * 90;
                if (orientation != mOrientation) {
                    mOrientation = orientation;
                    // The loop walks a copy of the list, so a listener may add or remove itself
                    // during the callback.
                    for (Listener listener : new ArrayList<>(mListeners)) {
                        listener.onOrientationChange(orientation);
                    }
                }
            }
        };
    }

    public void addListener(Listener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
        mOrientationEventListener.enable();
    }

    public void remove(Listener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            mOrientationEventListener.disable();
            mOrientation = -1;
        }
    }
}
