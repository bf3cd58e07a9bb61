package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.misavo.mpo.activity.WarningActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job 2: the first launch shows the first-visit notice over home, a second launch does not. */
@RunWith(RobolectricTestRunner.class)
public class FirstVisitTest {

    /** The WarningActivity intent among those the activity started (it also asks for a permission). */
    private static Intent warningStartedBy(Activity activity) {
        Intent found = null;
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(WarningActivity.class.getName()))
                found = i;
        return found;
    }

    @Test
    public void firstLaunchOnlyShowsTheNotice() throws Exception {
        Host.cms();
        MainActivity home = Host.launch();

        Intent next = warningStartedBy(home);
        assertNotNull(next);
        WarningActivity warning = Robolectric.buildActivity(WarningActivity.class, next).setup().get();
        WebView notice = warning.findViewById(R.id.firstvisite_webview);
        ShadowWebView.LoadDataWithBaseURL shown = shadowOf(notice).getLastLoadDataWithBaseURL();
        assertEquals("file:///android_asset/html/", shown.baseUrl);
        assertTrue(shown.data.contains("<h1>Avertissement</h1>"));
        warning.findViewById(R.id.warning_close).performClick();
        assertTrue(warning.isFinishing());

        // The app starts again: a new process creates the application over the stored preferences.
        MPO.getInstance().onCreate();
        assertFalse(MPO.getInstance().isFirstloading);
        MainActivity again = Host.launch();
        assertNull(warningStartedBy(again));
    }
}
