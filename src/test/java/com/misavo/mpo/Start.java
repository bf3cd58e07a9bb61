package com.misavo.mpo;

import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start (not a test): the host's part only. Starts the CMS stand-in, launches the
 * launcher SplashScreen under Robolectric, follows it to MainActivity and prints its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.out.println("CMS stand-in: " + Host.cms().url());
        MainActivity main = Host.launch();
        ShadowLooper.idleMainLooper();
        System.out.println("Screen: " + main.getClass().getSimpleName());
        System.out.println("Toolbar title: " + ((TextView) main.findViewById(R.id.uiTitleApp)).getText());
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getCount(); i++)
            System.out.println("Drawer item " + i + ": " + drawer.getItemAtPosition(i));
        RecyclerView grid = main.findViewById(R.id.listview_manuel);
        for (int i = 0; i < grid.getChildCount(); i++)
            System.out.println("Home chapter " + i + ": " + ((TextView) grid.getChildAt(i).findViewById(R.id.cellule_manuel_text)).getText());
    }
}
