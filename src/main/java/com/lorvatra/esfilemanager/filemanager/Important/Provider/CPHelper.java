package com.lorvatra.esfilemanager.filemanager.Important.Provider;

import com.lorvatra.esfilemanager.filemanager.Utils.FileUtils;

import java.io.File;

import io.reactivex.Observable;

public class CPHelper {

    /**
     * Emits the children of the folder (hidden ones only when the setting shows them), then
     * completes.
     */
    public static Observable<File> getChildFromStorage(File dir) {
        return Observable.create(emitter -> {
            try {
                for (File file : FileUtils.getChildren(dir)) {
                    emitter.onNext(file);
                }
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        });
    }
}
