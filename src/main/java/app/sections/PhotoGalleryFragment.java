/*
 * A wizard step where the user picks three square photos: groom, bride, and the couple together.
 * The paths of those photos are kept in the host order's gallery item. onCreateView inflates the
 * layout, then runs initViews, setupState and setupListeners in that order. initViews shows either
 * the photo area or an upgrade prompt, depending on the plan type. Tapping a photo container asks
 * for the read-images permission that fits the SDK level. It then starts a fresh ImagePicker,
 * whose result arrives through onActivityResult and updates one URI field, its ImageView and the
 * order. onResume reads the stored paths back from the order, and onPause and isValid write them
 * again through savePhotoUris.
 */
package app.sections;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.permission.PermissionManager;

import app.wizard.steps.WizardStepFragment;
import constants.PlanConstants;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import keys.ObjectKey;
import imagepicker.ImagePicker;
import order.OrderActivity;

import java.io.File;
import java.util.List;

public class PhotoGalleryFragment extends WizardStepFragment {


    /**
     * Assigned in onCreateView before initViews and setupListeners run, because every findViewById
     * in this class goes through it.
     */
    private View rootView;
    /**
     * A null URI means no photo was picked or restored for that slot, and savePhotoUris then
     * leaves the order's stored path for that slot as it is.
     */
    private Uri   bridePhotoUri;
    private Uri   groomPhotoUri;
    private Uri   brideGroomPhotoUri;

    /**
     * Holds only the most recently started picker, since each granted permission request replaces
     * it; onActivityResult forwards results only to this one.
     */
    private ImagePicker imagePicker;
    private ImageView   brideImage;
    private ImageView   groomImage;
    private ImageView   brideGroomImage;


    /**
     * Initialize the layout
     */
    @Override
    protected void initViews() {
        super.initViews();
        brideImage = rootView.findViewById(R.id.bride_image);
        groomImage = rootView.findViewById(R.id.groom_image);
        brideGroomImage = rootView.findViewById(R.id.bride_groom_image);
        // The cast requires the host to be an OrderActivity, or a ClassCastException is thrown.
        OrderActivity orderActivity = (OrderActivity) getHostActivity();
        // On the FREE plan the photo area is hidden and the error container with the upgrade
        // button is shown; every other plan shows the reverse.
        if (orderActivity.getPlanType() == PlanConstants.PlanType.FREE) {
            rootView.findViewById(R.id.scroll_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.error_container).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.scroll_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.error_container).setVisibility(View.GONE);
        }
    }


    @Override
    protected void setupListeners() {
        super.setupListeners();
        // The upgrade button sits in the error container, so it can only be reached while the FREE
        // layout is showing.
        rootView.findViewById(R.id.upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OrderActivity) getHostActivity()).upgrade();
            }
        });
        rootView.findViewById(R.id.groom_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // On Android 13 (TIRAMISU) and later, gallery images need READ_MEDIA_IMAGES; older
                // versions use READ_EXTERNAL_STORAGE.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                PermissionManager.with(getHostActivity())
                    .setPermissions(permission)
                    .setCallback(new PermissionManager.Callback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedPermissions) {
                            // A new picker is built only after the permission is granted, with the
                            // camera turned off and the crop fixed to a 1:1 ratio.
                            imagePicker = new ImagePicker();
                            imagePicker.setAllowCamera(false);
                            imagePicker.setAspectRatio(1, 1);
                            imagePicker.setCallback(new ImagePicker.Callback() {
                                @Override
                                public void onImagePicked(Uri imageUri, Bitmap bitmap) {
                                    groomPhotoUri = imageUri;
                                    // A signature keyed on the current time gives each load a new
                                    // Glide cache key, so an image picked again at the same URI is
                                    // decoded again instead of served from cache.
                                    RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                                    Glide.with(PhotoGalleryFragment.this).load(groomPhotoUri).apply(options).into(groomImage);
                                    // Saving right away puts the path in the order at once,
                                    // without waiting for onPause or validation.
                                    savePhotoUris();
                                }
                            });
                            // Starting from the fragment sends the picker's result to this
                            // fragment's onActivityResult, which hands it back to the picker.
                            imagePicker.start(PhotoGalleryFragment.this);
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedPermissions) {
                            // On denial no picker is created, and the user sees only a generic
                            // error toast.
                            Toast.makeText(getHostActivity(), getString(R.string.label_error), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .request();


            }
        });
        // Same permission-then-picker flow as the groom container, but the result goes to the
        // bride field and image.
        rootView.findViewById(R.id.bride_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                PermissionManager.with(getHostActivity())
                    .setPermissions(permission)
                    .setCallback(new PermissionManager.Callback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedPermissions) {
                            imagePicker = new ImagePicker();
                            imagePicker.setAllowCamera(false);
                            imagePicker.setAspectRatio(1, 1);
                            imagePicker.setCallback(new ImagePicker.Callback() {
                                @Override
                                public void onImagePicked(Uri imageUri, Bitmap bitmap) {
                                    bridePhotoUri = imageUri;
                                    RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                                    Glide.with(PhotoGalleryFragment.this).load(bridePhotoUri).apply(options).into(brideImage);
                                    savePhotoUris();
                                }
                            });
                            imagePicker.start(PhotoGalleryFragment.this);
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedPermissions) {
                            Toast.makeText(getHostActivity(), getString(R.string.label_error), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .request();

            }
        });
        // Same flow again for the couple photo, writing brideGroomPhotoUri and brideGroomImage.
        rootView.findViewById(R.id.bride_groom_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                PermissionManager.with(getHostActivity())
                    .setPermissions(permission)
                    .setCallback(new PermissionManager.Callback() {
                        @Override
                        public void onPermissionsGranted(List<String> grantedPermissions) {
                            imagePicker = new ImagePicker();
                            imagePicker.setAllowCamera(false);
                            imagePicker.setAspectRatio(1, 1);
                            imagePicker.setCallback(new ImagePicker.Callback() {
                                @Override
                                public void onImagePicked(Uri imageUri, Bitmap bitmap) {
                                    brideGroomPhotoUri = imageUri;
                                    RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                                    Glide.with(PhotoGalleryFragment.this).load(brideGroomPhotoUri).apply(options).into(brideGroomImage);
                                    savePhotoUris();
                                }
                            });
                            imagePicker.start(PhotoGalleryFragment.this);
                        }

                        @Override
                        public void onPermissionsDenied(List<String> deniedPermissions) {
                            Toast.makeText(getHostActivity(), getString(R.string.label_error), Toast.LENGTH_SHORT).show();
                        }
                    })
                    .request();

            }
        });
    }


    /**
     * Stores the picked photo paths in the order, unless it is only viewed or on the FREE plan
     */
    private void savePhotoUris() {
        OrderActivity orderActivity = (OrderActivity) getHostActivity();
        // In view mode the order is never written, even after a pick.
        if (orderActivity.getMode() == OrderActivity.ActivityMode.VIEW) {
            return;
        }
        // On the FREE plan nothing is stored, even when URIs are set.
        if (orderActivity.getPlanType() != PlanConstants.PlanType.FREE) {
            if (groomPhotoUri != null) {
                orderActivity.orderItem.orderDataItem.galleryItem.groomPhotoUri = groomPhotoUri.getPath();
            }
            if (bridePhotoUri != null) {
                orderActivity.orderItem.orderDataItem.galleryItem.bridePhotoUri = bridePhotoUri.getPath();
            }
            if (brideGroomPhotoUri != null) {
                orderActivity.orderItem.orderDataItem.galleryItem.brideGroomPhotoUri = brideGroomPhotoUri.getPath();
            }
        }
    }

    @Override
    public boolean isSkipVisible() {
        // This step offers no skip, so the user leaves it through normal validation.
        return false;
    }

    @Override
    public int getIconRes() {
        return R.drawable.step_section_photo_gallery;
    }

    @Override
    public String getTitle() {
        return "Photo Gallery";
    }

    @Override
    protected boolean isValid() {
        // Validation saves the photos and returns true even if saving throws, so this step never
        // blocks moving forward.
        try {
            savePhotoUris();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker stays null until a permission grant creates one, so results that arrive
        // before then are not forwarded.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflate the view for the fragment based on layout XML
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before initViews and setupListeners, because both look up views
        // through it.
        rootView = inflater.inflate(R.layout.section_photo_gallery, container, false);
        WeddieApplication.logScreen("Photo Gallery");
        initViews();
        setupState();
        setupListeners();
        return rootView;
    }

    @Override
    public void onPause() { 
        super.onPause();
        // Saving on pause keeps the order current when the user leaves the step without validating
        // it.
        savePhotoUris();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A thrown exception stops the restore at that point with no message shown, and the
        // fragment stays as drawn.
        try {
            OrderActivity orderActivity = (OrderActivity) getHostActivity();

            // On the FREE plan nothing is restored, because the photo area is hidden there.
            if (orderActivity.getPlanType() != PlanConstants.PlanType.FREE) {
                if (orderActivity.getMode() != OrderActivity.ActivityMode.VIEW) {
                    // One options object serves all three loads, so they share a single time-based
                    // cache key.
                    RequestOptions options = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                    if(orderActivity.orderItem.orderDataItem.galleryItem.groomPhotoUri!=null) {
                        // The field is rebuilt from the stored path, so a later savePhotoUris
                        // writes the same path back unchanged.
                        groomPhotoUri = Uri.fromFile(new File(orderActivity.orderItem.orderDataItem.galleryItem.groomPhotoUri));
                        Glide.with(this).load(groomPhotoUri).apply(options).into(groomImage);
                    }
                    if (orderActivity.orderItem.orderDataItem.galleryItem.bridePhotoUri != null) {
                        bridePhotoUri = Uri.fromFile(new File(orderActivity.orderItem.orderDataItem.galleryItem.bridePhotoUri));
                        Glide.with(this).load(bridePhotoUri).apply(options).into(brideImage);
                    }
                    if (orderActivity.orderItem.orderDataItem.galleryItem.brideGroomPhotoUri != null) {
                        brideGroomPhotoUri = Uri.fromFile(new File(orderActivity.orderItem.orderDataItem.galleryItem.brideGroomPhotoUri));
                        Glide.with(this).load(brideGroomPhotoUri).apply(options).into(brideGroomImage);
                    }
                } else {
                    // In view mode the stored strings are loaded directly without a signature, and
                    // the URI fields stay null.
                    if (orderActivity.orderItem.orderDataItem.galleryItem.groomPhotoUri != null) {
                        Glide.with(this).load(orderActivity.orderItem.orderDataItem.galleryItem.groomPhotoUri).into(groomImage);
                    }
                    if (orderActivity.orderItem.orderDataItem.galleryItem.bridePhotoUri != null) {
                        Glide.with(this).load(orderActivity.orderItem.orderDataItem.galleryItem.bridePhotoUri).into(brideImage);
                    }
                    if (orderActivity.orderItem.orderDataItem.galleryItem.brideGroomPhotoUri != null) {
                        Glide.with(this).load(orderActivity.orderItem.orderDataItem.galleryItem.brideGroomPhotoUri).into(brideGroomImage);
                    }
                    // The containers are disabled so that taps in view mode cannot open the
                    // permission request or the picker.
                    rootView.findViewById(R.id.groom_container).setEnabled(false);
                    rootView.findViewById(R.id.bride_container).setEnabled(false);
                    rootView.findViewById(R.id.bride_groom_container).setEnabled(false);
                }
            }
        } catch (Exception e) { 
        } 
    }
}
