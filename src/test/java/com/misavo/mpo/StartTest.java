package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.misavo.mpo.fragments.FragmentManuel;
import com.misavo.mpo.stubs.cms.CmsStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchFillsEveryTableFromTheCmsAndOpensHome() throws Exception {
        CmsStub cms = Host.cms();
        MainActivity main = Host.launch();

        assertEquals(String.valueOf(cms.lastUpdate()), MPO.getInstance().db.getLastUpdate());
        assertEquals(2, MPO.getInstance().db.getAnnexesObject().size());
        RecyclerView grid = main.findViewById(R.id.listview_manuel);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentManuel);
        // three chapters and the favourites chapter
        assertEquals(4, grid.getAdapter().getItemCount());
    }
}
