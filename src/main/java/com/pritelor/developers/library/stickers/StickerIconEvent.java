package com.pritelor.developers.library.stickers;

import android.view.MotionEvent;

/**
 * What touching a sticker's corner icon does.
 */
public interface StickerIconEvent {
    void onActionDown(StickerView stickerView, MotionEvent event);

    void onActionMove(StickerView stickerView, MotionEvent event);

    void onActionUp(StickerView stickerView, MotionEvent event);
}
