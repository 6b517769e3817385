package com.bl.twd.assets;

import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLegacyMatrix;

/**
 * Robolectric's legacy Matrix clears itself on {@code m.set(m)} (real Android keeps it); the crop view sets its
 * image matrix so after every move, so the crop test runs with this mend.
 */
@Implements(Matrix.class)
public class SelfSetMatrix extends ShadowLegacyMatrix {
    @RealObject
    private Matrix self;

    @Implementation
    @Override
    protected void set(Matrix src) {
        if (src != self) super.set(src);
    }
}
