package com.misavo.mpo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.misavo.mpo.stubs.cms.CmsStub;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.net.URI;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import retrofit2.Retrofit;

/**
 * The host's part, for the tests and the start: the CMS stand-in on the port that the setting
 * mpo.cms.url names, Retrofit answering on the main thread as it does on Android, and the
 * launcher followed to MainActivity.
 */
public final class Host {
    private static CmsStub cms;

    public static synchronized CmsStub cms() throws IOException {
        if (cms == null) {
            cms = CmsStub.start(URI.create(System.getProperty("mpo.cms.url")).getPort(),
                    Paths.get(System.getProperty("mpo.cms.content")));
        }
        cms.setFailing(false);
        cms.setUnreachable(false);
        cms.setUnwrapped(false);
        return cms;
    }

    /** Retrofit picks its platform once, from java.vm.name: on Android ("Dalvik") callbacks run on the main looper. */
    public static void androidCallbacks() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            new Retrofit.Builder();
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Runs the main looper until done holds (network answers arrive from other threads). */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Starts the launcher, waits until it opens the next screen and starts that as the host would. */
    public static MainActivity launch() {
        androidCallbacks();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        idleUntil(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }
}
