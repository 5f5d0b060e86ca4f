/*
 * Drives the crop screen. The crop view takes its first bitmap from the static
 * EditorActivity.sourceBitmap, a row of ratio options switches the CropImageView's crop mode, and
 * the toolbar's next action runs the crop. Each ratio tap first resets all icons through abc() and
 * then marks the tapped icon with its stroke drawable. Loading and cropping are asynchronous: a
 * progress dialog is shown before each starts and is dismissed from the matching callback. A
 * successful crop writes the result back into EditorActivity.sourceBitmap, sets RESULT_OK and
 * finishes the host activity, so the caller reads the image from that field rather than from an
 * intent.
 */
package com.pritelor.developers.library.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pritelor.developers.library.EditorActivity;
import com.pritelor.developers.library.R;
import com.pritelor.developers.library.crop.callback.CropCallback;
import com.pritelor.developers.library.crop.callback.LoadCallback;
import com.pritelor.developers.library.crop.callback.SaveCallback;
import com.pritelor.developers.library.crop.util.Utils;

import java.io.File;

public class CropFragment extends Fragment {

    /**
     * These request codes tell onActivityResult which picker answered. The second one's result
     * goes through Utils.ensureUriPermission before loading.
     */
    private static final int REQUEST_PICK_IMAGE = 10011;
    private static final int REQUEST_SAF_PICK_IMAGE = 10012;

    private CropImageView mCropView;
    private LinearLayout cropOriginal, cropCustom, cropSquare, crop34, crop43, crop169, crop916, crop75;
    private ImageView iconNormal, iconCustom, iconSquare, icon34, icon43, icon169, icon916, icon75;
    private CropProgressDialog cropProgressDialog;
    private RelativeLayout mRootLayout;

    public static CropFragment getInstance() {
        CropFragment fragment = new CropFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object survives configuration changes. setHasOptionsMenu is required for
        // onCreateOptionsMenu to be called, and that menu supplies the next action that starts the
        // crop.
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.next_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int i = item.getItemId();
        if (i == R.id.action_next) {
            cropImage();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without the container as its parent, so the root's layout attributes are not
        // resolved against the container.
        return inflater.inflate(R.layout.fragment_crop_main, null, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        // The view is seeded only when it holds no bitmap, so an image already loaded through a
        // picker is not overwritten by the editor's source bitmap.
        if (mCropView.getImageBitmap() == null) {
            Bitmap sourceBitmap = EditorActivity.sourceBitmap;
            mCropView.setImageBitmap(sourceBitmap);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches open a progress dialog that mLoadCallback closes on success or on error.
        // Any other request code, or a result other than RESULT_OK, is ignored.
        if (requestCode == REQUEST_PICK_IMAGE
                && resultCode == Activity.RESULT_OK) {
            cropProgressDialog = new CropProgressDialog(getActivity());
            cropProgressDialog.show();
            mCropView.startLoad(data.getData(), mLoadCallback);
        } else if (requestCode == REQUEST_SAF_PICK_IMAGE
                && resultCode == Activity.RESULT_OK) {
            cropProgressDialog = new CropProgressDialog(getActivity());
            cropProgressDialog.show();
            mCropView.startLoad(Utils.ensureUriPermission(getContext(), data), mLoadCallback);
        }
    }

    /**
     * One listener serves all eight ratio options and branches on the clicked view's id. Every
     * branch calls abc() before setting its own stroke icon.
     */
    private final View.OnClickListener btnListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.crop_normal) {
                abc();
                mCropView.setCropMode(CropImageView.CropMode.FIT_IMAGE);
                iconNormal.setImageDrawable(getResources().getDrawable(R.drawable.crop_original_strok));
            } else if (i == R.id.crop_square) {
                abc();
                iconSquare.setImageDrawable(getResources().getDrawable(R.drawable.crop_square_strok));
                mCropView.setCropMode(CropImageView.CropMode.SQUARE);
            } else if (i == R.id.crop_custom) {
                abc();
                iconCustom.setImageDrawable(getResources().getDrawable(R.drawable.crop_custom_strok));
                mCropView.setCropMode(CropImageView.CropMode.FREE);
            } else if (i == R.id.crop_3_4) {
                abc();
                icon34.setImageDrawable(getResources().getDrawable(R.drawable.crop3_4stork));
                mCropView.setCropMode(CropImageView.CropMode.RATIO_3_4);
            } else if (i == R.id.crop_4_3) {
                abc();
                icon43.setImageDrawable(getResources().getDrawable(R.drawable.crop4_3_strok));
                mCropView.setCropMode(CropImageView.CropMode.RATIO_4_3);
            } else if (i == R.id.crop_9_16) {
                abc();
                icon916.setImageDrawable(getResources().getDrawable(R.drawable.crop_9_16_strok));
                mCropView.setCropMode(CropImageView.CropMode.RATIO_9_16);
            } else if (i == R.id.crop_16_9) {
                abc();
                icon169.setImageDrawable(getResources().getDrawable(R.drawable.crop16_9_strok));
                mCropView.setCropMode(CropImageView.CropMode.RATIO_16_9);
            } else if (i == R.id.crop_7_5) {
                abc();
                icon75.setImageDrawable(getResources().getDrawable(R.drawable.crop7_5_strok));
                // The 7:5 option sets a custom ratio instead of using a CropMode constant.
                mCropView.setCustomRatio(7, 5);
            }
        }
    };

    /**
     * Both outcomes only close the dialog that onActivityResult opened before startLoad.
     */
    private final LoadCallback mLoadCallback = new LoadCallback() {
        @Override
        public void onSuccess() {
            cropProgressDialog.dismiss();
        }

        @Override
        public void onError() {
            cropProgressDialog.dismiss();
        }
    };

    /**
     * On success the cropped bitmap replaces the static source bitmap, which is how the result
     * gets back to the caller. The activity then ends with RESULT_OK.
     */
    private final CropCallback mCropCallback = new CropCallback() {
        @Override
        public void onSuccess(Bitmap cropped) {
            EditorActivity.sourceBitmap = cropped;
            cropProgressDialog.dismiss();
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

        @Override
        public void onError() {
        }
    };

    /**
     * Passed to startCrop together with mCropCallback. On error it only closes the progress
     * dialog.
     */
    private final SaveCallback mSaveCallback = new SaveCallback() {
        @Override
        public void onSuccess(Uri outputUri) {
        }

        @Override
        public void onError() {
            cropProgressDialog.dismiss();
        }
    };

    private void bindViews(View view) {
        mCropView = view.findViewById(R.id.cropImageView);
        cropOriginal = view.findViewById(R.id.crop_normal);
        cropCustom = view.findViewById(R.id.crop_custom);
        cropSquare = view.findViewById(R.id.crop_square);
        crop34 = view.findViewById(R.id.crop_3_4);
        crop43 = view.findViewById(R.id.crop_4_3);
        crop916 = view.findViewById(R.id.crop_9_16);
        crop169 = view.findViewById(R.id.crop_16_9);
        crop75 = view.findViewById(R.id.crop_7_5);

        iconNormal = view.findViewById(R.id.icon_normal);
        iconCustom = view.findViewById(R.id.icon_custom);
        iconSquare = view.findViewById(R.id.icon_square);
        icon34 = view.findViewById(R.id.icon_34);
        icon43 = view.findViewById(R.id.icon_43);
        icon169 = view.findViewById(R.id.icon_169);
        icon916 = view.findViewById(R.id.icon_916);
        icon75 = view.findViewById(R.id.icon_75);

        mRootLayout = view.findViewById(R.id.layout_root);

        cropOriginal.setOnClickListener(btnListener);
        cropCustom.setOnClickListener(btnListener);
        cropSquare.setOnClickListener(btnListener);
        crop34.setOnClickListener(btnListener);
        crop43.setOnClickListener(btnListener);
        crop916.setOnClickListener(btnListener);
        crop169.setOnClickListener(btnListener);
        crop75.setOnClickListener(btnListener);
    }

    public void pickImage() {
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices fall back to
        // ACTION_GET_CONTENT. Each branch uses its own request code so that onActivityResult picks
        // the matching load path.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT)
                    .setType("image/*"), REQUEST_PICK_IMAGE);
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_SAF_PICK_IMAGE);
        }
    }

    /**
     * Runs from the toolbar's next action. A new progress dialog is created for each call, and
     * mCropCallback dismisses it on success.
     */
    public void cropImage() {
        cropProgressDialog = new CropProgressDialog(getActivity());
        cropProgressDialog.show();
        // The first argument is null. The cropped bitmap arrives through mCropCallback.onSuccess.
        mCropView.startCrop(null, mCropCallback, mSaveCallback);
    }

    /**
     * Builds a file URI for a file named "cropped" in the app's cache directory.
     */
    public Uri createSaveUri() {
        return Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
    }

    // Restores every ratio icon to its unselected drawable.
    public void abc() {
        // Every option calls this before setting its stroke drawable, so after a tap only the
        // tapped option appears highlighted.
        iconNormal.setImageDrawable(getResources().getDrawable(R.drawable.crop_original));
        iconSquare.setImageDrawable(getResources().getDrawable(R.drawable.crop_square));
        iconCustom.setImageDrawable(getResources().getDrawable(R.drawable.crop_custom));
        icon34.setImageDrawable(getResources().getDrawable(R.drawable.crop3_4));
        icon43.setImageDrawable(getResources().getDrawable(R.drawable.crop4_3));
        icon916.setImageDrawable(getResources().getDrawable(R.drawable.crop9_16));
        icon169.setImageDrawable(getResources().getDrawable(R.drawable.crop16_9));
        icon75.setImageDrawable(getResources().getDrawable(R.drawable.crop7_5));
    }
}
