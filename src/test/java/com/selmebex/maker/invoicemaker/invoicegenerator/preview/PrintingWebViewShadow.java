/*
 * Replaces WebView's print-adapter factory under Robolectric, so code that prints or exports a
 * page gets an adapter that completes the layout and write phases at once. The print framework
 * calls onLayout first and then onWrite. The adapter keeps no state between the two calls beyond
 * the captured document name.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.preview;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Robolectric's WebView has no print engine (createPrintDocumentAdapter gives null). The phone's
 * engine lays the page out and writes a PDF; this one writes a one-line PDF header.
 */
@Implements(WebView.class)
public class PrintingWebViewShadow extends ShadowWebView {

    @Implementation
    protected PrintDocumentAdapter createPrintDocumentAdapter(final String name) {
        return new PrintDocumentAdapter() {
            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal,
                                 LayoutResultCallback callback, Bundle extras) {
                // Passing true says the layout changed, which under the PrintDocumentAdapter
                // contract means the content must be written again. The info carries only the name
                // and no page count.
                callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).build(), true);
            }

            @Override
            public void onWrite(PageRange[] pages, ParcelFileDescriptor output, CancellationSignal signal,
                                WriteResultCallback callback) {
                try {
                    // Writes the fixed header to whatever file the caller's descriptor points at,
                    // whatever page ranges were requested.
                    new FileOutputStream(output.getFileDescriptor()).write("%PDF-1.4\n".getBytes());
                    // Hands back the requested ranges as the written pages, so every page asked
                    // for counts as done.
                    callback.onWriteFinished(pages);
                } catch (IOException e) {
                    // A failed write is reported through the callback with the exception message
                    // instead of being thrown.
                    callback.onWriteFailed(e.getMessage());
                }
            }
        };
    }
}
