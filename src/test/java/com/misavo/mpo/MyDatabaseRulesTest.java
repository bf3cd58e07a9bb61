/*
 * Checks MyDatabase's rules directly over the rows that RuleContent.fill stores, with no screen
 * involved. The search tests cover what getPagesBySearch matches, the rows it leaves out and the
 * order it returns, and they check that getPagesByPageIDs returns the same order whatever order
 * the ids string gives. The favourites tests add rows through RuleContent.favourite with a model
 * name, then read them back through isFavori, delFavoris and getFavoris. ids reduces the mixed
 * result lists to page ids so orders can be compared as plain lists.
 */
package com.misavo.mpo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** MyDatabase's search and favourites rules. */
@RunWith(RobolectricTestRunner.class)
public class MyDatabaseRulesTest {

    /**
     * Accepts Pages or PagesPathologies elements only; any other element type fails the cast.
     */
    private static List<Integer> ids(List<?> pages) {
        List<Integer> ids = new ArrayList<>();
        for (Object p : pages)
            ids.add(p instanceof Pages ? ((Pages) p).page_id : ((PagesPathologies) p).page_id);
        return ids;
    }

    @Test
    public void searchMatchesPageNameContentOrSectionAndLeavesOutPagesWithoutSection() {
        MyDatabase db = RuleContent.fill();

        // the page's name, in any letter case; "Hypercalcémie sans section" has no section
        ArrayList<Pages> found = db.getPagesBySearch("HYPERCALC");
        // "HYPERCALC" matches "Hypercalcémie maligne" whatever the letter case, but the page
        // "Hypercalcémie sans section" is left out, so only 101 remains.
        assertEquals(List.of(101), ids(found));
        assertEquals("Urgences métaboliques", found.get(0).section_name);
        assertEquals("<p>Calcémie corrigée élevée, surveillance de la créatinine.</p>", found.get(0).page_content);
        // the page's content
        assertEquals(List.of(102), ids(db.getPagesBySearch("kaliémie")));
        // the section's name
        assertEquals(List.of(103), ids(db.getPagesBySearch("infectieuses")));
        // The words appear in the name of the page without a section, yet nothing is found.
        assertEquals(List.of(), ids(db.getPagesBySearch("sans section")));
        assertEquals(List.of(), ids(db.getPagesBySearch("radiothérapie")));
    }

    @Test
    public void searchResultsAndThePagesOfTheirIdsComeInTheSameOrder() {
        MyDatabase db = RuleContent.fill();
        // by section order, page order, then page id: the two first sections of each chapter tie
        List<Integer> found = ids(db.getPagesBySearch("<p>"));
        // 101 and 201 tie on section and page order and are split by id; 102 follows on page
        // order, and 103 comes from a later section.
        assertEquals(List.of(101, 201, 102, 103), found);
        assertEquals(found, ids(db.getPagesByPageIDs("101, 201, 102, 103")));
        // Reversed ids give the same list, so the result follows the query's sort, not the order
        // in the string.
        assertEquals(found, ids(db.getPagesByPageIDs("103, 102, 201, 101")));
    }

    @Test
    public void favouritesAddCheckAndRemove() {
        MyDatabase db = RuleContent.fill();
        assertFalse(db.isFavori(101));
        RuleContent.favourite(db, 101, "Pages");
        RuleContent.favourite(db, 501, "PagesPathologies");
        assertTrue(db.isFavori(101));
        assertTrue(db.isFavori(501));
        assertFalse(db.isFavori(102));

        // Removing 101 leaves the other favourite 501 in place.
        db.delFavoris(101);
        assertFalse(db.isFavori(101));
        assertTrue(db.isFavori(501));
        // every row of the page goes
        RuleContent.favourite(db, 102, "Pages");
        // 102 is added twice, so delFavoris must remove both rows for isFavori to turn false.
        RuleContent.favourite(db, 102, "Pages");
        db.delFavoris(102);
        assertFalse(db.isFavori(102));
        assertEquals(List.of(501), ids(db.getFavoris()));
    }

    @Test
    public void favouritesComeInTheOrderAddedWithTheirModel() {
        MyDatabase db = RuleContent.fill();
        RuleContent.favourite(db, 103, "Pages");
        RuleContent.favourite(db, 501, "PagesPathologies");
        RuleContent.favourite(db, 201, "Pages");
        // The result leaves out 999 stored with model "Autre", but keeps 101 stored as lowercase
        // "pages", so this model name is matched regardless of letter case.
        RuleContent.favourite(db, 999, "Autre");
        RuleContent.favourite(db, 101, "pages");

        ArrayList<Object> favourites = db.getFavoris();
        assertEquals(List.of(103, 501, 201, 101), ids(favourites));
        // The first favourite, 103, comes back as a Pages object with its chapter and section
        // names filled in.
        Pages neutropenie = (Pages) favourites.get(0);
        assertEquals("Urgences oncologiques", neutropenie.chapter_name);
        assertEquals("Urgences infectieuses", neutropenie.section_name);
        assertEquals("Sein : bilan initial", ((PagesPathologies) favourites.get(1)).page_name);
    }

    @Test
    public void aChapterIsReadByItsId() {
        MyDatabase db = RuleContent.fill();
        // Chapter id 2 is read as "Chimiothérapie".
        assertEquals("Chimiothérapie", db.getChapter(2).chapter_name);
    }
}
