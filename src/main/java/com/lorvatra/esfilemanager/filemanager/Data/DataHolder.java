/*
 * Process-wide singleton holding one reference to a list of ImageModel items, which callers set
 * and read; the list is stored as given.
 */
package com.lorvatra.esfilemanager.filemanager.Data;

import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;

import java.util.List;

public class DataHolder {

    private static DataHolder dataHolder = null;
    private List<ImageModel> imageList;

    /**
     * Synchronized lazy creation, so concurrent first calls still build only one instance.
     */
    synchronized public static DataHolder getInstance() {
        if (dataHolder == null) {
            dataHolder = new DataHolder();
        }
        return dataHolder;
    }

    public List<ImageModel> getDataList() {
        return imageList;
    }

    public void setDataList(List<ImageModel> imageList) {
        this.imageList= imageList;
    }

    /**
     * Empties the stored list itself, so every holder of that same list sees it empty; throws
     * NullPointerException if no list was ever set.
     */
    public void clear(){
        imageList.clear();
    }

}
