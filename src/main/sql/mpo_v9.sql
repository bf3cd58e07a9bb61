-- Schema of the bundled database assets/mpo_v9.sqlite (aapt.sh builds it from this file), no
-- content: SplashScreen's update fills it from the CMS. MyDatabase creates "favoris" itself.
CREATE TABLE chapters (chapter_id INTEGER PRIMARY KEY, chapter_name VARCHAR, chapter_order INTEGER, chapter_icon VARCHAR);
CREATE TABLE sections (section_id INTEGER, section_name VARCHAR, section_order INTEGER, chapter_id INTEGER);
CREATE TABLE pages (page_id INTEGER, page_name VARCHAR, chapter_id INTEGER, section_id INTEGER, page_order INTEGER, page_content TEXT, page_origin TEXT, page_share TEXT, page_update VARCHAR, page_editor VARCHAR, page_slug VARCHAR);
CREATE TABLE pagespathologies (page_id INTEGER, page_name VARCHAR, chapter_id INTEGER, section_id INTEGER, page_order INTEGER, page_content TEXT, page_update VARCHAR, page_editor VARCHAR, page_slug VARCHAR);
CREATE TABLE annexes (page_id INTEGER, page_name VARCHAR, chapter_id INTEGER, section_id INTEGER, page_order INTEGER, page_content TEXT, page_origin TEXT, page_share TEXT, page_update VARCHAR, page_editor VARCHAR, page_slug VARCHAR);
CREATE TABLE pathologies (pathologie_id INTEGER, pathologie_name VARCHAR, pathologie_order INTEGER, pathologie_description TEXT, pathologie_linked_pages VARCHAR);
CREATE TABLE pictures (picture_id INTEGER, picture_name VARCHAR, picture_order INTEGER, picture_url VARCHAR);
CREATE TABLE videos (video_id INTEGER, video_name VARCHAR, video_order INTEGER, video_url VARCHAR);
CREATE TABLE files (file_id INTEGER, file_name VARCHAR, file_order INTEGER, file_url VARCHAR);
CREATE TABLE other_pages (other_page_id INTEGER, other_page_name VARCHAR, other_page_content TEXT, Ordre INTEGER, other_page_order INTEGER, page_slug VARCHAR);
CREATE TABLE last_update (last_update_time VARCHAR);
