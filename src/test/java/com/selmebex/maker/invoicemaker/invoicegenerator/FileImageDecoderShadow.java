package com.selmebex.maker.invoicemaker.invoicegenerator;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowNativeImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Robolectric's ImageDecoder cannot read a file descriptor on SDK 35, so ImageView.setImageURI
 * shows nothing for a file:// or content:// picture. The phone reads it; here it is read as a
 * stream. Registered for every test in robolectric.properties.
 */
@Implements(value = ImageDecoder.class, shadowPicker = FileImageDecoderShadow.Picker.class)
public class FileImageDecoderShadow extends ShadowImageDecoder {

    /** Only Robolectric's default graphics lack it; its native graphics keep their own decoder. */
    public static final class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(FileImageDecoderShadow.class, ShadowNativeImageDecoder.class);
        }
    }

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) {
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], source);
    }
}
