package com.dorneVex.bubbleBlast.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.badlogic.gdx.backends.android", shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    @Test
    public void theLauncherStartsTheGameWithItselfAsPlatform() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.dorneVex.bubbleBlast");
        assertEquals(AndroidLauncher.class.getName(), launch.getComponent().getClassName());

        AndroidLauncher launcher = Robolectric.buildActivity(AndroidLauncher.class, launch).setup().get();
        assertSame(launcher, launcher.getGame().event);
        assertNotNull(((MainApplication) launcher.getApplication()).getDefaultTracker());
    }
}
