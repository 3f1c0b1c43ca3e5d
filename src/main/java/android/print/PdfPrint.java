/*
 * Runs a PrintDocumentAdapter's two stages in order, layout and then write, and reports the
 * outcome through one boolean callback. The write stage is started only from inside
 * onLayoutFinished, so the adapter has laid out the document before it is asked to write. Every
 * failure or cancellation at either stage reports false, and each outcome ends in a single call to
 * done.
 */
package android.print;

import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

/**
 * Drives a PrintDocumentAdapter's layout and write steps into a file, without the print dialog.
 * It sits in android.print because the result callbacks' constructors are not public outside it.
 */
public class PdfPrint {

    /**
     * Receives true only when the write stage finished; false covers layout failure, write failure
     * and cancellation alike, so a caller cannot tell them apart.
     */
    public interface Done {
        void done(boolean written);
    }

    public static void print(final PrintDocumentAdapter adapter, PrintAttributes attributes,
                             final ParcelFileDescriptor output, final Done done) {
        // No previous attributes, layout cancellation signal or extras bundle are passed; the
        // final null is the extras.
        adapter.onLayout(null, attributes, null, new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                // All pages are requested, and the fresh CancellationSignal is never cancelled
                // here, so only the adapter itself can end the write early.
                adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, output, new CancellationSignal(),
                        new PrintDocumentAdapter.WriteResultCallback() {
                            @Override
                            public void onWriteFinished(PageRange[] pages) {
                                done.done(true);
                            }

                            @Override
                            public void onWriteFailed(CharSequence error) {
                                done.done(false);
                            }

                            @Override
                            public void onWriteCancelled() {
                                done.done(false);
                            }
                        });
            }

            @Override
            public void onLayoutFailed(CharSequence error) {
                done.done(false);
            }

            @Override
            public void onLayoutCancelled() {
                done.done(false);
            }
        }, null);
    }
}
