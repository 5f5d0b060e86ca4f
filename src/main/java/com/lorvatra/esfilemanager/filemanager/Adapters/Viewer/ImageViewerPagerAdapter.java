/*
 * Supplies a view pager with one image page per entry of an image list, building each page's
 * fragment on demand from its list position. updateList swaps in a new list, and because every
 * page reports POSITION_NONE, the pager drops its pages and builds them again from that list.
 */
package com.lorvatra.esfilemanager.filemanager.Adapters.Viewer;

import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.lorvatra.esfilemanager.filemanager.Fragment.ImageViewerFragment;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;

import java.util.List;

/**
 * One ImageViewerFragment page per image of the list.
 */
public class ImageViewerPagerAdapter extends FragmentStatePagerAdapter {

    private List<ImageModel> imageList;
    private Activity mActivity;

    public ImageViewerPagerAdapter(FragmentManager fm, List<ImageModel> imageList, Activity activity) {
        // Only the page on screen is resumed; neighbouring pages the pager keeps alive stay at a
        // lower lifecycle state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.imageList = imageList;
        this.mActivity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        // position runs from 0 to getCount() - 1, so it indexes the current list directly.
        return ImageViewerFragment.newInstance(mActivity, imageList.get(position));
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    /**
     * Pages are rebuilt after a change, so a deleted image's page goes.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    public void updateList(List<ImageModel> imageList) {
        this.imageList = imageList;
        notifyDataSetChanged();
    }
}
