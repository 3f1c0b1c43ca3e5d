/*
 * Two static helpers cover the PDF export: createWebPrintJob turns the WebView's print adapter
 * into a file through PdfPrint, and openPdfFile lets the user view a file. The print result
 * reaches the caller only through Callback once PdfPrint's done fires, so the file cannot be
 * assumed written when createWebPrintJob returns. Every early exit and every unsuccessful print
 * ends in failure, and success carries the file's absolute path.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.preview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.FileProvider;

import com.selmebex.maker.invoicemaker.invoicegenerator.R;

import java.io.File;
import java.io.IOException;

/**
 * Prints the invoice loaded in the preview's WebView to a PDF file with Android's print framework,
 * and opens a written PDF in the phone's PDF viewer.
 */
public class PdfView {

    public interface Callback {
        void success(String path);

        void failure();
    }

    /**
     * Writes an A4 PDF named fileName into directory, creating the folder if needed, then calls
     * success with the file's path, or failure.
     */
    public static void createWebPrintJob(Activity activity, WebView webView, File directory, String fileName, final Callback callback) {
        // A4 with no minimum margins at 600 by 600 dpi; the two "pdf" strings are the resolution's
        // id and label.
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                .build();
        // The print job name is the app name and the file name joined by a space.
        PrintDocumentAdapter adapter = webView.createPrintDocumentAdapter(activity.getString(R.string.app_name) + " " + fileName);
        if (adapter == null) {
            // A WebView without a print engine (as under Robolectric) has nothing to print.
            callback.failure();
            return;
        }
        final File file = new File(directory, fileName);
        final ParcelFileDescriptor output;
        try {
            // The result of mkdirs is not checked; if the folder is still missing, opening the
            // file throws and the call reports failure.
            directory.mkdirs();
            // Truncating drops an older, longer file of the same name, so no stale bytes trail the
            // new PDF.
            output = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_CREATE
                    | ParcelFileDescriptor.MODE_TRUNCATE | ParcelFileDescriptor.MODE_READ_WRITE);
        } catch (IOException e) {
            callback.failure();
            return;
        }
        PdfPrint.print(adapter,
                attributes, output, new PdfPrint.Done() {
                    @Override
                    public void done(boolean written) {
                        // The descriptor is closed before either callback in every outcome, so the
                        // writer's handle is released before the caller uses the file; an error on
                        // close is ignored and does not change the result.
                        try {
                            output.close();
                        } catch (IOException ignored) {
                        }
                        if (written) {
                            callback.success(file.getAbsolutePath());
                        } else {
                            callback.failure();
                        }
                    }
                });
    }

    /**
     * Asks first, then shows the PDF at path in a viewer app through the app's FileProvider.
     */
    public static void openPdfFile(final Activity activity, String title, String message, final String path) {
        new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.datepicker))
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The authority is the package name plus ".provider", which must match the
                        // app's FileProvider, and the path must lie in a folder that provider
                        // shares, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", new File(path));
                        // The read grant lets the viewer app open the content URI it is handed.
                        Intent intent = new Intent(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "application/pdf")
                                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // With no app able to show PDFs, startActivity throws and a toast is shown
                        // instead.
                        try {
                            activity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(activity, "Please download any PDF reader", Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
