/*
 * Image viewer that pages through the list held by DataHolder, starting at the POSITION extra and
 * keeping the action bar title set to the current file's name. Each bottom action works on
 * whatever page is current when it runs: delete moves the file to the recycle bin and drops it
 * from the list, share passes the path to ShareUtils, edit decodes a downscaled, EXIF-rotated
 * bitmap and hands it to EditorActivity through static Glob fields, and info opens a property
 * sheet. fragmentClicked toggles fullscreen by hiding system bars and fading the overlays. Back
 * and up both show an interstitial before finishing.
 */
package com.lorvatra.esfilemanager.filemanager.activities;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.utils.FileUtils;
import com.blankj.utilcode.utils.ImageUtils;
import com.bumptech.glide.Glide;
import com.lorvatra.esfilemanager.filemanager.Adapters.Viewer.ImageViewerPagerAdapter;
import com.lorvatra.esfilemanager.filemanager.Data.DataHolder;
import com.lorvatra.esfilemanager.filemanager.Dbflow.RecycleBinPojo;
import com.lorvatra.esfilemanager.filemanager.Dialogs.DeleteDialog;
import com.lorvatra.esfilemanager.filemanager.Fragment.ImageFragment;
import com.lorvatra.esfilemanager.filemanager.Fragment.WhatsappLibraryFragment;
import com.lorvatra.esfilemanager.filemanager.Model.ImageModel;
import com.lorvatra.esfilemanager.filemanager.R;
import com.lorvatra.esfilemanager.filemanager.Utils.BarUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Bottomsheet.BlackRoundedBottomSheetDialog;
import com.lorvatra.esfilemanager.filemanager.Utils.HackyViewPager;
import com.lorvatra.esfilemanager.filemanager.Utils.ShareUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.StorageUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.ToastUtils;
import com.lorvatra.esfilemanager.filemanager.Utils.Utils;
import com.lorvatra.esfilemanager.filemanager.Utils.ZoomOutPageTransformer;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.simple.ads_pro.handle.Utils.InterstitialAdUtil;
import com.pritelor.developers.library.EditorActivity;
import com.pritelor.developers.library.constants.Glob;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ImageViewerActivity extends AppCompatActivity  {

    private HackyViewPager pager;
    private ProgressBar progressCircular;
    private ImageView topShadow;
    private FrameLayout actionBottomPhotos;
    private LinearLayout bottomActionsWrapper;
    private FrameLayout bottomShare;
    private FrameLayout bottomDelete;
    private ImageView bottomInformation;
    private FrameLayout bottomEdit;

    /**
     * Taken from DataHolder in onCreate; deleteItem removes entries from it and passes it back to
     * the adapter, and every action indexes it with the pager's current item.
     */
    private List<ImageModel> imageList;
    private ImageViewerPagerAdapter adapter;
    /**
     * False at start, matching the showSystemUi call in initView; only fragmentClicked flips it.
     */
    private boolean mIsFullScreen;
    /**
     * Starting index from the intent; after that, currentPos follows the selected page.
     */
    private int POSITION;
    private int currentPos;
    private InterstitialAdUtil interstitial ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.toggleMode();
        interstitial = new InterstitialAdUtil(this);
        setContentView(R.layout.activity_image_viewer);
        initView();
        // Defaults to 0 when the extra is absent; it must be a valid index, because setCurrentItem
        // reads imageList.get(position) for the title.
        POSITION = getIntent().getIntExtra("POSITION", 0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // -1 is MATCH_PARENT, and the height is status bar plus action bar so the shadow lies
        // behind both bars.
        topShadow.setLayoutParams(new RelativeLayout.LayoutParams(-1, getStatusBarHeight() + getActionBarHeight()));
        // The bottom wrapper is made exactly as tall as the navigation bar.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, getNavigationBarHeight());
        bottomActionsWrapper.setLayoutParams(layoutParams);

        imageList = DataHolder.getInstance().getDataList();
        currentPos = POSITION;
        adapter = new ImageViewerPagerAdapter(getSupportFragmentManager(), imageList, this);
        // true reverses drawing order, so the page being zoomed out draws beneath the incoming
        // one.
        pager.setPageTransformer(true, new ZoomOutPageTransformer());
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Tracking the page here keeps currentPos right for the clamp after a delete and
                // refreshes the title to the new file.
                currentPos = position;
                setCurrentItem(currentPos);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Jumps to the starting page and sets the title for it.
        setCurrentItem(currentPos);

        bottomDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DeleteDialog.deleteFile(ImageViewerActivity.this, new DeleteDialog.Callback() {
                    @Override
                    public void onDeleteDialog() {
                        // The index is read when the user confirms, not when the button was
                        // tapped, so the file on screen at confirmation is the one deleted.
                        deleteItem(new File(imageList.get(pager.getCurrentItem()).getImageFile().getAbsolutePath()), imageList.get(pager.getCurrentItem()));
                    }

                });
            }
        });

        bottomShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtils.shareOnOther(ImageViewerActivity.this, imageList.get(pager.getCurrentItem()).getImageFile().getAbsolutePath());

            }
        });

        bottomEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = imageList.get(pager.getCurrentItem()).getImageFile();
                String imagePath = file.getAbsolutePath();
                try {
                    // Width and height come from EXIF tags without decoding pixels; a missing tag
                    // yields -1.
                    ExifInterface exifInterface = new ExifInterface(imagePath);
                    int imageWidth = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                    int imageHeight = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
                    // The longer side decides scaling, e.g. 4000x3000 gives 4000.
                    int imageSize = Math.max(imageWidth, imageHeight);

                    BitmapFactory.Options options = new BitmapFactory.Options();

                    // Only images whose longer side is over 2048 px are subsampled; if both EXIF
                    // sizes are missing, imageSize is -1 and the file decodes at full size.
                    if (imageSize > 2048) {
                        int inSampleSize = calculateInSampleSize(imageSize, 2048);

                        options.inSampleSize = inSampleSize;
                    }

                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    // decodeFile returns null when the file cannot be decoded, which ends the edit
                    // with a toast.
                    if (bitmap == null) {
                        ToastUtils.MToast(ImageViewerActivity.this, "Unable to open this image");
                        return;
                    }

                    Matrix matrix = getOrientationMatrixForImage(imagePath);

                    // Applies the EXIF correction to the pixels; for normal orientation the matrix
                    // is identity, and true turns on filtering when the matrix scales or rotates.
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);



                    // EditorActivity receives the image only through these static fields, so they
                    // are set before it is started.
                    Glob.selected_image = bitmap;
                    Glob.selected_image_path = imagePath;

                    Intent editorActivity = new Intent(ImageViewerActivity.this, EditorActivity.class);
                    startActivity(editorActivity);

                    // Both fragments are flagged so they can react once editing returns.
                    ImageFragment.isEdit = true;
                    WhatsappLibraryFragment.isEdit = true;

                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtils.MToast(ImageViewerActivity.this, "Unable to open this image");
                }

            }
        });

        bottomInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PropertyDialog(imageList.get(pager.getCurrentItem()));
            }
        });


    }


    /**
     * Returns the largest power of two that keeps half the size at or above desiredSize. For 5000
     * with 2048, halfSize is 2500: 2500/1 passes so it becomes 2, 2500/2=1250 fails, result 2
     * (about 2500 px). For 9000, halfSize 4500 gives 2, then 4, result 4 (about 2250 px).
     */
    public int calculateInSampleSize(int imageSize, int desiredSize) {
        int inSampleSize = 1;

        if (imageSize > desiredSize) {
            int halfSize = imageSize / 2;

            while ((halfSize / inSampleSize) >= desiredSize) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Builds the transform that turns the stored pixels upright according to the EXIF orientation
     * tag; an absent or unknown tag leaves the identity matrix.
     */
    private Matrix getOrientationMatrixForImage(String imagePath) throws IOException {

        Matrix matrix = new Matrix();
        File file = new File(imagePath);
        // A missing file is only logged; the ExifInterface constructor below then throws
        // IOException to the caller.
        if (!file.exists()) {
            Log.i("Bad", "This is bad !!!");
        }

        ExifInterface exifInterface = new ExifInterface(file.getAbsolutePath());
        int exifOrientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);

        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_NORMAL: {
                // Nothing to do
                break;
            }
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: {
                matrix.setScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_180: {
                matrix.setRotate(180f);
                break;
            }
            // A 180° rotation followed by a horizontal mirror gives a vertical flip.
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: {
                matrix.setRotate(180f);
                matrix.postScale(-1f, 1f);
                break;
            }
            // Transpose is a 90° rotation then a mirror; postScale applies the mirror after the
            // rotation.
            case ExifInterface.ORIENTATION_TRANSPOSE: {
                matrix.setRotate(90f);
                matrix.postScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_90: {
                matrix.setRotate(90f);
                break;
            }
            // Transverse is the -90° counterpart of transpose, again mirrored after rotating.
            case ExifInterface.ORIENTATION_TRANSVERSE: {
                matrix.setRotate(-90f);
                matrix.postScale(-1f, 1f);
                break;
            }
            case ExifInterface.ORIENTATION_ROTATE_270: {
                matrix.setRotate(-90f);
                break;
            }
            default:
                break;
        }

        return matrix;
    }

    /**
     * Reads the platform's navigation_bar_height dimension by name and returns 0 when it is not
     * defined, so callers check for a navigation bar separately.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Resolves the theme's actionBarSize attribute and converts it to pixels; 0 when the theme
     * does not define it.
     */
    public int getActionBarHeight() {
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Same lookup as the navigation bar height, using the status_bar_height dimension.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
            result = getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * XOR with true flips the flag, so one tap hides bars and overlays and the next restores them.
     */
    public void fragmentClicked() {
        mIsFullScreen ^= true;

        checkSystemUI();

        // Overlays fade to alpha 0 in fullscreen and back to 1 otherwise; views stay in the layout
        // and only become transparent.
        float finalValue = mIsFullScreen ? 0 : 1;

        topShadow.animate().alpha(finalValue).start();
        bottomActionsWrapper.animate().alpha(finalValue).start();
    }

    private void checkSystemUI() {
        if (mIsFullScreen) {
            hideSystemUi(true);
        } else {
            showSystemUi(true);
        }
    }

    /**
     * The LAYOUT flags keep content laid out behind the bars in both states, so showing or hiding
     * bars does not resize the pager.
     */
    public void showSystemUi(boolean showActionBar) {
        if (showActionBar)
            getSupportActionBar().show();

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setTranslucentNavigation() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    /**
     * IMMERSIVE keeps the bars hidden until the user swipes from an edge, and LOW_PROFILE dims
     * what remains; the shared LAYOUT flags match showSystemUi so the layout does not shift.
     */
    public void hideSystemUi(boolean hideActionBar) {
        if (hideActionBar)
            getSupportActionBar().hide();

        View decorView = getWindow().getDecorView();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }


    /**
     * Animated scroll plus title update; position must be inside imageList.
     */
    private void setCurrentItem(int position) {
        pager.setCurrentItem(position, true);
        getSupportActionBar().setTitle(imageList.get(position).getImageFile().getName());

    }

    /**
     * Fills the info sheet for the given image: thumbnail, type, name, path, modification month,
     * size and resolution.
     */
    private void PropertyDialog(ImageModel imageModel) {
        BottomSheetDialog dialog = new BlackRoundedBottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.image_property_sheet, null);

        dialog.setContentView(view);
        ImageView PropertyImageView = view.findViewById(R.id.property_image_view);
        ImageView propertyImage = view.findViewById(R.id.property_image);
        propertyImage.setVisibility(View.GONE);
        TextView nameFile = view.findViewById(R.id.file_name);
        TextView image_type = view.findViewById(R.id.image_type);

        TextView image_path = view.findViewById(R.id.image_path);
        TextView image_size = view.findViewById(R.id.image_size);
        TextView image_mdofied = view.findViewById(R.id.image_modified);
        TextView image_resolution = view.findViewById(R.id.image_resolution);

        // The thumbnail is loaded from the pager's current item rather than the argument; in the
        // shown call they are the same image.
        Glide.with(this)
                .load(new File(imageList.get(pager.getCurrentItem()).getImageFile().getAbsolutePath()))
                .placeholder(R.drawable.ic_placeholder)
                .centerCrop()
                .into(PropertyImageView);
        // The path is underlined and coloured like a link, and a long press copies it to the
        // clipboard.
        image_path.setText(Html.fromHtml("<u>" + imageModel.getImageFile().getAbsolutePath() + "</u>"));
        image_path.setTextColor(Color.parseColor("#29B6F6"));
        image_type.setText(FileUtils.getFileExtension(imageModel.getImageFile()).toUpperCase());
        nameFile.setText(imageModel.getImageFile().getName());
        image_path.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("text", image_path.getText().toString());
                clipboard.setPrimaryClip(clip);
                ToastUtils.MToast(ImageViewerActivity.this, "Link Copied! Paste it where you want");
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        try {
            // A ParseException here only skips the modified field; the rest of the sheet still
            // fills.
            image_mdofied.setText(getFormated(imageModel.getImageFile().lastModified()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        image_size.setText(StorageUtils.formatSize(imageModel.getImageFile().length(), 2));
        // Resolution is filled only when a bitmap is obtained; otherwise that field keeps its
        // layout text.
        Bitmap bitmap = ImageUtils.getBitmap(imageModel.getImageFile());
        if (bitmap != null) {
            image_resolution.setText(bitmap.getWidth() + " X " + bitmap.getHeight());
        }
        dialog.show();
    }

    /**
     * The "MMM yyyy" pattern keeps only the abbreviated month and year, formatted in the default
     * locale.
     */
    private String getFormated(long time) throws ParseException {
        Date dateTime = new Date(time);
        SimpleDateFormat formatter = new SimpleDateFormat("MMM yyyy");
        return formatter.format(dateTime);
    }

    /**
     * Must run right after setContentView, since onCreate sizes and wires these views immediately
     * afterwards.
     */
    private void initView() {
        pager = findViewById(R.id.pager);
        progressCircular = findViewById(R.id.progress_circular);
        topShadow = findViewById(R.id.top_shadow);
        actionBottomPhotos = findViewById(R.id.action_bottom_photos);
        bottomActionsWrapper = findViewById(R.id.bottom_actions_wrapper);
        bottomShare = findViewById(R.id.bottom_share);
        bottomDelete = findViewById(R.id.bottom_delete);
        bottomInformation = findViewById(R.id.bottom_information);
        bottomEdit = findViewById(R.id.bottom_edit);

        // Starts in the non-fullscreen state with a transparent action bar over the image.
        showSystemUi(true);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(-2147483648);
            // Colour 0 makes both system bars fully transparent.
            getWindow().setStatusBarColor(0);
            getWindow().setNavigationBarColor(0);
        }
        // Padding is added only when a navigation bar is present, because getNavigationBarHeight
        // can report a height even without one.
        if (BarUtils.hasNavBar(this))
            actionBottomPhotos.setPadding(0, 0, 0, getNavigationBarHeight());

    }

    /**
     * Moves the file into the recycle bin under its name, numbered (1_name) when the bin already
     * holds that name. It rescans both paths so the media index drops the old entry and sees the
     * new one. It also records the original path so the file can be restored.
     */
    public void deleteItem(File fileDelete, ImageModel image) {
        Log.e("delete ", image.getImageFile().getAbsolutePath());
        // The path goes into WhatsappLibraryFragment's static files collection before the move is
        // tried.
        WhatsappLibraryFragment.files.add(image.getImageFile().getAbsolutePath());
        String fileName = com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getUniqueBinFile(fileDelete.getName()).getName();
        String fileFrom = fileDelete.getAbsolutePath();
        // Metadata is scanned and the bin record saved only when the move reports success.
        if (FileUtils.moveFile(fileDelete, new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + fileName))) {
            MediaScannerConnection.scanFile(this, new String[]{fileFrom, new File(com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath() + "/" + fileName).getAbsolutePath()}, null, null);
            RecycleBinPojo binPojo = new RecycleBinPojo(fileFrom, com.lorvatra.esfilemanager.filemanager.Utils.FileUtils.getRecyclerBinPath().getAbsolutePath() + File.separator + fileName, false);
            binPojo.save();
        }
        // The item leaves the list and the adapter is refreshed whether or not the move succeeded.
        imageList.remove(image);
        adapter.updateList(imageList);
        if (imageList.size() == 0) {
            ImageViewerActivity.this.finish();
        } else {
            // Keeps the position in range after removal, e.g. deleting index 2 of 3 leaves size 2
            // and clamps to 1.
            currentPos = Math.min(pager.getCurrentItem(), imageList.size() - 1);
            setCurrentItem(currentPos);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // The activity finishes only inside the ad's close callback; super.onBackPressed is not
        // called.
        interstitial.showInterstitial(new InterstitialAdUtil.Callback() {
            @Override
            public void OnClose(boolean isFailed) {
                finish();
            }
        });

    }


}
