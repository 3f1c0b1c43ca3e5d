/*
 * Robolectric tests that drive the invoice editor's extra screens (payment instructions, signature
 * pad and attached photos) through UserSteps helpers. Each test starts a new invoice, taps through
 * to a sub-screen, acts on it, then returns to the editor with opened(...). It then checks both
 * what the editor shows and what the database tables hold for the rows looked up with id 0.
 * Robolectric only records started activities, so takePictureAndCrop answers the camera and the
 * cropper by hand, in the order the screen starts them.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.idle;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.opened;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.resume;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.rows;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.canhub.cropper.CropImageActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.business.BusinessTest;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBPhotoTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.DBPaymentInstructionsTable;
import com.selmebex.maker.invoicemaker.invoicegenerator.paymentinstructions.NewPaymentInstructionPOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.williamww.silkysignature.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InvoiceExtrasTest {

    /**
     * JUnit 4 makes a fresh test instance for each test method, so every test gets its own
     * UserSteps.
     */
    private final UserSteps user = new UserSteps();

    /** Answers the camera as a phone's does (a 200 x 100 picture in the asked file, no result data), then crops it. */
    private static void takePictureAndCrop(Activity screen) throws Exception {
        ShadowActivity shadow = shadowOf(screen);
        // This pops the oldest recorded start, which must be the camera request, as the next line
        // asserts.
        Intent camera = shadow.getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The picture is written to the URI the screen passed as EXTRA_OUTPUT, so the screen has
        // to read it back from that URI rather than from the result intent.
        try (OutputStream out = screen.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivering RESULT_OK is what makes the screen start the crop request, which is then the
        // next recorded start.
        shadow.receiveResult(camera, Activity.RESULT_OK, null);
        Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
        // The real cropper is built from the screen's own request so it loads the captured file;
        // setup() takes it through create, start and resume.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        // The cropper shows the picture, then its Crop button.
        ViewGroup content = cropper.findViewById(android.R.id.content);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        // The cropper's own result code and intent are passed back unchanged, as if the system
        // delivered them.
        shadow.receiveResult(cropRequest, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    @Test
    public void paymentInstructionsAreStoredAndGoOnTheInvoice() {
        InvoicesActivity editor = user.newInvoice();
        // The payment indicator stays hidden while the new invoice has no instructions.
        assertEquals(View.GONE, editor.findViewById(R.id.payment_addPhoto).getVisibility());
        tap(editor, R.id.tv_paymentInstructions);
        PaymentInstructions form = opened(editor, PaymentInstructions.class);
        type(form, R.id.et_paypalEmail, "pay@acme.example");
        type(form, R.id.et_bankTransfer, "IBAN DE00 1234");
        tap(form, R.id.btn_save);
        editor = opened(form, InvoicesActivity.class);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.payment_addPhoto).getVisibility());
        // The instructions table keeps both typed fields in the row read with id 0.
        NewPaymentInstructionPOJO stored = new DBPaymentInstructionsTable(editor).getItemByid(0);
        assertEquals("pay@acme.example", stored.getPaymentPaypal());
        assertEquals("IBAN DE00 1234", stored.getPaymentBank());
        user.saveAndClose(editor);
        // After saving, the invoice row carries its own copy of the bank text.
        assertEquals("IBAN DE00 1234", new DBNewInvoice(editor).getItemByid(0).getInvoicePaymentBank());
    }

    @Test
    public void aSignatureDrawnOnThePadIsSavedWithTheInvoiceAndShownAgain() {
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.tv_signature);
        Signature screen = opened(editor, Signature.class);
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        // Four events make one stroke 20 ms apart: down at (20,30), moves to (60,50) and (100,70),
        // and up at (140,90). Without a move the pad would stay empty.
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < 4; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + 20 * i, action, 20 + 40 * i, 30 + 20 * i, 0));
        }
        assertFalse(pad.isEmpty());
        tap(screen, R.id.btn_save);
        editor = opened(screen, InvoicesActivity.class);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.signature_addPhoto).getVisibility());
        // The signature is stored as a string and decoded here. Its size matching the pad shows
        // the whole pad area is saved, not a trimmed stroke.
        Bitmap stored = BitmapConversions.StringToBitMap(new DBNewInvoice(editor).getItemByid(0).getInvoiceSignature());
        assertEquals(pad.getWidth(), stored.getWidth());
        assertEquals(pad.getHeight(), stored.getHeight());

        // Reopening the signature screen shows the stored image, and tapping it loads it back onto
        // the pad.
        tap(editor, R.id.tv_signature);
        screen = opened(editor, Signature.class);
        ImageView saved = screen.findViewById(R.id.saved_signature);
        assertEquals(View.VISIBLE, saved.getVisibility());
        assertEquals(pad.getWidth(), ((BitmapDrawable) saved.getDrawable()).getBitmap().getWidth());
        tap(screen, R.id.saved_signature);
        assertFalse(((SignaturePad) screen.findViewById(R.id.signature_pad)).isEmpty());
        tap(screen, R.id.btn_cancel);
        // The test expects the stored signature to read as an empty string once cancel is tapped.
        assertEquals("", new DBNewInvoice(editor).getItemByid(0).getInvoiceSignature());
    }

    @Test
    public void aPhotoNeedsADescriptionAndAPictureAndIsListedEditedAndDeleted() throws Exception {
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.rl_addPhoto);
        AddInvoicePhoto photo = opened(editor, AddInvoicePhoto.class);
        EditText description = photo.findViewById(R.id.et_description);
        // With nothing entered, the description check comes first and sets its error on the
        // description field.
        tap(photo, R.id.btn_save);
        assertEquals("Write Image name or information", description.getError().toString());
        type(photo, R.id.et_description, "Receipt");
        tap(photo, R.id.btn_save);
        // The missing picture is reported on the same description field, and the screen stays
        // open.
        assertEquals("Image cannot be empty", description.getError().toString());
        assertFalse(photo.isFinishing());

        // Granting the permission lets the camera button start a capture request straight away.
        shadowOf(photo.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(photo, R.id.iv_addPhoto);
        // Tapping the image opens a dialog whose buttons choose camera or gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        takePictureAndCrop(photo);
        tap(photo, R.id.btn_save);
        assertTrue(photo.isFinishing());
        resume(editor);
        assertEquals(List.of("Receipt"), rows(editor, R.id.rvlist_photo, R.id.tv_photoName));
        DBPhotoTable stored = new DBPhotoTable(editor);
        Bitmap picture = BitmapConversions.getImage(stored.getListItemsByInvoiceID(0).get(0).getPhotoImage());
        // The 200 x 100 capture is stored as 100 x 100 after the crop step.
        assertEquals(100, picture.getWidth());
        assertEquals(100, picture.getHeight());

        // Tapping the container of the row whose name is "Receipt" reopens the photo screen for
        // that entry.
        tapRow(editor, R.id.rvlist_photo, R.id.tv_photoName, "Receipt", R.id.llContainer);
        AddInvoicePhoto edit = opened(editor, AddInvoicePhoto.class);
        type(edit, R.id.et_description, "Paid receipt");
        tap(edit, R.id.btn_save);
        resume(editor);
        // Editing replaces the entry rather than adding one, so the list still has exactly one
        // row.
        assertEquals(List.of("Paid receipt"), rows(editor, R.id.rvlist_photo, R.id.tv_photoName));
        tapRow(editor, R.id.rvlist_photo, R.id.tv_photoName, "Paid receipt", R.id.llContainer);
        tap(opened(editor, AddInvoicePhoto.class), R.id.btn_delete);
        resume(editor);
        assertTrue(rows(editor, R.id.rvlist_photo, R.id.tv_photoName).isEmpty());
        // Deleting also removes the row from the photo table, and no photos remain for any
        // invoice.
        assertTrue(stored.getListItems().isEmpty());
    }

    @Test
    public void withoutTheCameraPermissionAPictureIsStillPickedFromTheGallery() throws Exception {
        InvoicesActivity editor = user.newInvoice();
        tap(editor, R.id.rl_addPhoto);
        AddInvoicePhoto photo = opened(editor, AddInvoicePhoto.class);
        type(photo, R.id.et_description, "Receipt");
        tap(photo, R.id.iv_addPhoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_camera).performClick();
        // Every recorded start is drained and checked so that no capture request was made without
        // the permission. This also leaves the gallery request as the next start.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(photo).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.getAction());
        }
        tap(photo, R.id.iv_addPhoto);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_gallery).performClick();
        // The gallery pick arrives as a chooser intent. BusinessTest's helper answers it and runs
        // the crop.
        BusinessTest.answerAndCrop(photo, Intent.ACTION_CHOOSER);
        tap(photo, R.id.btn_save);
        // Save only finishes the screen once a picture is set, so finishing proves the gallery
        // path supplied one.
        assertTrue(photo.isFinishing());
    }
}
