package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.misavo.mpo.adapters.DrawlayerAdapter;
import com.misavo.mpo.fragments.FragmentDataList;
import com.misavo.mpo.fragments.FragmentManuel;
import com.misavo.mpo.objets.CheckableImageview;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 4: the drawer's items and screens, the logo back home, the menu key toggling the drawer,
 * and back on the first screen asking to quit.
 */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    private static void pressKey(MainActivity main, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        frames(main);
    }

    /**
     * Lets a second of frames pass. Robolectric lays views out but does not draw them, and the
     * drawer slides in its computeScroll, which drawing calls on Android every frame.
     */
    private static void frames(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        for (int i = 0; i < 60; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        ShadowLooper.idleMainLooper();
    }

    /** Only the current screen's drawer row shows its icon checked (manuel_n_on). */
    private static void assertIconChecked(ListView items, int current) {
        for (int i = 0; i < items.getChildCount(); i++)
            assertEquals("row " + i, i == current, ((CheckableImageview) items.getChildAt(i).findViewById(R.id.draw_list_item_img)).isChecked());
    }

    @Test
    public void drawerMenuKeyLogoAndBack() throws Exception {
        Host.cms();
        MainActivity main = Host.launch();
        ShadowLooper.idleMainLooper();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView items = main.findViewById(R.id.left_drawer);

        // the drawer lists R.array.sections
        String[] sections = main.getResources().getStringArray(R.array.sections);
        assertTrue(items.getAdapter() instanceof DrawlayerAdapter);
        assertEquals(5, items.getCount());
        for (int i = 0; i < sections.length; i++)
            assertEquals(sections[i], ((TextView) items.getAdapter().getView(i, null, items).findViewById(R.id.draw_list_item_text)).getText().toString());

        // the menu key opens the drawer, and again closes it
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        pressKey(main, KeyEvent.KEYCODE_MENU);
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
        assertIconChecked(items, 0);

        // each item opens its screen, titled after it, and closes the drawer
        int[] titles = {0, R.string.sections_1, R.string.sections_2, R.string.sections_3, R.string.sections_4};
        for (int i = 1; i < titles.length; i++) {
            items.performItemClick(items.getChildAt(i), i, i);
            frames(main);
            FragmentDataList screen = (FragmentDataList) Ui.shown(main);
            assertEquals(main.getString(titles[i]), ((TextView) screen.getView().findViewById(R.id.text_title)).getText().toString());
            assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
            pressKey(main, KeyEvent.KEYCODE_MENU);
            assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
            assertIconChecked(items, i);
        }
        pressKey(main, KeyEvent.KEYCODE_MENU);
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));

        // the logo goes home
        main.findViewById(R.id.uiLogo).performClick();
        assertTrue(Ui.shown(main) instanceof FragmentManuel);

        // back goes back through the screens to the first one, where it asks to quit
        int screens = main.getSupportFragmentManager().getBackStackEntryCount();
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 1; i < screens; i++) {
            pressKey(main, KeyEvent.KEYCODE_BACK);
            assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
        }
        assertTrue(Ui.shown(main) instanceof FragmentManuel);
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());

        pressKey(main, KeyEvent.KEYCODE_BACK);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        assertEquals(main.getString(R.string.quitterapp), shadowOf(ask).getMessage().toString());
        assertEquals(main.getString(R.string.oui), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(main.getString(R.string.non), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(main.isFinishing());
        assertTrue(Ui.shown(main) instanceof FragmentManuel);

        pressKey(main, KeyEvent.KEYCODE_BACK);
        ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
    }
}
