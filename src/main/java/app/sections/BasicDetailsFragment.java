/*
 * Collects the bride's and groom's full and short names plus an optional header photo for a wizard
 * step, and keeps them in the order data held by the host OrderActivity. onCreateView inflates the
 * layout, then runs bindViews, initialize and bindListeners in that order, so listeners attach
 * only after the view fields are set. onResume copies stored values into the inputs, and
 * saveInputs writes them back on pause, after validation passes and right after a photo is picked.
 * Picking a photo asks for a storage permission, then starts an ImagePicker whose result comes
 * back through onActivityResult.
 */
package app.sections;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.elrerix.app.R;
import com.elrerix.app.WeddieApplication;
import com.elrerix.app.permission.PermissionManager;
import com.rengwuxian.materialedittext.MaterialEditText;

import app.wizard.steps.WizardStepFragment;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import keys.ObjectKey;
import imagepicker.ImagePicker;
import utils.FieldValidators;
import utils.PriceFormatter;
import order.OrderActivity;

import java.io.File;
import java.util.List;

public class BasicDetailsFragment extends WizardStepFragment
    {
        /**
         * Inflated layout for this step; every findViewById here searches it, so it must be set
         * before bindViews or bindListeners run.
         */
        private View rootView;

        private ImageView headerImageView;
        private MaterialEditText brideNameInput, brideShortNameInput, groomNameInput, groomShortNameInput;

        /**
         * Set when a photo is picked, or rebuilt from the stored path in onResume in CREATE mode;
         * while it is null, saveInputs leaves the stored photo path alone.
         */
        private Uri headerPhotoUri;

        /**
         * Created only after the permission is granted, so it stays null until the user first taps
         * the photo area.
         */
        private ImagePicker imagePicker;

        @Override public int getIconRes()
            {
                return R.drawable.step_section_basic_details;
            }

        @Override public String getTitle()
            {
                return "Basic Details";
            }

        @Override public boolean hasSummary()
            {
                return true;
            }

        /**
         * Checks run in a fixed order and stop at the first failure: required fields, then format,
         * then each field's character count. The failing field gets focus and the error. On
         * success the inputs are saved, so leaving the step through validation always stores the
         * current values.
         */
        @Override protected boolean isValid()
            {
                try
                {
                    // Old error text on the short-name fields is cleared so a message from an
                    // earlier attempt does not linger once the field is valid again.
                    brideShortNameInput.setError(null);
                    groomShortNameInput.setError(null);
                    if ( !FieldValidators.validateRequired(getHostActivity(), brideNameInput, brideShortNameInput, groomNameInput, groomShortNameInput) )
                        return false;

                    if ( !FieldValidators.validateFormat(getHostActivity(), brideNameInput, brideShortNameInput, groomNameInput, groomShortNameInput) )
                        return false;

                    // isCharactersCountValid compares the text length with the limits set on each
                    // MaterialEditText; fields are checked bride first, then groom.
                    if ( !brideNameInput.isCharactersCountValid() )
                    {
                        brideNameInput.requestFocus();
                        brideNameInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !brideShortNameInput.isCharactersCountValid() )
                    {
                        brideShortNameInput.requestFocus();
                        brideShortNameInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !groomNameInput.isCharactersCountValid() )
                    {
                        groomNameInput.requestFocus();
                        groomNameInput.setError("Character limit exceeded. ");
                        return false;
                    }
                    if ( !groomShortNameInput.isCharactersCountValid() )
                    {
                        groomShortNameInput.requestFocus();
                        groomShortNameInput.setError("Character limit exceeded. ");
                        return false;
                    }

                    saveInputs();
                }
                catch (Exception e)
                {

                }

                return true;
            }

        /**
         * Passes results on so the picker started in onPermissionsGranted can deliver the chosen
         * image; a result that arrives before any picker exists is ignored.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data)
            {
                super.onActivityResult(requestCode, resultCode, data);
                if ( imagePicker != null )
                {
                    imagePicker.onActivityResult(requestCode, resultCode, data);
                }
            }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
            {
                // attachToRoot is false because the returned view is attached by the fragment
                // system, not by this call.
                rootView = inflater.inflate(R.layout.section_basic_details, container, false);
                WeddieApplication.logScreen("Basic Details");
                // Views must be bound before initialize and bindListeners, which use the fields
                // this call fills.
                bindViews();
                initialize();
                bindListeners();
                return rootView;
            }

        @Override protected void bindListeners()
            {
                super.bindListeners();

                rootView.findViewById(R.id.header_image_container).setOnClickListener(new View.OnClickListener()
                    {
                        @Override public void onClick(View view)
                            {
                                // On Android 13 (TIRAMISU) and later, reading images needs
                                // READ_MEDIA_IMAGES; older versions need READ_EXTERNAL_STORAGE.
                                String permissionToRequest = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
                                PermissionManager.with(getHostActivity()).setPermissions(permissionToRequest).setCallback(new PermissionManager.Callback()
                                    {
                                        @Override public void onPermissionsDenied(List<String> deniedPermissions)
                                            {
                                                // A denied permission shows a short error toast and
                                                // no picker is started.
                                                Toast.makeText(getHostActivity(), getString(R.string.label_error), Toast.LENGTH_SHORT).show();
                                            }

                                        @Override public void onPermissionsGranted(List<String> grantedPermissions)
                                            {
                                                // A fresh picker for each granted request, so
                                                // onActivityResult always forwards to the picker
                                                // that was just started.
                                                imagePicker = new ImagePicker();
                                                imagePicker.setCropEnabled(false);
                                                imagePicker.setCallback(new ImagePicker.Callback()
                                                    {
                                                        @Override public void onImagePicked(Uri imagePath, Bitmap bitmap)
                                                            {
                                                                headerPhotoUri = imagePath;
                                                                // A signature built from the current time gives each
                                                                // load its own cache key, so Glide does not show an
                                                                // earlier cached image for the same URI.
                                                                RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())); //caching prevention logic

                                                                Glide.with(BasicDetailsFragment.this).load(headerPhotoUri).apply(requestOptions).into(headerImageView);

                                                                // Saves at once so the order holds the new photo
                                                                // without waiting for onPause or validation.
                                                                saveInputs();
                                                            }

                                                    });
                                                imagePicker.start(BasicDetailsFragment.this);
                                            }
                                    }).request();
                            }
                    });

                // When the full name loses focus and the short name is empty, the short name
                // becomes the first space-separated word: "Anna Maria Lee" gives "Anna". A short
                // name already typed is never overwritten.
                brideNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override public void onFocusChange(View v, boolean hasFocus)
                            {
                                try
                                {
                                    if ( !hasFocus )
                                    {
                                        if ( TextUtils.isEmpty(brideShortNameInput.getText()) )
                                            brideShortNameInput.setText(brideNameInput.getText().toString().split(" ")[0]);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                    });

                // Same rule for the groom: "John Paul Smith" leaves focus and an empty short name
                // becomes "John".
                groomNameInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override public void onFocusChange(View v, boolean hasFocus)
                            {
                                try
                                {
                                    if ( !hasFocus )
                                    {
                                        if ( TextUtils.isEmpty(groomShortNameInput.getText()) )
                                            groomShortNameInput.setText(groomNameInput.getText().toString().split(" ")[0]);
                                    }
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                    });

            }

        @Override protected void bindViews()
            {
                super.bindViews();

                // Each view is looked up inside rootView, so onCreateView must inflate the layout
                // before this runs.
                headerImageView = rootView.findViewById(R.id.header_image);

                brideNameInput = rootView.findViewById(R.id.bride_name);
                groomNameInput = rootView.findViewById(R.id.groom_name);
                brideShortNameInput = rootView.findViewById(R.id.bride_short_name);
                groomShortNameInput = rootView.findViewById(R.id.groom_short_name);

            }

        /**
         * This step cannot be skipped in the wizard.
         */
        @Override public boolean isSkipVisible()
            {
                return false;
            }

        @Override public void onPause()
            {
                super.onPause();
                // Saving on pause keeps edits when the user moves away or the app goes to the
                // background, even if isValid was never passed.
                saveInputs();
            }

        /**
         * Never writes in VIEW mode. The photo path is written only when a URI is held, so a null
         * URI never clears a stored path. Names pass through PriceFormatter.formatName before they are
         * stored.
         */
        private void saveInputs()
            {
                // The host must be an OrderActivity; any other host makes this cast throw.
                if ( ((OrderActivity) getHostActivity()).getMode() == OrderActivity.ActivityMode.VIEW )
                    return;

                if ( headerPhotoUri != null )
                    ((OrderActivity) getHostActivity()).orderItem.orderDataItem.headerPhotoUri = headerPhotoUri.getPath();
                ((OrderActivity) getHostActivity()).orderItem.orderDataItem.brideName = PriceFormatter.formatName(brideNameInput.getText().toString());
                ((OrderActivity) getHostActivity()).orderItem.orderDataItem.brideShortName = PriceFormatter.formatName(brideShortNameInput.getText().toString());
                ((OrderActivity) getHostActivity()).orderItem.orderDataItem.groomName = PriceFormatter.formatName(groomNameInput.getText().toString());
                ((OrderActivity) getHostActivity()).orderItem.orderDataItem.groomShortName = PriceFormatter.formatName(groomShortNameInput.getText().toString());
            }

        @Override public void onResume()
            {
                super.onResume();
                try
                {
                    // Reading from the host's order data lets the inputs show what an earlier
                    // visit to this step, or a loaded order, stored.
                    OrderActivity orderActivity = (OrderActivity) getHostActivity();

                    // Only in CREATE mode is a stored path turned back into headerPhotoUri, so a
                    // later saveInputs writes the same path again rather than leaving the field
                    // untouched.
                    if ( orderActivity.getMode() == OrderActivity.ActivityMode.CREATE )
                    {
                        if ( orderActivity.orderItem.orderDataItem.headerPhotoUri != null )
                        {
                            headerPhotoUri = Uri.fromFile(new File(orderActivity.orderItem.orderDataItem.headerPhotoUri));
                            RequestOptions requestOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis())); //caching prevention logic
                            Glide.with(BasicDetailsFragment.this).load(headerPhotoUri).apply(requestOptions).into(headerImageView);
                        }
                    }

                    // Names are restored in every mode, replacing whatever the inputs held before
                    // the fragment resumed.
                    brideNameInput.setText(orderActivity.orderItem.orderDataItem.brideName);
                    brideShortNameInput.setText(orderActivity.orderItem.orderDataItem.brideShortName);
                    groomNameInput.setText(orderActivity.orderItem.orderDataItem.groomName);
                    groomShortNameInput.setText(orderActivity.orderItem.orderDataItem.groomShortName);

                    // VIEW mode loads the stored path string straight into Glide, then disables
                    // the photo area and all four name inputs and hides their helper text so
                    // nothing can be edited.
                    if ( orderActivity.getMode() == OrderActivity.ActivityMode.VIEW )
                    {
                        Glide.with(BasicDetailsFragment.this).load(orderActivity.orderItem.orderDataItem.headerPhotoUri).into(headerImageView);
                        rootView.findViewById(R.id.header_image_container).setEnabled(false);
                        brideNameInput.setHelperTextAlwaysShown(false);
                        brideNameInput.setEnabled(false);
                        brideShortNameInput.setHelperTextAlwaysShown(false);
                        brideShortNameInput.setEnabled(false);
                        groomNameInput.setHelperTextAlwaysShown(false);
                        groomNameInput.setEnabled(false);
                        groomShortNameInput.setHelperTextAlwaysShown(false);
                        groomShortNameInput.setEnabled(false);
                    }
                }
                catch (Exception e)
                {

                }
            }
    }
