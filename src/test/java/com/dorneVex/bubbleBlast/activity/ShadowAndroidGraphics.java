package com.dorneVex.bubbleBlast.activity;

import com.badlogic.gdx.backends.android.AndroidGraphics;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no OpenGL ES; this stands in for the device's check that it offers ES 2.0.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {

    /**
     * Always reports ES 2.0, so the libGDX backend starts under Robolectric.
     */
    @Implementation
    protected boolean checkGL20() {
        return true;
    }
}
