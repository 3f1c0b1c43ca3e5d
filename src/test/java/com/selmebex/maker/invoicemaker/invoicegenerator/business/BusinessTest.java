/*
 * Drives the business screens as a user would through UserSteps: adding from the business tab's
 * add button, picking and cropping a logo, then editing, searching and deleting rows. Each result
 * is checked both on screen and in DBBusinessTable. The picture helpers answer the screen's
 * started-for-result intents by hand, first the chooser with a file Uri and then the cropper's own
 * result. They are public static so that the invoice tests can reuse them for the invoice's
 * business form. Each test gets a new UserSteps, which starts the home screen and empties
 * FileProvider's cache.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.business;

import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.dialogMessage;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.idle;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.list;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tap;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.tapRow;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.text;
import static com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SearchView;

import com.canhub.cropper.CropImageActivity;
import com.selmebex.maker.invoicemaker.invoicegenerator.MainHomeMenu;
import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.UserSteps;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest {

    /**
     * Created per test instance, so each test starts from a freshly built home screen.
     */
    private final UserSteps user = new UserSteps();

    /**
     * Leaves the add form open with only the name typed; callers tap save themselves or fill in
     * more fields first.
     */
    private BusinessActivity newBusiness(String name) {
        user.tab(R.id.tab_business);
        tap(user.home.get(), R.id.fab_button);
        BusinessActivity add = user.opened(BusinessActivity.class);
        type(add, R.id.et_businessName, name);
        return add;
    }

    /** A 200 x 100 picture picked in the gallery, then cropped in the cropper. */
    public static void pickAndCropPicture(Activity screen, int pictureView) throws Exception {
        tap(screen, pictureView);
        answerAndCrop(screen, Intent.ACTION_CHOOSER);
    }

    /** Answers the screen's picture request (gallery or camera) with a 200 x 100 picture, then crops it. */
    public static void answerAndCrop(Activity screen, String action) throws Exception {
        // The picture is written to the screen's cache folder so that a file Uri can point at it:
        // a blank 200 x 100 ARGB bitmap, compressed as PNG.
        File picture = new File(screen.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ShadowActivity shadow = shadowOf(screen);
        // Takes the first intent the screen started for a result, which must carry the expected
        // action (a chooser for the gallery).
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(action, chooser.getAction());
        // Answers as the system would, with RESULT_OK and the picture's Uri; the screen then
        // starts the cropper, whose request is read next.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent cropRequest = shadow.getNextStartedActivityForResult().intent;
        // Runs the real cropper from the screen's crop request, then finds its button by the label
        // "Crop" inside the content view, because the helper searches by text and not by id.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, cropRequest).setup().get();
        ViewGroup buttons = (ViewGroup) cropper.findViewById(android.R.id.content);
        button(buttons, "Crop").performClick();
        assertTrue(cropper.isFinishing());
        // Hands the cropper's result code and intent back to the screen that asked, as the system
        // does once the cropper finishes; idling then lets the screen show the cropped picture.
        shadow.receiveResult(cropRequest, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        idle();
    }

    /**
     * Depth-first search for the first Button whose text equals label. Each child is tested before
     * the search descends into it, and the method returns null when nothing matches.
     */
    private static View button(ViewGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(label)) {
                return child;
            }
            if (child instanceof ViewGroup) {
                View found = button((ViewGroup) child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Reads the bitmap that the logo ImageView shows; the cast fails if the view holds anything
     * but a BitmapDrawable.
     */
    private static Bitmap shown(Activity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_businessLogo)).getDrawable()).getBitmap();
    }

    /**
     * The 200 x 100 picture comes back 100 x 100, so the crop here is square. Ids follow the order
     * of adding: 0 for Acme and 1 for Bright Ltd. A business saved without a picture gets a
     * default logo 96 pixels wide. The query "bright" finds "Bright Ltd", so the search ignores
     * case. After one deletion, one business remains in the table.
     */
    @Test
    public void businessesAreAddedWithACroppedLogoEditedSearchedAndDeleted() throws Exception {
        BusinessActivity add = newBusiness("Acme");
        pickAndCropPicture(add, R.id.iv_businessLogo);
        assertEquals(100, shown(add).getWidth());
        assertEquals(100, shown(add).getHeight());
        tap(add, R.id.btn_save);
        assertTrue(add.isFinishing());
        user.backHome();
        tap(newBusiness("Bright Ltd"), R.id.btn_save);
        user.backHome();
        MainHomeMenu home = user.home.get();
        assertEquals("2", text(home, R.id.tv_allItems));

        DBBusinessTable table = new DBBusinessTable(home);
        Bitmap logo = BitmapConversions.getImage(table.getItemByid(0).getBusinessImage());
        assertEquals(100, logo.getWidth());
        assertEquals(100, logo.getHeight());
        Bitmap defaultLogo = BitmapConversions.getImage(table.getItemByid(1).getBusinessImage());
        assertEquals(96, defaultLogo.getWidth());

        tapRow(home, R.id.rc_savedItems, R.id.tv_businessName, "Acme", R.id.llContainer);
        BusinessActivity edit = user.opened(BusinessActivity.class);
        assertEquals(100, shown(edit).getWidth());
        type(edit, R.id.et_businessEmail, "hello@acme.example");
        tap(edit, R.id.btn_save);
        user.backHome();
        assertEquals("hello@acme.example", table.getItemByid(0).getBusinessEmail());

        SearchView search = home.findViewById(R.id.search_view);
        search.setQuery("bright", false);
        assertEquals(1, list(home, R.id.rc_savedItems).getAdapter().getItemCount());
        search.setQuery("", false);

        tapRow(home, R.id.rc_savedItems, R.id.tv_businessName, "Bright Ltd", R.id.llContainer);
        tap(user.opened(BusinessActivity.class), R.id.btn_delete);
        user.backHome();
        assertEquals(1, table.getListItems().size());
    }

    /**
     * With the search filtering the list down to nothing, the second business must still be stored
     * under id 1 and leave Acme at id 0.
     */
    @Test
    public void aBusinessAddedWhileTheSearchShowsNoneGetsTheNextId() {
        tap(newBusiness("Acme"), R.id.btn_save);
        user.backHome();
        ((SearchView) user.home.get().findViewById(R.id.search_view)).setQuery("zzz", false);
        tap(user.home.get(), R.id.fab_button);
        BusinessActivity add = user.opened(BusinessActivity.class);
        type(add, R.id.et_businessName, "Bright Ltd");
        tap(add, R.id.btn_save);
        assertEquals("Acme", new DBBusinessTable(add).getItemByid(0).getBusinessName());
        assertEquals("Bright Ltd", new DBBusinessTable(add).getItemByid(1).getBusinessName());
    }

    /**
     * An empty name keeps the form open, shows the message in a dialog and writes nothing to the
     * table.
     */
    @Test
    public void anEmptyNameIsRefused() {
        BusinessActivity add = newBusiness("");
        tap(add, R.id.btn_save);
        assertFalse(add.isFinishing());
        assertEquals("Business name cannot be empty, write name of your business", dialogMessage());
        assertTrue(new DBBusinessTable(add).getListItems().isEmpty());
    }

    /**
     * The screen is built straight from the started intent so that its controller can be paused,
     * stopped and destroyed. After a failed ad load and then destroy, a second of idling must
     * leave nothing scheduled on the main looper, which shows as a zero next task time, so no
     * retry outlives the screen.
     */
    @Test
    public void aFailedAdIsNotLoadedAgainOnceTheScreenIsClosed() {
        user.tab(R.id.tab_business);
        tap(user.home.get(), R.id.fab_button);
        ActivityController<BusinessActivity> screen = Robolectric.buildActivity(BusinessActivity.class,
                shadowOf(user.home.get()).getNextStartedActivity()).setup();
        screen.get().onAdLoadFailed("unit", null);
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
