/*
 * Screen that adds a photo entry to an invoice, or edits or deletes an existing one, storing image
 * bytes, description and notes through DBPhotoTable. onCreate reads the ids and an optional
 * editCall extra from the Intent, and a non-null editCall switches to edit mode, where
 * editSavedData loads the stored record. An image is picked from the gallery or camera, then
 * cropped square, and onActivityResult keeps the cropped bitmap in bitmapInvoicePhoto and sets
 * checkImageUploaded. Save, the back button and the system back action all run the same
 * validate-and-save method, which closes the screen only when the write succeeds.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.applovin.mediation.ads.MaxAdView;
import com.canhub.cropper.CropImage;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.adapters.InvoicePhotoAdapter;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBPhotoTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewPhotoPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.ReportBug;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.SharedPrefPurchased;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class AddInvoicePhoto extends AppCompatActivity {

    private ImageView iv_addPhoto;
    private EditText et_description, et_additionalDetail;
    private Button btn_save, btn_cancel, btn_delete;
    private MaxAdView adView;

    /**
     * Rows returned by getListItems; reloaded after a delete so the adapter can be refreshed.
     */
    private ArrayList<NewPhotoPOJO> dataModels = new ArrayList<>();
    private Button btnBack;

    /**
     * Built only when the database already held at least one photo at start; otherwise it stays
     * null and the delete button does nothing.
     */
    private InvoicePhotoAdapter invoicePhotoAdapter;
    private DBPhotoTable mDatabase;
    private int getInvoiceID, getAdapterIDForEdit, getPhotoIDForEdit, getPhotoAdapterID;
    private Bitmap bitmapInvoicePhoto;
    private String getEditCall;

    /**
     * Set only after a successful crop; the add path refuses to save while it is false.
     */
    private boolean checkImageUploaded = false;
    private Uri selectedImageUri;
    private static final int SELECT_PICTURE = 110;
    private static final int SELECT_PICTURE_CAMERA = 111;
    private static final int SELECT_PICTURE_PERMISSION = 99;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_invoice_photo);

        //initiating all Views
        initView();

        //Get the item from previous Activity via Intent
        mDatabase = new DBPhotoTable(AddInvoicePhoto.this);

        // getInt returns 0 for an absent key. The key "photoid" here is a separate extra from
        // "photoID" read in edit mode.
        getInvoiceID = getIntent().getExtras().getInt("InvoiceID");
        getPhotoAdapterID = getIntent().getExtras().getInt("photoid");
        getEditCall = getIntent().getExtras().getString("editCall");
        dataModels = mDatabase.getListItems();

        if (dataModels.size() > 0) {
            invoicePhotoAdapter = new InvoicePhotoAdapter(getApplicationContext(), dataModels);
        } else {
            Log.e("AddInvoicePhoto", "There is no Invoice Photo");
        }

        // Called for its side effect: on API 23+ without the permission it raises the system
        // request now, so a later camera tap can succeed.
        isCameraPermissionGranted();
        initListener();
        editSavedData();

        // Any stored purchase value other than "ads_remove" shows the banner.
        if (SharedPrefPurchased.getsavedPurchased(this, "ads_remove").equals("ads_remove")) {
            adView = findViewById(R.id.adView);
            adView.setVisibility(View.GONE);
            adView.stopAutoRefresh();
            Log.e("UsingPremium", "User is using premium");
        } else {
            BannerAds();
        }
    }

    /**
     * In edit mode, loads the record by photoID and prefills the form, making sure
     * bitmapInvoicePhoto is set so an update has an image to serialize even if no new picture is
     * chosen.
     */
    private void editSavedData() {
        if (getEditCall != null) {
            btn_save.setText("Update");
            btn_delete.setVisibility(View.VISIBLE);
            NewPhotoPOJO infoClass;

            getAdapterIDForEdit = getIntent().getExtras().getInt("AdapterID");
            getPhotoIDForEdit = getIntent().getExtras().getInt("photoID");
            infoClass = mDatabase.getItemByid(getPhotoIDForEdit);

            byte[] image = infoClass.getPhotoImage();
            String description = infoClass.getPhotoDescription();
            String notes = infoClass.getPhotoNotes();

            if (image != null && image.length > 0) {
                iv_addPhoto.setImageBitmap(BitmapConversions.getImage(image));
                Drawable mDrawable = iv_addPhoto.getDrawable();
                // The cast holds because setImageBitmap installs a BitmapDrawable.
                bitmapInvoicePhoto = ((BitmapDrawable) mDrawable).getBitmap();
            } else {
                iv_addPhoto.setImageResource(R.drawable.ic_image);
                Drawable mDrawable = iv_addPhoto.getDrawable();
                // The placeholder is a vector, not a BitmapDrawable, so it is rasterized instead
                // of cast.
                bitmapInvoicePhoto = BitmapConversions.VectorDrawableToBitmap(mDrawable);
            }
            et_description.setText(description);
            et_additionalDetail.setText(notes);
        }
    }

    @SuppressLint("NonConstantResourceId")
    private void initListener() {
        // The gallery needs no camera permission, so the picker opens either way; only its camera
        // button asks for the permission.
        iv_addPhoto.setOnClickListener(view -> showImagePickerDialogBox());
        btn_save.setOnClickListener(view -> getandSetAllValuesNewAndEdit());
        btn_cancel.setOnClickListener(view -> finish());
        // Removes the entry at the list position passed by the caller, deletes the row by its id,
        // then reloads the list into the adapter before closing.
        btn_delete.setOnClickListener(view -> {
            //Delete
            if (invoicePhotoAdapter != null) {
                invoicePhotoAdapter.removeAt(getAdapterIDForEdit);
                mDatabase.deleteItemById(getPhotoIDForEdit);
                dataModels = mDatabase.getListItems();
                invoicePhotoAdapter.updateList(dataModels);
                finish();
            }
        });

        btnBack.setOnClickListener(view -> {
            getandSetAllValuesNewAndEdit();
        });
    }

    /**
     * Add mode checks, in order, a non-empty description, a finished crop and a selected Uri; any
     * failure puts an error on the description field and keeps the screen open. Update mode
     * requires only a description.
     */
    private void getandSetAllValuesNewAndEdit() {
        long isInserted;
        if (getEditCall == null) {
            //adding it to the database
            String description = et_description.getText().toString();
            String notes = et_additionalDetail.getText().toString();
            // The new row's id is the last stored id plus one, e.g. last id 7 gives 8.
            getPhotoAdapterID = mDatabase.getLastId() + 1;
            if (!description.equals("")) {
                if (checkImageUploaded) {
                    if (selectedImageUri != null) {
                        NewPhotoPOJO infoClass = new NewPhotoPOJO(getInvoiceID, getPhotoAdapterID, BitmapConversions.getBytes(bitmapInvoicePhoto), description, notes);
                        isInserted = mDatabase.addItem(infoClass);
                        // Any non-negative result from the insert counts as success.
                        if (isInserted >= 0) {
                            Utils.FancySuccessToastMessage(AddInvoicePhoto.this, "Item added");
                            finish();
                        } else {
                            ReportBug.TryDifferentNameOrContactSupport(AddInvoicePhoto.this, "Item adding Failed, try different name or contact support");
                        }
                    } else {
                        editTextChecks(et_description, "Please select picture");
                    }
                } else {
                    editTextChecks(et_description, "Image cannot be empty");
                }
            } else {
                editTextChecks(et_description, "Write Image name or information");
            }
        } else {
            //updating the old database
            String description = et_description.getText().toString();
            String notes = et_additionalDetail.getText().toString();
            // The invoice id is re-read from the stored row, so an edit keeps the photo on its
            // original invoice.
            getInvoiceID = mDatabase.getItemByid(getPhotoIDForEdit).getInvoiceID();
            if (!description.equals("")) {
                // bitmapInvoicePhoto is the stored image, the placeholder, or a newly cropped
                // picture if one was picked during this edit.
                NewPhotoPOJO infoClass = new NewPhotoPOJO(getInvoiceID, getPhotoIDForEdit, BitmapConversions.getBytes(bitmapInvoicePhoto), description, notes);
                isInserted = mDatabase.updateItem(infoClass);
                if (isInserted >= 0) {
                    Utils.FancySuccessToastMessage(AddInvoicePhoto.this, "Item Updated");
                    finish();
                } else {
                    ReportBug.TryDifferentNameOrContactSupport(AddInvoicePhoto.this, "Updating Failed, try different name or contact support");
                }
            } else {
                editTextChecks(et_description, "Write Image name or information");
            }
        }
    }

    void openImageChooser() {
        Intent photoPickerIntent = new Intent();
        photoPickerIntent.setType("image/*");
        photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
        // The chosen image comes back to onActivityResult as the Intent's data Uri under
        // SELECT_PICTURE.
        startActivityForResult(Intent.createChooser(photoPickerIntent, "Select Picture"), SELECT_PICTURE);
    }

    void openCameraChooser() {
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full picture to this cache file; its result carries no Uri.
        camera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getCacheDir(), "camera.jpg")));
        startActivityForResult(camera, SELECT_PICTURE_CAMERA);
    }

    @Override
    public void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        // Crop failures arrive with their own result code, so it is let through alongside
        // RESULT_OK; any other code, such as a cancel, clears checkImageUploaded.
        if (resCode == Activity.RESULT_OK || resCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
            if (reqCode == SELECT_PICTURE) {
                selectedImageUri = data.getData();
                // The cropper is locked to 1:1 and reports back here under
                // CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                CropImage.activity(selectedImageUri).setAspectRatio(1, 1).start(this);
            }
            if (reqCode == SELECT_PICTURE_CAMERA) {
                // Authority and file name must match openCameraChooser exactly, or the cropper
                // would read a different file.
                selectedImageUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(getCacheDir(), "camera.jpg"));
                CropImage.activity(selectedImageUri).setAspectRatio(1, 1).start(this);
                Toast.makeText(this, "Please capture again for better quality", Toast.LENGTH_LONG).show();
            }
            // On success the cropped Uri is shown in the ImageView and the bitmap is taken back
            // from its drawable, which is what gets saved.
            if (reqCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                if (resCode == RESULT_OK) {
                    Objects.requireNonNull(result);
                    selectedImageUri = result.getUri();
                    if (selectedImageUri != null) {
                        iv_addPhoto.setImageURI(selectedImageUri);
                        Drawable mDrawable = iv_addPhoto.getDrawable();
                        bitmapInvoicePhoto = ((BitmapDrawable) mDrawable).getBitmap();
                        checkImageUploaded = true;
                    }
                } else if (resCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                    Exception e = result.getError();
                    Utils.FancyErrorToastMessage(AddInvoicePhoto.this, "Cropping the picture failed, please try again");
                }
            } else {
                // Gallery and camera results land here too, so the flag stays false until their
                // crop returns.
                checkImageUploaded = false;
            }
        } else {
            checkImageUploaded = false;
        }
    }

    private void editTextChecks(EditText editText, String errorTxt) {
        editText.setError(errorTxt);
        editText.setHintTextColor(getResources().getColor(R.color.error_color));
    }

    /**
     * Shows a borderless, cancelable dialog offering camera or gallery; each choice closes it.
     */
    private void showImagePickerDialogBox() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.pick_image_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Button btn_Camera = dialog.findViewById(R.id.btn_camera);
        btn_Camera.setOnClickListener(v -> {
            // Permission is checked on every tap, and a missing one triggers a new request rather
            // than opening the camera.
            if (isCameraPermissionGranted()) {
                openCameraChooser();
            } else {
                Utils.FancyErrorToastMessage(AddInvoicePhoto.this, "Please allow Camera permission to take picture");
            }
            dialog.dismiss();
        });
        Button btn_Gallery = dialog.findViewById(R.id.btn_gallery);
        btn_Gallery.setOnClickListener(v -> {
            openImageChooser();
            dialog.cancel();
        });
        dialog.show();

    }

    //    Initiating all Views
    private void initView() {
        iv_addPhoto = findViewById(R.id.iv_addPhoto);
        et_description = findViewById(R.id.et_description);
        et_additionalDetail = findViewById(R.id.et_additionalDetail);
        btn_save = findViewById(R.id.btn_save);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_delete = findViewById(R.id.btn_delete);
        btnBack = findViewById(R.id.btnBack);
    }

    /**
     * Returns true below API 23 or when already granted. Otherwise it requests the permission
     * (request code 1) and returns false at once without waiting for the answer, so the user must
     * tap again after granting.
     */
    public boolean isCameraPermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Log.v("PERMISSION", "Permission is granted");
                return true;
            } else {
                Log.v("PERMISSION", "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            Log.v("PERMISSION", "Permission is granted");
            return true;
        }
    }

    /**
     * super is not called, so back never closes the screen by itself; it saves instead and leaves
     * only when the save succeeds, otherwise showing the field error.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onBackPressed() {
        getandSetAllValuesNewAndEdit();
    }

    /**
     * Shows the banner, loads an ad and keeps it refreshing; onCreate calls this only when the
     * purchase check fails.
     */
    private void BannerAds() {
        adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        adView.loadAd();
        adView.startAutoRefresh();
    }
}
