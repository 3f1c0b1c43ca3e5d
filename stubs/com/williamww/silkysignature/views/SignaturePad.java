// Stand-in for silkysignature's SignaturePad, which no registry here serves: it hands on to the
// served signature-pad library (com.github.gcacace) that silkysignature was forked from.
package com.williamww.silkysignature.views;

import android.content.Context;
import android.util.AttributeSet;

public class SignaturePad extends com.github.gcacace.signaturepad.views.SignaturePad {

    public SignaturePad(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
