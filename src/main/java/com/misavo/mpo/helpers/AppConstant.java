/*
 * Holds fixed app settings: the notification channel id, CMS base URLs and REST endpoint paths for
 * a Drupal and a Strapi backend, and gallery constants. The derived constants choose between the
 * two backends by reading currentEnv during class initialisation. They are computed only once, so
 * changing currentEnv afterwards affects none of them. The Strapi, fiche and PDF bases can be
 * redirected by the mpo.cms.url system property.
 */
package com.misavo.mpo.helpers;

import java.util.Arrays;
import java.util.List;

public class AppConstant {
    /**
     * CheckUpdateWorker uses this id both to create the channel and to build the notification, so
     * the two always match.
     */
    public static final String CHANNEL_ID = "AppUpdateChannel";
    public static enum EnvType {
        STRAPI,
        DRUPAL
    }

    public static final String PLAY_STORE_URL = "https://play.google.com/store/apps/details?id=com.misavo.mpo&hl=fr";

    /**
     * Not final, but the selectors below read it while the class initialises, so a later
     * reassignment leaves WS_URL and the endpoint paths unchanged. It must stay declared above
     * them, because static fields initialise in textual order.
     */
    public static EnvType currentEnv = EnvType.STRAPI;
    public static final String WS_URL_DRUPAL = "https://drupal-cms.example";
    /**
     * The system property mpo.cms.url, when set, points the CMS, the fiche pages and the PDFs at
     * another server (the stand-in in stubs/cms on this machine); unset, the URLs below stand.
     */
    static final String CMS_URL = System.getProperty("mpo.cms.url");
    public static final String WS_URL_STRAPI = CMS_URL != null ? CMS_URL : "https://strapi-cms.example";

    /**
     * With currentEnv STRAPI, as set above, this resolves to WS_URL_STRAPI.
     */
    public static final String WS_URL = currentEnv == EnvType.DRUPAL ? WS_URL_DRUPAL :  WS_URL_STRAPI;

    public static final String URL_FICHE_STRAPI = CMS_URL != null ? CMS_URL : "https://fiches.example";
    public static final String WS_STRAPI_PDF = CMS_URL != null ? CMS_URL + "/pdf/" : "https://strapi-cms.example/pdf/";

    public static final String URL_FICHE_DRUPAL = "https://fiches.example";
    /**
     * Selects the fiche base the same way WS_URL selects the CMS base.
     */
    public static final String WS_GR_URL = currentEnv == EnvType.DRUPAL ? URL_FICHE_DRUPAL :  URL_FICHE_STRAPI;

    // Url de base fiche plus endpoint du cms
    public static final String WS_NEW_FICHE = WS_GR_URL +"/content-api/";


    public static final String URL_WS_MEDIA = WS_URL;
    public static final String URL_SRC_IMAGE = URL_WS_MEDIA + "/sites/default/files/pictures/";
    public static final String URL_SRC_DOCUMENT = URL_WS_MEDIA + "/sites/default/files/pdf/";
    public static final String URL_SRC_VIDEO = URL_WS_MEDIA + "/content/";

    public static final String ws_chapters_drupal = "/rest/view-chapters.json";
    public static final String ws_files_drupal = "/rest/view-files.json";
    public static final String ws_lastupdate_drupal = "/rest/last-update.json";
    public static final String ws_otherpages_drupal = "/rest/view-other-pages.json";
    public static final String ws_pages_drupal = "/rest/view-pages.json";
    public static final String ws_pathologies_drupal = "/rest/view-pathologies.json";
    public static final String ws_pictures_drupal = "/rest/view-pictures.json";
    public static final String ws_sections_drupal = "/rest/view-sections.json";
    public static final String ws_videos_drupal = "/rest/view-videos.json";

    public static final String ws_chapters_strapi = "/api/rubrique/view-rubriques";
    public static final String ws_files_strapi = "/api/media/view-files";
    public static final String ws_lastupdate_strapi = "/api/update/last-update";
    public static final String ws_otherpages_strapi = "/api/autre-page/view-other-pages";
    public static final String ws_pages_strapi = "/api/page/view-pages";
    public static final String ws_pages_pathologies_strapi = "/api/page-pathologie/view-pages-pathologies";
    public static final String ws_pathologies_strapi = "/api/pathologie/view-pathologies";
    public static final String ws_pictures_strapi = "/api/media/view-pictures";
    public static final String ws_sections_strapi = "/api/chapitre/view-chapters";
    public static final String ws_videos_strapi = "/api/media/view-videos";
    public static final String ws_annexes_strapi = "/api/annexe/view-annexes";

    /**
     * Each selector compares currentEnv once at class initialisation, and any value other than
     * DRUPAL picks the Strapi path.
     */
    public static final String ws_chapters = currentEnv == EnvType.DRUPAL ? ws_chapters_drupal : ws_chapters_strapi;
    public static final String ws_files = currentEnv == EnvType.DRUPAL ? ws_files_drupal : ws_files_strapi;
    public static final String ws_otherpages = currentEnv == EnvType.DRUPAL ? ws_otherpages_drupal : ws_otherpages_strapi;
    public static final String ws_pages = currentEnv == EnvType.DRUPAL ? ws_pages_drupal : ws_pages_strapi;
    public static final String ws_pathologies = currentEnv == EnvType.DRUPAL ? ws_pathologies_drupal : ws_pathologies_strapi;
    public static final String ws_pictures = currentEnv == EnvType.DRUPAL ? ws_pictures_drupal : ws_pictures_strapi;
    public static final String ws_sections = currentEnv == EnvType.DRUPAL ? ws_sections_drupal : ws_sections_strapi;
    public static final String ws_videos = currentEnv == EnvType.DRUPAL ? ws_videos_drupal : ws_videos_strapi;
    public static final String ws_lastupdate = currentEnv == EnvType.DRUPAL ? ws_lastupdate_drupal : ws_lastupdate_strapi;

    /**
     * These two have only Strapi paths here, so they do not switch with currentEnv.
     */
    public static final String ws_annexes = ws_annexes_strapi;
    public static final String ws_pages_pathologies = ws_pages_pathologies_strapi;

    public static final String PHOTO_ALBUM = "mpodrive";
    public final static int NUM_OF_COLUMNS = 3;
    public final static int GRID_PADDING = 8;

    /**
     * Entries are lower case and have no leading dot.
     */
    public static final List<String> FILE_EXTN = Arrays.asList("jpg", "jpeg", "png");



}
