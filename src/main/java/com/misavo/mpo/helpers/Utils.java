package com.misavo.mpo.helpers;

import android.net.Uri;

import java.text.Normalizer;

/**
 * Data types of the list screens, the ids of the infos (annexes) chapter and section, and small
 * text helpers.
 */
public class Utils {

    public enum DataTypes {MANUEL, CALCUL, PATHOLOGIE, MEDIAS, AUTRES, INFOS, FAVORIS}

    public static final int INFOS_CHAPTER_ID = -1;
    public static final int INFOS_SECTION_ID = -1;

    /**
     * The file name a document is saved under: the last segment of its URL, decoded.
     */
    public static String getNameOfDocuments(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "" : name;
    }

    /**
     * "Prise en charge de l'Œdème" gives "prise-en-charge-de-l-oedeme": accents dropped, lower
     * case, every other run of characters made one dash.
     */
    public static String slugify(String name) {
        String s = Normalizer.normalize(name.replace("œ", "oe").replace("Œ", "Oe"), Normalizer.Form.NFD)
                .replaceAll("\\p{M}", "");
        return s.toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }
}
