/*
 * Shows one image inside an ImageViewerActivity, loading it with Glide from the absolute path
 * stored in the fragment's arguments. newInstance packs the image model, its path and its name
 * into a Bundle; onCreateView reads back only the path, builds a Media for it and uses that
 * media's signature in Glide's cache key. Taps on the image are forwarded to the host's
 * fragmentClicked.
 */
package com.lorvatra.esfilemanager.filemanager.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.lorvatra.esfilemanager.filemanager.Important.Model.Media;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.TouchImageView;
import com.lorvatra.esfilemanager.filemanager.activities.ImageViewerActivity;

import java.util.Objects;

public class ImageViewerFragment extends Fragment {

    private View rootview;
    /**
     * Static fields are shared by every instance and overwritten by each newInstance call, so the
     * arguments bundle, not mImage, identifies a given fragment's image.
     */
    private static ImageModel mImage;
    private static Activity mActivity;
    private TouchImageView imagePreviewSample;

    public static ImageViewerFragment newInstance(Activity activity, ImageModel imageModel) {
        mImage = imageModel;
        ImageViewerFragment imageViewerFragment = new ImageViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("image", mImage);
        // The image model's file must be non-null, since its path and name are read here.
        bundle.putString("absolutePath", imageModel.getImageFile().getAbsolutePath());
        bundle.putString("name", imageModel.getImageFile().getName());
        imageViewerFragment.setArguments(bundle);
        return imageViewerFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        rootview = layoutInflater.inflate(R.layout.fragment_image_viewer, viewGroup, false);
        mActivity = getActivity();
        initView(rootview);
        Media media = new Media(getArguments().getString("absolutePath"));
        // ARGB_8888 decodes with full color depth, dontTransform skips Glide's cropping and
        // scaling so the TouchImageView handles sizing, and AUTOMATIC lets Glide choose what to
        // keep in its disk cache.
        RequestOptions requestOptions = new RequestOptions()
                .signature(media.getSignature())
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(mActivity).load(media.getPath())
                .apply(requestOptions)
                .into(imagePreviewSample);

        // Both branches call fragmentClicked, so a tap has the same effect whether the action bar
        // is showing or not; requireNonNull throws if the host has no support action bar, and the
        // cast needs an ImageViewerActivity host.
        imagePreviewSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionBar supportActionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (Objects.requireNonNull(supportActionBar).isShowing()) {
                    ((ImageViewerActivity) getActivity()).fragmentClicked();
                } else {
                    ((ImageViewerActivity) getActivity()).fragmentClicked();
                }
            }
        });

        return rootview;
    }

    private void initView(View view) {
        imagePreviewSample = view.findViewById(R.id.image_preview_sample);
    }
}
