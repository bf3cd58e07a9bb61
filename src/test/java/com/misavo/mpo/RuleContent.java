/*
 * Fills the database through MyDatabase's insert methods for tests that need no CMS stub. It
 * stores two chapters, three sections, five chapter pages and one pathology with two linked pages,
 * then sets up favourites. Page 104 names section 99, which is never stored. fill() returns the
 * filled database; favourite() adds a favourite row, so it belongs after fill(). Every page gets
 * its own name as share text and the slug "page-" plus its id.
 */
package com.misavo.mpo;

import com.misavo.mpo.helpers.MyDatabase;
import com.misavo.mpo.models.Chapters;
import com.misavo.mpo.models.Favoris;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;
import com.misavo.mpo.models.Pathologies;
import com.misavo.mpo.models.Sections;

/**
 * A small content set stored straight through MyDatabase, for the rule tests. The pages are
 * stored in the CMS's order, which need not follow their sections: FOLFOX comes first.
 */
final class RuleContent {
    /**
     * Only static helpers, so there is no instance to create.
     */
    private RuleContent() {
    }

    static MyDatabase fill() {
        MyDatabase db = MPO.getInstance().db;
        chapter(db, 1, "Urgences oncologiques", 1);
        chapter(db, 2, "Chimiothérapie", 2);
        section(db, 11, "Urgences métaboliques", 1, 1);
        section(db, 12, "Urgences infectieuses", 1, 2);
        section(db, 21, "Protocoles", 2, 1);
        // Inserted first although it belongs to chapter 2; "surveillance" in its content makes it
        // match the search "sur".
        page(db, 201, "Protocole FOLFOX", 2, 21, 1, "<p>Oxaliplatine toutes les 2 semaines, surveillance des neuropathies.</p>");
        // Pages 101, 102, 201 and 104 contain "surveillance" in some case, but the search test
        // expects only three matches, leaving out 104, whose section is missing.
        page(db, 101, "Hypercalcémie maligne", 1, 11, 1, "<p>Calcémie corrigée élevée, surveillance de la créatinine.</p>");
        page(db, 102, "Syndrome de lyse tumorale", 1, 11, 2, "<p>Surveillance de la kaliémie.</p>");
        page(db, 103, "Neutropénie fébrile", 1, 12, 1, "<p>Hémocultures puis antibiothérapie.</p>");
        // a page whose section does not exist
        page(db, 104, "Hypercalcémie sans section", 1, 99, 1, "<p>Surveillance de la kaliémie.</p>");

        Pathologies sein = new Pathologies();
        sein.pathologie_id = 1;
        sein.pathologie_name = "Cancer du sein";
        sein.pathologie_order = 1;
        // Semicolon-separated page ids, matching the two pathology pages stored below; their order
        // is the pager's order.
        sein.pathologie_linked_pages = "501;502";
        db.insertPathologies(sein);
        pathologyPage(db, 501, "Sein : bilan initial", 1, "<p>Mammographie et biopsie.</p>");
        pathologyPage(db, 502, "Sein : hormonothérapie", 2, "<p>Tamoxifène.</p>");
        // as MainActivity does at start: the favourites table and chapter
        db.updateToFavoris("FAVORIS");
        return db;
    }

    static void favourite(MyDatabase db, int pageId, String type) {
        Favoris f = new Favoris();
        f.ID_Page = pageId;
        f.type = type;
        // The type is stored as given; any string is accepted here.
        db.insertFavori(f);
    }

    private static void chapter(MyDatabase db, int id, String name, int order) {
        Chapters c = new Chapters();
        c.chapter_id = id;
        c.chapter_name = name;
        c.chapter_order = order;
        db.insertChapters(c);
    }

    private static void section(MyDatabase db, int id, String name, int chapter, int order) {
        Sections s = new Sections();
        s.section_id = id;
        s.section_name = name;
        s.chapter_id = chapter;
        s.section_order = order;
        db.insertSections(s);
    }

    private static void page(MyDatabase db, int id, String name, int chapter, int section, int order, String content) {
        Pages p = new Pages();
        p.page_id = id;
        p.page_name = name;
        p.chapter_id = chapter;
        p.section_id = section;
        p.page_order = order;
        p.page_content = content;
        // Share text equal to the name keeps share checks simple, with no image to rewrite.
        p.page_share = name;
        // For example, page 201 gets the slug "page-201".
        p.page_slug = "page-" + id;
        db.insertPages(p);
    }

    private static void pathologyPage(MyDatabase db, int id, String name, int order, String content) {
        PagesPathologies p = new PagesPathologies();
        p.page_id = id;
        p.page_name = name;
        p.page_order = order;
        p.page_content = content;
        p.page_slug = "page-" + id;
        db.insertPagesPathologies(p);
    }
}
