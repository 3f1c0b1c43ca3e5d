/*
 * Lets the user draw a signature for one invoice and stores it in that invoice's database record
 * as a string made by BitmapConversions. The invoice is looked up by the ID passed in the starting
 * intent. Each action re-reads the invoice from DBNewInvoice before changing it, so every write
 * goes to the current stored record. A signature saved earlier is shown as a preview that copies
 * onto the pad when tapped. Save writes the pad's bitmap, while Cancel and the system back key
 * clear the stored signature to an empty string; all three then reopen InvoicesActivity with the
 * same IDs and edit flag.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.invoices;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.databases.DBNewInvoice;
import com.selmebex.maker.invoicemaker.invoicegenerator.invoices.pojo.NewInvoicePOJO;
import com.selmebex.maker.invoicemaker.invoicegenerator.utils.BitmapConversions;
import com.safedk.android.utils.Logger;
import com.williamww.silkysignature.views.SignaturePad;

public class Signature extends AppCompatActivity {

    /**
     * Drawing surface whose current bitmap is what Save stores.
     */
    private SignaturePad mSignaturePad;
    private Button btn_save;

    private ImageView saved_signature;
    private TextView txt_alreadySaved;

    /**
     * Shared by every handler, each of which fetches the invoice by newInvoiceIDForEdit afresh.
     */
    private DBNewInvoice dbNewInvoice;
    private int newInvoiceIDForEdit;
    private int newInvoiceAdapterIDForEdit;
    /**
     * Received under "toShowEditTextOnTop" and handed back unchanged to InvoicesActivity.
     */
    private int EditableOrNot;
    private Button btn_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        // Views must be bound before initListener, which attaches handlers to them and may show
        // the saved preview.
        initView();
        dbNewInvoice = new DBNewInvoice(Signature.this);
        newInvoiceAdapterIDForEdit = getIntent().getExtras().getInt("savedinvocieAdapterIDforEdit");
        newInvoiceIDForEdit = getIntent().getExtras().getInt("savedinvoiceIDforEdit");
        EditableOrNot = getIntent().getExtras().getInt("toShowEditTextOnTop");
        // Runs after the extras are read because it looks up the invoice by newInvoiceIDForEdit.
        initListener();
    }

    private void initListener() {
        // An empty stored string means there is no signature; only a non-empty one makes the
        // preview and its label visible.
        if (!dbNewInvoice.getItemByid(newInvoiceIDForEdit).getInvoiceSignature().equals("")) {
            saved_signature.setVisibility(View.VISIBLE);
            txt_alreadySaved.setVisibility(View.VISIBLE);
            saved_signature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the preview loads the saved bitmap onto the pad, so Save can store
                    // it again.
                    mSignaturePad.setSignatureBitmap(getSignatureFromDB(saved_signature));
                }
            });
            loadImageFromDB(saved_signature);
        }

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap signatureBitmap = mSignaturePad.getSignatureBitmap();
                NewInvoicePOJO invoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);
                // The pad's bitmap is encoded to a string, and updateItem writes it into the
                // invoice record.
                invoicePOJO.setInvoiceSignature(BitmapConversions.BitMapToString(signatureBitmap));
                long isAdded = dbNewInvoice.updateItem(invoicePOJO);
                // A result of 0 or more counts as success; the outcome is only logged, and
                // navigation happens either way.
                if (isAdded >= 0) {
                    Log.e("SignatureActivity", "Signature Added to Database");
                } else {
                    Log.e("SignatureActivity", "Failed to add data into database");
                }

                // Carries both IDs and the edit flag back to InvoicesActivity.
                Intent intent = new Intent(Signature.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivitySafely(Signature.this, intent);
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The callbacks are empty, so the signing state affects nothing else here.
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {

            @Override
            public void onStartSigning() {
                //Event triggered when the pad is touched
            }

            @Override
            public void onSigned() {
                //Event triggered when the pad is signed
            }

            @Override
            public void onClear() {
                //Event triggered when the pad is cleared
            }
        });

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewInvoicePOJO invoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);
                // Cancel removes any stored signature by writing an empty string, the same value
                // that initListener treats as absent.
                invoicePOJO.setInvoiceSignature("");
                long isAdded = dbNewInvoice.updateItem(invoicePOJO);
                if (isAdded >= 0) {
                    Log.e("SignatureActivity", "Signature Added to Database");
                } else {
                    Log.e("SignatureActivity", "Failed to add data into database");
                }

                Intent intent = new Intent(Signature.this, InvoicesActivity.class);
                intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
                intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
                intent.putExtra("toShowEditTextOnTop", EditableOrNot);
                startActivitySafely(Signature.this, intent);
                finish();
                overridePendingTransition(0, 0);

            }
        });
    }

    private void loadImageFromDB(ImageView savedSignature) {
        NewInvoicePOJO newInvoicePOJO;
        newInvoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);
        // A null signature shows the placeholder image; this method does not check for an empty
        // string, but initListener only calls it when the signature is non-empty.
        if (newInvoicePOJO.getInvoiceSignature() != null) {
            Bitmap imageInBitmap = BitmapConversions.StringToBitMap(newInvoicePOJO.getInvoiceSignature());
            savedSignature.setImageBitmap(imageInBitmap);
        } else {
            savedSignature.setImageResource(R.drawable.ic_image);
        }
    }

    /**
     * Decodes the stored signature string back to a Bitmap, or returns null when the field is
     * null.
     */
    private Bitmap getSignatureFromDB(ImageView savedSignature) {
        NewInvoicePOJO newInvoicePOJO;
        newInvoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);
        if (newInvoicePOJO.getInvoiceSignature() != null) {
            return BitmapConversions.StringToBitMap(newInvoicePOJO.getInvoiceSignature());
        } else {
            return null;
        }
    }

    private void initView() {
        mSignaturePad = findViewById(R.id.signature_pad);
        btn_save = findViewById(R.id.btn_save);
        saved_signature = findViewById(R.id.saved_signature);
        txt_alreadySaved = findViewById(R.id.txt_alreadySaved);
        btn_cancel = findViewById(R.id.btn_cancel);

    }

    /**
     * System back behaves like Cancel: it clears the stored signature before returning to
     * InvoicesActivity.
     */
    @Override
    public void onBackPressed() {

        NewInvoicePOJO invoicePOJO = dbNewInvoice.getItemByid(newInvoiceIDForEdit);
        invoicePOJO.setInvoiceSignature("");
        long isAdded = dbNewInvoice.updateItem(invoicePOJO);
        if (isAdded >= 0) {
            Log.e("SignatureActivity", "Signature Added to Database");
        } else {
            Log.e("SignatureActivity", "Failed to add data into database");
        }

        Intent intent = new Intent(Signature.this, InvoicesActivity.class);
        intent.putExtra("savedinvocieAdapterIDforEdit", newInvoiceAdapterIDForEdit);
        intent.putExtra("savedinvoiceIDforEdit", newInvoiceIDForEdit);
        intent.putExtra("toShowEditTextOnTop", EditableOrNot);
        startActivitySafely(Signature.this, intent);
        finish();
        overridePendingTransition(0, 0);
    }

    // Logs the call and starts the activity unless the intent is null
    public static void startActivitySafely(Signature signature, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/selmebex/maker/invoicemaker/invoicegenerator/invoices/Signature;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        signature.startActivity(intent);
    }
}
