package com.lorvatra.esfilemanager.filemanager.Model;

import java.util.List;

/**
 * One group of identical images found by the duplicate finder.
 */
public class DuplicatePojo {

    private List<DuplicateFilePojo> duplicateFiles;

    public DuplicatePojo(List<DuplicateFilePojo> duplicateFiles) {
        this.duplicateFiles = duplicateFiles;
    }

    public List<DuplicateFilePojo> getDuplicateFiles() {
        return duplicateFiles;
    }
}
