package com.lorvatra.esfilemanager.filemanager.Model;

import java.io.File;

/**
 * One image of a duplicate group, and whether it is chosen for deletion.
 */
public class DuplicateFilePojo {

    private File file;
    public boolean isSelect;

    public DuplicateFilePojo(File file, boolean isSelect) {
        this.file = file;
        this.isSelect = isSelect;
    }

    public File getFile() {
        return file;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
