/*
 * Reads and writes the app's content, kept in one SQLite file on the device: chapters, sections,
 * pages, pathology pages, annexes, pictures, videos, files, other pages, favourites and a
 * last-update stamp. Each instance opens the file in its constructor and keeps that one handle
 * until closeDB, and every method runs its own statement on it. Insert methods take model objects
 * and bind their fields as strings. Read methods fill model objects by column name and return a
 * default-built object when no row matches. Favourites point to pages by id and type, and
 * getFavoris resolves each one through getPage or getPagePathologie.
 */
package com.misavo.mpo.helpers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.misavo.mpo.models.Annexes;
import com.misavo.mpo.models.Chapters;
import com.misavo.mpo.models.Favoris;
import com.misavo.mpo.models.Files;
import com.misavo.mpo.models.Other_pages;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;
import com.misavo.mpo.models.Pathologies;
import com.misavo.mpo.models.Pictures;
import com.misavo.mpo.models.Sections;
import com.misavo.mpo.models.Videos;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyDatabase {

	/**
	 * The single handle every method uses; it is set only in the constructor and released only by
	 * closeDB, and no method here reopens it.
	 */
	SQLiteDatabase database;

	/**
	 * The flags hold only NO_LOCALIZED_COLLATORS, so the file opens read-write (OPEN_READWRITE is
	 * zero) without CREATE_IF_NECESSARY: the file at SqliteHelper.dbpath plus dbname must already
	 * exist, or opening fails.
	 */
	public MyDatabase() {
		database = SQLiteDatabase.openDatabase(SqliteHelper.dbpath + SqliteHelper.dbname, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	}

	/**
	 * Deletes every row but keeps the table. The name is lowercased and spliced into the SQL text
	 * because SQLite cannot bind identifiers; for example "Pages" runs DELETE FROM pages.
	 */
	public void emptyTable(String table) {
		database.execSQL("DELETE FROM " + table.toLowerCase());
	}

	/**
	 * Returns the stored stamp as text, or null when the table has no row. updateUpdate empties
	 * the table before its insert, so LIMIT 1 reads that single row. The cursor is closed in
	 * finally on both the return path and the fall-through path.
	 */
	public String getLastUpdate() {
		Cursor c = database.rawQuery("select * from last_update LIMIT 1", new String[]{});

		try {
			if (c.moveToFirst() && c.getCount() > 0) {
				return c.getString(c.getColumnIndex("last_update_time"));
			}
		} finally {
			c.close();
		}

		return null;
	}

	/**
	 * Makes sure favourites can be stored. It creates the favoris table when missing, then adds a
	 * chapter with chapter_order 100 named lib unless some chapter already has that order. Both
	 * steps check first, so a repeat call changes nothing.
	 */
	public void updateToFavoris(String lib) {


		if (!isTableExists("favoris")) {
			String createTable = "CREATE TABLE \"favoris\" (\"ID\" INTEGER PRIMARY KEY  NOT NULL ,\"ID_Page\" int,\"Created\" VARCHAR DEFAULT (null) ,\"category_id\" INTEGER,\"type\" VARCHAR,\"raw\" TEXT)";
			database.execSQL(createTable);
		}

		// Order 100 marks the favourites chapter; the id found here decides whether that chapter
		// row still has to be created.
		Cursor c = database.rawQuery("SELECT chapter_id FROM chapters WHERE chapter_order=?", new String[]{String.valueOf(100)});

		// Stays 0 when no chapter has order 100, and a found chapter_id of 0 is treated the same
		// way, as missing.
		int existed = 0;
		if (c.moveToFirst() && c.getCount() > 0) {
			existed = c.getInt(c.getColumnIndex("chapter_id"));
		}

		Log.i("MPO", "UPGRADE FAVORIS : ID " + existed);

		// Only the name and order are given; every other chapter column takes its default.
		if (existed == 0) {
			// insert
			database.execSQL("INSERT INTO \"chapters\" (\"chapter_name\",\"chapter_order\") VALUES (?,?)", new String[]{lib, String.valueOf(100)});
		}

	}

	/**
	 * sqlite_master has one row per table, index, view or trigger, and an index row's tbl_name
	 * names its table, hence DISTINCT; any row at all means the table exists. The '=' comparison
	 * uses the default binary collation, so the name must match in case.
	 */
	public boolean isTableExists(String tableName) {

		Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[]{tableName});
		if (cursor != null) {
			try {
				if (cursor.getCount() > 0) {
					return true;
				}
			} finally {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Replaces the stored stamp. Emptying first leaves exactly one row after the insert, which
	 * getLastUpdate reads back as text, e.g. 42 is stored and returned as "42".
	 */
	public void updateUpdate(int newLastUpdate) {

		// Empty current table
		emptyTable("last_update");

		// Insert new update
		database.execSQL("INSERT INTO last_update (last_update_time) VALUES(?)", new String[]{String.valueOf(newLastUpdate)});

		return;
	}

	/**
	 * Removes every favourite row for this page id, whatever its type, so a page saved under both
	 * types loses both.
	 */
	public void delFavoris(int pageId) {
		database.execSQL("DELETE FROM favoris WHERE ID_Page=?", new String[]{String.valueOf(pageId)});
	}

	/**
	 * True when a favourite row exists for the page. Only the first row's ID is copied, and the
	 * test relies on a fresh Favoris keeping ID 0 when no row matched, while a stored row gets a
	 * non-zero rowid from SQLite.
	 */
	public boolean isFavori(int pageId) {

		Favoris favori = new Favoris();

		Cursor c = database.rawQuery("SELECT * FROM favoris WHERE ID_Page=?", new String[]{String.valueOf(pageId)});

		if (c.moveToFirst() && c.getCount() > 0) {
			favori.ID = c.getInt(c.getColumnIndex("ID"));
			favori.ID_Page = c.getInt(c.getColumnIndex("ID_Page"));
			favori.Created = c.getString(c.getColumnIndex("Created"));
		}

		if (favori.ID != 0)
			return true;
		else
			return false;
	}

	/**
	 * Binding null for ID lets SQLite pick the next rowid, since updateToFavoris declares ID as
	 * INTEGER PRIMARY KEY. Created is the current time in whole seconds, e.g. 1,234,567 ms becomes
	 * 1234. getFavoris only returns the favourite when type is "Pages" or "PagesPathologies", case
	 * ignored.
	 */
	public void insertFavori(Favoris favori) {

		Long date = System.currentTimeMillis() / 1000;
		database.execSQL("INSERT INTO favoris (ID, ID_Page,Created,category_id,type,raw) values (?,?,?,?,?,?)",
				new String[]{null,
						String.valueOf(favori.ID_Page),
						String.valueOf(date),
						String.valueOf(favori.category_id),
						favori.type,
						favori.raw});
	}

	/**
	 * Builds a mixed list of Pages and PagesPathologies in Created order: each row's type picks
	 * the loader for ID_Page, and rows with a null or other type are skipped. A favourite whose
	 * page row is gone still adds a default-filled object from that loader, so the size counts
	 * rows with a known type, not pages that exist.
	 */
	public ArrayList<Object> getFavoris() {
		ArrayList<Object> favoris = new ArrayList<Object>();

		// Created has text affinity, so rows sort as text; that matches numeric order as long as
		// all stamps have the same number of digits.
		Cursor c = database.rawQuery("SELECT * from favoris ORDER BY Created", null);

		if (c.moveToFirst()) {
			do {
				Favoris favori = new Favoris();

				favori.ID = c.getInt(c.getColumnIndex("ID"));
				favori.ID_Page = c.getInt(c.getColumnIndex("ID_Page"));
				favori.Created = c.getString(c.getColumnIndex("Created"));
				favori.category_id = c.getInt(c.getColumnIndex("category_id"));
				favori.raw = c.getString(c.getColumnIndex("raw"));
				favori.type = c.getString(c.getColumnIndex("type"));


				// A null type leaves favoriTyp null and the row adds nothing to the list.
				String favoriTyp = null;
				try {
					favoriTyp = c.getString(c.getColumnIndex("type"));
					Log.e("tag", "------------- favoris type= " + favoriTyp);
				} catch (Exception e) {
					Log.e("tag", "------------- favoris: null;");
				}

				if (favoriTyp != null) {
					// equalsIgnoreCase lets "pagespathologies" or "PAGES" select their loaders as
					// well.
					if (favoriTyp.equalsIgnoreCase("PagesPathologies")) {
						Log.e("tag", "----------- add pathologie: " + favori.ID_Page);
						favoris.add(getPagePathologie(favori.ID_Page));
					} else if (favoriTyp.equalsIgnoreCase("Pages")) {
						Log.e("tag", "----------- add page: " + favori.ID_Page);
						favoris.add(getPage(favori.ID_Page));
					}
				}
			} while (c.moveToNext());
		}

		Log.e("tag", "------- favoris: size= " + favoris.size());
		return favoris;
	}

	/**
	 * Loads one chapter by id, copying only id, name and icon, so chapter_order keeps its default.
	 * An unknown id gives an empty Chapters, not null.
	 */
	public Chapters getChapter(int id) {
		Chapters chapter = new Chapters();

		Cursor c = database.rawQuery("select * from chapters where chapter_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			chapter.chapter_id = c.getInt(c.getColumnIndex("chapter_id"));
			chapter.chapter_name = c.getString(c.getColumnIndex("chapter_name"));
			chapter.chapter_icon = c.getString(c.getColumnIndex("chapter_icon"));
		}

		return chapter;
	}

	/**
	 * Lists chapters by chapter_order, leaving out one chapter. On the DRUPAL environment it
	 * leaves out the one whose id is Utils.INFOS_CHAPTER_ID; elsewhere it leaves out any chapter
	 * named "Annexes". The favourites chapter with order 100 is kept in both cases, and sorts
	 * after lower orders.
	 */
	public ArrayList<Chapters> getChapters() {
		ArrayList<Chapters> chapters = new ArrayList<Chapters>();
		Cursor c = null;

		int infos = Utils.INFOS_CHAPTER_ID;

		// COLLATE NOCASE applies to the name comparison, so "annexes" and "ANNEXES" are excluded
		// too on the non-DRUPAL path.
		if (AppConstant.currentEnv == AppConstant.EnvType.DRUPAL)
			c = database.rawQuery("select * from chapters where chapter_id<>? ORDER BY chapter_order", new String[]{String.valueOf(infos)});
		else
			c = database.rawQuery("select * from chapters where chapter_name<>? COLLATE NOCASE ORDER BY chapter_order", new String[]{"Annexes"});
		//Exclude 'Infos'

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Chapters chapter = new Chapters();

					chapter.chapter_id = c.getInt(c.getColumnIndex("chapter_id"));
					chapter.chapter_name = c.getString(c.getColumnIndex("chapter_name"));
					chapter.chapter_order = c.getInt(c.getColumnIndex("chapter_order"));
					chapter.chapter_icon = c.getString(c.getColumnIndex("chapter_icon"));

					chapters.add(chapter);
				} while (c.moveToNext());
			}
		}

		return chapters;
	}

	/**
	 * Stores the caller's chapter_id as given; sections and pages refer to chapters through that
	 * same id, and getSectionsByChapter and getPagesByChapter filter on it.
	 */
	public void insertChapters(Chapters chapter) {
		database.execSQL("insert into chapters (chapter_id, chapter_name, chapter_order, chapter_icon) values (?, ?, ?, ?)", new String[]{String.valueOf(chapter.chapter_id), chapter.chapter_name, String.valueOf(chapter.chapter_order), chapter.chapter_icon});
	}

	/**
	 * chapter_id ties the section to its chapter; getSectionsByChapter selects on it and orders by
	 * section_order.
	 */
	public void insertSections(Sections section) {
		database.execSQL("insert into sections (section_id, section_name, section_order, chapter_id) values (?, ?, ?, ?)", new String[]{String.valueOf(section.section_id), section.section_name, String.valueOf(section.section_order), String.valueOf(section.chapter_id)});
	}

	/**
	 * Returns the pathology with this id with every column copied, or an empty Pathologies when
	 * none matches.
	 */
	public Pathologies getPathologie(int id) {
		Pathologies pathologie = new Pathologies();

		Cursor c = database.rawQuery("select * from pathologies where pathologie_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			pathologie.pathologie_id = c.getInt(c.getColumnIndex("pathologie_id"));
			pathologie.pathologie_name = c.getString(c.getColumnIndex("pathologie_name"));
			pathologie.pathologie_description = c.getString(c.getColumnIndex("pathologie_description"));
			pathologie.pathologie_order = c.getInt(c.getColumnIndex("pathologie_order"));
			pathologie.pathologie_linked_pages = c.getString(c.getColumnIndex("pathologie_linked_pages"));
		}

		return pathologie;
	}

	/**
	 * Finds a pathology whose ';'-separated linked page list holds the id. Wrapping the list in
	 * ';' on both ends lets one pattern match the first, middle or last entry whole. For id 12 the
	 * pattern is %;12;%: "3;12;45" becomes ";3;12;45;" and matches, while "112;5" becomes
	 * ";112;5;" and does not. Only the first matching row is used.
	 */
	public Pathologies getPathologieByIDs(int id) {
		Log.e("tag", "----- getPathologieByIDs: " + id);
		Pathologies pathologie = new Pathologies();

		Cursor c = database.rawQuery("SELECT * FROM pathologies WHERE ';' || pathologie_linked_pages || ';' LIKE ?", new String[]{"%;" + id + ";%"});

		if (c.moveToFirst() && c.getCount() > 0) {
			pathologie.pathologie_id = c.getInt(c.getColumnIndex("pathologie_id"));
			pathologie.pathologie_name = c.getString(c.getColumnIndex("pathologie_name"));
			pathologie.pathologie_description = c.getString(c.getColumnIndex("pathologie_description"));
			pathologie.pathologie_order = c.getInt(c.getColumnIndex("pathologie_order"));
			pathologie.pathologie_linked_pages = c.getString(c.getColumnIndex("pathologie_linked_pages"));
		}

		return pathologie;
	}

	/**
	 * Lists pathologies by order but leaves out the description column, so pathologie_description
	 * keeps its default here; getPathologie loads it for one id.
	 */
	public ArrayList<Pathologies> getPathologies() {
		ArrayList<Pathologies> pathologies = new ArrayList<Pathologies>();
		Cursor c = database.rawQuery("select pathologie_id,pathologie_name,pathologie_order,pathologie_linked_pages from pathologies ORDER BY pathologie_order", null);
		if (c.moveToFirst()) {
			do {
				Pathologies pathologie = new Pathologies();

				pathologie.pathologie_id = c.getInt(c.getColumnIndex("pathologie_id"));
				pathologie.pathologie_name = c.getString(c.getColumnIndex("pathologie_name"));
				pathologie.pathologie_order = c.getInt(c.getColumnIndex("pathologie_order"));
				pathologie.pathologie_linked_pages = c.getString(c.getColumnIndex("pathologie_linked_pages"));

				pathologies.add(pathologie);
			} while (c.moveToNext());
		}

		return pathologies;
	}

	/**
	 * pathologie_linked_pages is stored as given. getPathologieByIDs needs ids joined by ';' with
	 * no spaces: ";3; 12;" does not contain ";12;", so a spaced entry like "3; 12" is not found.
	 */
	public void insertPathologies(Pathologies pathologie) {
		database.execSQL("insert into pathologies (pathologie_id, pathologie_name, pathologie_order, pathologie_description, pathologie_linked_pages) values (?, ?, ?, ?, ?)", new String[]{String.valueOf(pathologie.pathologie_id), pathologie.pathologie_name, String.valueOf(pathologie.pathologie_order), pathologie.pathologie_description, pathologie.pathologie_linked_pages});
	}

	/**
	 * All pictures in picture_order; an empty table gives an empty list.
	 */
	public ArrayList<Pictures> getPictures() {
		ArrayList<Pictures> pictures = new ArrayList<Pictures>();
		Cursor c = database.rawQuery("select * from pictures ORDER BY picture_order", null);
		if (c.moveToFirst()) {
			do {
				Pictures picture = new Pictures();

				picture.picture_id = c.getInt(c.getColumnIndex("picture_id"));
				picture.picture_name = c.getString(c.getColumnIndex("picture_name"));
				picture.picture_url = c.getString(c.getColumnIndex("picture_url"));
				picture.picture_order = c.getInt(c.getColumnIndex("picture_order"));

				pictures.add(picture);
			} while (c.moveToNext());
		}

		return pictures;
	}

	/**
	 * Returns the picture with this id, or an empty Pictures when none matches.
	 */
	public Pictures getPicture(int id) {
		Pictures picture = new Pictures();

		Cursor c = database.rawQuery("select * from pictures where picture_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			picture.picture_id = c.getInt(c.getColumnIndex("picture_id"));
			picture.picture_name = c.getString(c.getColumnIndex("picture_name"));
			picture.picture_url = c.getString(c.getColumnIndex("picture_url"));
			picture.picture_order = c.getInt(c.getColumnIndex("picture_order"));
		}

		return picture;
	}

	/**
	 * Looks a picture up by an exact match on its stored picture_url; when several rows share it,
	 * only the first is used. An unknown name gives an empty Pictures.
	 */
	public Pictures getPictureByFilename(String filename) {
		Pictures picture = new Pictures();

		Cursor c = database.rawQuery("select * from pictures where picture_url=?", new String[]{String.valueOf(filename)});

		if (c.moveToFirst() && c.getCount() > 0) {
			picture.picture_id = c.getInt(c.getColumnIndex("picture_id"));
			picture.picture_name = c.getString(c.getColumnIndex("picture_name"));
			picture.picture_url = c.getString(c.getColumnIndex("picture_url"));
			picture.picture_order = c.getInt(c.getColumnIndex("picture_order"));
		}

		return picture;
	}

	public void insertPictures(Pictures picture) {
		database.execSQL("insert into pictures (picture_id, picture_name, picture_order, picture_url) values (?, ?, ?, ?)", new String[]{String.valueOf(picture.picture_id), picture.picture_name, String.valueOf(picture.picture_order), picture.picture_url});

	}

	/**
	 * All videos in video_order; an empty table gives an empty list.
	 */
	public ArrayList<Videos> getVideos() {
		ArrayList<Videos> videos = new ArrayList<Videos>();
		Cursor c = database.rawQuery("select * from videos ORDER BY video_order", null);
		if (c.moveToFirst()) {
			do {
				Videos video = new Videos();

				video.video_id = c.getInt(c.getColumnIndex("video_id"));
				video.video_name = c.getString(c.getColumnIndex("video_name"));
				video.video_url = c.getString(c.getColumnIndex("video_url"));
				video.video_order = c.getInt(c.getColumnIndex("video_order"));

				videos.add(video);
			} while (c.moveToNext());
		}

		return videos;
	}

	/**
	 * Returns the video with this id, or an empty Videos when none matches.
	 */
	public Videos getVideo(int id) {
		Videos video = new Videos();

		Cursor c = database.rawQuery("select * from videos where video_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			video.video_id = c.getInt(c.getColumnIndex("video_id"));
			video.video_name = c.getString(c.getColumnIndex("video_name"));
			video.video_url = c.getString(c.getColumnIndex("video_url"));
			video.video_order = c.getInt(c.getColumnIndex("video_order"));
		}

		return video;
	}

	public void insertVideos(Videos video) {
		database.execSQL("insert into videos (video_id, video_name, video_order, video_url) values (?, ?, ?, ?)", new String[]{String.valueOf(video.video_id), video.video_name, String.valueOf(video.video_order), video.video_url});
	}

	/**
	 * Reads the files table in file_order into Files objects.
	 */
	public ArrayList<Files> getDocuments() {
		ArrayList<Files> files = new ArrayList<Files>();
		Cursor c = database.rawQuery("select * from files ORDER BY file_order", null);
		if (c.moveToFirst()) {
			do {
				Files file = new Files();

				file.file_id = c.getInt(c.getColumnIndex("file_id"));
				file.file_name = c.getString(c.getColumnIndex("file_name"));
				file.file_url = c.getString(c.getColumnIndex("file_url"));
				file.file_order = c.getInt(c.getColumnIndex("file_order"));

				files.add(file);
			} while (c.moveToNext());
		}

		return files;
	}

	/**
	 * Returns the file row with this id, or an empty Files when none matches.
	 */
	public Files getDocument(int id) {
		Files file = new Files();

		Cursor c = database.rawQuery("select * from files where file_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			file.file_id = c.getInt(c.getColumnIndex("file_id"));
			file.file_name = c.getString(c.getColumnIndex("file_name"));
			file.file_url = c.getString(c.getColumnIndex("file_url"));
			file.file_order = c.getInt(c.getColumnIndex("file_order"));
		}

		return file;
	}

	public void insertFiles(Files file) {
		database.execSQL("insert into files (file_id, file_name, file_order, file_url) values (?, ?, ?, ?)", new String[]{String.valueOf(file.file_id), file.file_name, String.valueOf(file.file_order), file.file_url});
	}

	/**
	 * Sections of one chapter in section_order. chapter_id is not in the select list, so each
	 * section takes it from the argument.
	 */
	public ArrayList<Sections> getSectionsByChapter(int chapter_id) {
		ArrayList<Sections> sections = new ArrayList<Sections>();
		Cursor c = database.rawQuery("select section_id, section_name,section_order from sections WHERE chapter_id=? ORDER BY section_order", new String[]{String.valueOf(chapter_id)});
		if (c.moveToFirst()) {
			do {
				Sections section = new Sections();

				section.section_id = c.getInt(c.getColumnIndex("section_id"));
				section.section_name = c.getString(c.getColumnIndex("section_name"));
				section.section_order = c.getInt(c.getColumnIndex("section_order"));
				section.chapter_id = chapter_id;

				sections.add(section);
			} while (c.moveToNext());
		}

		return sections;
	}

	/**
	 * Returns the same rows and fields as getPagesByChapterAndSection, in the same order.
	 */
	public ArrayList<Object> getPagesByChapterAndSectionObject(int chapter_id, int section_id) {
		ArrayList<Object> pages = new ArrayList<Object>();
		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from pages p LEFT JOIN sections s ON s.section_id = p.section_id WHERE p.chapter_id=? AND s.section_id=?" +
				"ORDER BY s.section_order,p.page_order", new String[]{String.valueOf(chapter_id), String.valueOf(section_id)});
		database.rawQuery("select page_id,page_name,p.page_order,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from pages p LEFT JOIN sections s ON s.section_id = p.section_id WHERE p.chapter_id=? AND s.section_id=?" +
				"ORDER BY s.section_order,p.page_order", new String[]{String.valueOf(chapter_id), String.valueOf(section_id)}).close();
		if (c.moveToFirst()) {
			do {
				Pages page = new Pages();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.section_name = c.getString(c.getColumnIndex("section_name"));
				page.section_order = c.getInt(c.getColumnIndex("section_order"));
				page.type = 0;
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_editor = c.getString(c.getColumnIndex("page_editor"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));

				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Pages of one section in one chapter. Although the join is LEFT, the WHERE on s.section_id
	 * drops pages with no matching section row. All rows share one section_order, so page_order
	 * decides the order, and type is 0 for every page.
	 */
	public ArrayList<Object> getPagesByChapterAndSection(int chapter_id, int section_id) {
		ArrayList<Object> pages = new ArrayList<Object>();
		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from pages p LEFT JOIN sections s ON s.section_id = p.section_id WHERE p.chapter_id=? AND s.section_id=?" +
				"ORDER BY s.section_order,p.page_order", new String[]{String.valueOf(chapter_id), String.valueOf(section_id)});
		if (c.moveToFirst()) {
			do {
				Pages page = new Pages();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.section_name = c.getString(c.getColumnIndex("section_name"));
				page.section_order = c.getInt(c.getColumnIndex("section_order"));
				page.type = 0;
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_editor = c.getString(c.getColumnIndex("page_editor"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));

				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Pages of one chapter across its sections, ordered by section and then page. The LEFT JOIN
	 * keeps pages whose section row is missing; their section_name reads as null and, since SQLite
	 * sorts NULL before other values, those pages come first.
	 */
	public ArrayList<Pages> getPagesByChapter(int chapter_id) {
		ArrayList<Pages> pages = new ArrayList<Pages>();
		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from pages p LEFT JOIN sections s ON s.section_id = p.section_id WHERE p.chapter_id=? " +
				"ORDER BY s.section_order,p.page_order", new String[]{String.valueOf(chapter_id)});
		if (c.moveToFirst()) {
			do {
				Pages page = new Pages();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.section_name = c.getString(c.getColumnIndex("section_name"));
				page.section_order = c.getInt(c.getColumnIndex("section_order"));
				page.type = 0;
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_editor = c.getString(c.getColumnIndex("page_editor"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));

				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Matches the text in page name, page content or section name. LIKE in SQLite ignores case for
	 * ASCII letters only, so "foie" finds "Foie" but "e" does not find "É", and a '%' or '_' typed
	 * by the user acts as a wildcard. The comma join keeps only pages that have a section row.
	 */
	public ArrayList<Pages> getPagesBySearch(String search) {
		ArrayList<Pages> pages = new ArrayList<Pages>();

		// The search is wrapped for a substring match, e.g. "dos" gives %dos%.
		String pattern = "%" + search + "%";
		// One argument per LIKE placeholder
		String[] args = new String[]{pattern, pattern, pattern};

		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.page_content,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from sections s, pages p WHERE s.section_id=p.section_id" +
				" AND (" +
				"p.page_name LIKE ?" +
				" OR p.page_content LIKE ?" +
				" OR s.section_name LIKE ?" +
				" )" +
				"ORDER BY s.section_order,p.page_order,p.page_id", args);

		if (c.moveToFirst()) {
			do {
				Pages page = new Pages();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.page_content = c.getString(c.getColumnIndex("page_content"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.section_name = c.getString(c.getColumnIndex("section_name"));
				page.section_order = c.getInt(c.getColumnIndex("section_order"));
				page.type = 0;
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_editor = c.getString(c.getColumnIndex("page_editor"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));
				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Loads one full page, including content, origin and share text that the list queries leave
	 * out. The section and chapter names come through two LEFT JOINs, with the chapter reached
	 * through the section's chapter_id, so the page is still returned when either is missing. An
	 * unknown id gives an empty Pages.
	 */
	public Pages getPage(int id) {
		Pages page = new Pages();

		Cursor c = database.rawQuery("select * from pages p LEFT JOIN sections s ON s.section_id = p.section_id LEFT JOIN chapters c ON c.chapter_id = s.chapter_id where page_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			page.page_id = c.getInt(c.getColumnIndex("page_id"));
			page.page_name = c.getString(c.getColumnIndex("page_name"));
			page.page_content = c.getString(c.getColumnIndex("page_content"));
			page.page_order = c.getInt(c.getColumnIndex("page_order"));
			page.section_name = c.getString(c.getColumnIndex("section_name"));
			page.section_id = c.getInt(c.getColumnIndex("section_id"));
			page.chapter_name = c.getString(c.getColumnIndex("chapter_name"));
			page.chapter_id = c.getInt(c.getColumnIndex("chapter_id"));
			page.page_origin = c.getString(c.getColumnIndex("page_origin"));
			page.page_share = c.getString(c.getColumnIndex("page_share"));
			page.page_update = c.getString(c.getColumnIndex("page_update"));
			page.page_editor = c.getString(c.getColumnIndex("page_editor"));
			page.page_slug = c.getString(c.getColumnIndex("page_slug"));
		}

		return page;
	}

	/**
	 * Loads one pathology page by id from pagespathologies. There is no section join, so
	 * section_name and section_order keep their defaults; getFavoris uses this for favourites of
	 * type PagesPathologies. An unknown id gives an empty PagesPathologies.
	 */
	public PagesPathologies getPagePathologie(int id) {

		Log.e("tg", "---------- getPagePathologie, ID= " + id);

		PagesPathologies page = new PagesPathologies();


		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id, p.page_update, p.page_editor, p.page_slug, p.page_content from pagespathologies p WHERE p.page_id=? ORDER BY p.page_order", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			page.page_id = c.getInt(c.getColumnIndex("page_id"));
			page.page_name = c.getString(c.getColumnIndex("page_name"));
			page.page_order = c.getInt(c.getColumnIndex("page_order"));
			page.section_id = c.getInt(c.getColumnIndex("section_id"));
			page.type = 0;
			page.page_update = c.getString(c.getColumnIndex("page_update"));
			page.page_content = c.getString(c.getColumnIndex("page_content"));
			page.page_slug = c.getString(c.getColumnIndex("page_slug"));
		}

		return page;
	}

	/**
	 * Takes ids as comma-separated text, e.g. "4, 9,,17", and binds each id to its own
	 * placeholder, giving IN (?,?,?) with 4, 9 and 17. Rows come back in page_order, not in the
	 * order of the list, and ids with no row are simply absent.
	 */
	public ArrayList<PagesPathologies> getPagesPathologiesByPageIDs(String ids) {
		ArrayList<PagesPathologies> pages = new ArrayList<PagesPathologies>();
		String[] idArgs = splitIds(ids);
		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id, p.page_update, p.page_editor, p.page_slug, p.page_content from pagespathologies p WHERE p.page_id IN (" + placeholders(idArgs.length) + ") ORDER BY p.page_order", idArgs);

		if (c.moveToFirst()) {
			do {
				PagesPathologies page = new PagesPathologies();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.type = 0;

				try {
					String content = c.getString(c.getColumnIndex("page_content"));
					Log.e("tag", "-------TEST, content: " + content);
				} catch (Exception ex) {
				}

				// page_content is read here into the model; the read inside the try above is only
				// logged.
				page.page_content = c.getString(c.getColumnIndex("page_content"));
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));
				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Uses the same id handling as getPagesPathologiesByPageIDs, but reads pages with their
	 * section data. A page without a section row is kept by the LEFT JOIN and, with a NULL
	 * section_order, sorts first.
	 */
	public ArrayList<Object> getPagesByPageIDs(String ids) {
		ArrayList<Object> pages = new ArrayList<Object>();
		String[] idArgs = splitIds(ids);
		// Same order as getPagesBySearch, page_id last, so that the search's suggestions and the
		// pages of their ids come in one order (sections of different chapters share an order).
		Cursor c = database.rawQuery("select page_id,page_name,p.page_order,p.section_id,s.section_order,s.section_name, p.page_update, p.page_editor, p.page_slug from pages p LEFT JOIN sections s ON s.section_id = p.section_id WHERE p.page_id IN (" + placeholders(idArgs.length) + ")" +
				" ORDER BY s.section_order,p.page_order,p.page_id", idArgs);
		if (c.moveToFirst()) {
			do {
				Pages page = new Pages();

				page.page_id = c.getInt(c.getColumnIndex("page_id"));
				page.page_name = c.getString(c.getColumnIndex("page_name"));
				page.page_order = c.getInt(c.getColumnIndex("page_order"));
				page.section_id = c.getInt(c.getColumnIndex("section_id"));
				page.section_name = c.getString(c.getColumnIndex("section_name"));
				page.section_order = c.getInt(c.getColumnIndex("section_order"));
				page.type = 0;
				page.page_update = c.getString(c.getColumnIndex("page_update"));
				page.page_editor = c.getString(c.getColumnIndex("page_editor"));
				page.page_slug = c.getString(c.getColumnIndex("page_slug"));

				pages.add(page);
			} while (c.moveToNext());
		}

		return pages;
	}

	/**
	 * Rewrites the share text before storing. Each img tag found in page_content is replaced in
	 * page_share, as the same literal text, by "Voir l'illustration : " plus its src. For <img
	 * src="a.png" width="9"> group 2 is a.png, and page_share gets "Voir l'illustration : a.png"
	 * in that tag's place. page_content is stored unchanged and must be non-null, because
	 * Pattern.matcher reads it.
	 */
	public void insertPages(Pages page) {

		// Remove illustration from content
		Pattern p = Pattern.compile("<img (alt=\"\" )?src=\"([^\"']+)\"(.+?)>");
		Matcher m = p.matcher(page.page_content);

		while (m.find()) {
			try {
				String picture = m.group(2);

				// The whole matched tag is replaced as plain text. Any exception here, including
				// one from a null page_share, is swallowed, and that tag stays unchanged in the
				// share text.
				page.page_share = page.page_share.replace(m.group(), "Voir l'illustration : " + picture);

			} catch (Exception ex) {
			}
		}

		// Numbers go through String.valueOf and text fields are bound as they are, so a null text
		// field is stored as SQL NULL.
		database.execSQL("insert into pages (page_id, page_name, chapter_id, section_id, page_order, page_content, page_origin, page_share, page_update, page_editor, page_slug) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new String[]{String.valueOf(page.page_id),
						page.page_name,
						String.valueOf(page.chapter_id),
						String.valueOf(page.section_id),
						String.valueOf(page.page_order),
						page.page_content,
						page.page_origin,
						page.page_share,
						page.page_update,
						page.page_editor,
						page.page_slug});
	}

	/**
	 * Stores a pathology page without origin, share or editor columns. SQLite table names ignore
	 * case, so this writes the pagespathologies table that getPagePathologie and
	 * getPagesPathologiesByPageIDs read.
	 */
	public void insertPagesPathologies(PagesPathologies page) {

		Log.e("tag", "-------- insertpagepathologie, name= " + page.page_name + ", slug= " + page.page_slug + ", content= " + page.page_content);

		database.execSQL("insert into pagesPathologies (page_id, page_name, chapter_id, section_id, page_order, page_content, page_update, page_slug) values (?, ?, ?, ?, ?, ?, ?, ?)",
				new String[]{String.valueOf(page.page_id),
						page.page_name,
						String.valueOf(page.chapter_id),
						String.valueOf(page.section_id),
						String.valueOf(page.page_order),
						page.page_content,
						page.page_update,
						page.page_slug});
	}

	/**
	 * Lists annexes by page_order without their content; getAnnexe loads the content for one id.
	 */
	public ArrayList<Object> getAnnexesObject() {
		ArrayList<Object> annexes = new ArrayList<Object>();
		Cursor c = database.rawQuery("select * from annexes ORDER BY page_order", null);

		if (c.moveToFirst()) {
			do {
				Annexes annexe = new Annexes();

				annexe.page_id = c.getInt(c.getColumnIndex("page_id"));
				annexe.page_name = c.getString(c.getColumnIndex("page_name"));
				annexe.page_order = c.getInt(c.getColumnIndex("page_order"));
				annexe.section_id = c.getInt(c.getColumnIndex("section_id"));
				annexe.type = 0;
				annexe.page_update = c.getString(c.getColumnIndex("page_update"));
				annexe.page_editor = c.getString(c.getColumnIndex("page_editor"));
				annexe.page_slug = c.getString(c.getColumnIndex("page_slug"));
				annexes.add(annexe);
			} while (c.moveToNext());
		}

		return annexes;
	}

	/**
	 * Loads one annexe by page_id with its content, using only the first matching row. The reads
	 * inside the try only feed the log; the model is filled after it. An unknown id gives an empty
	 * Annexes.
	 */
	public Annexes getAnnexe(int id) {
		Log.e("tg", "---------- getAnnexe, ID= " + id);

		Annexes annexe = new Annexes();
		Cursor c = database.rawQuery("select * from annexes where page_id=?", new String[]{String.valueOf(id)});
		if (c.moveToFirst() && c.getCount() > 0) {
			try {
				int pid = c.getInt(c.getColumnIndex("page_id"));
				String pname = c.getString(c.getColumnIndex("page_name"));

				Log.e("tg", "---------- getAnnexe, moveFirst, page_id= " + pid);
				Log.e("tg", "---------- getAnnexe, moveFirst, page_name= " + pname);
			} catch (Exception ex) {
			}
			annexe.page_id = c.getInt(c.getColumnIndex("page_id"));
			annexe.page_name = c.getString(c.getColumnIndex("page_name"));
			annexe.page_slug = c.getString(c.getColumnIndex("page_slug"));
			annexe.page_update = c.getString(c.getColumnIndex("page_update"));
			annexe.page_editor = c.getString(c.getColumnIndex("page_editor"));
			annexe.page_content = c.getString(c.getColumnIndex("page_content"));
		}

		return annexe;
	}

	/**
	 * Applies the same share rewrite as insertPages. Here group 2 is read outside the try, which
	 * cannot fail, because that group is not optional and is always present in a match.
	 */
	public void insertAnnexes(Annexes annexe) {

		// Remove illustration from content
		Pattern p = Pattern.compile("<img (alt=\"\" )?src=\"([^\"']+)\"(.+?)>");
		Matcher m = p.matcher(annexe.page_content);

		while (m.find()) {
			String picture = m.group(2);
			try {
				annexe.page_share = annexe.page_share.replace(m.group(), "Voir l'illustration : " + picture);
			} catch (Exception ex) {
			}
		}

		database.execSQL("insert into annexes (page_id, page_name, chapter_id, section_id, page_order, page_content, page_origin, page_share, page_update, page_editor, page_slug) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
				new String[]{String.valueOf(annexe.page_id),
						annexe.page_name,
						String.valueOf(annexe.chapter_id),
						String.valueOf(annexe.section_id),
						String.valueOf(annexe.page_order),
						annexe.page_content,
						annexe.page_origin,
						annexe.page_share,
						annexe.page_update,
						annexe.page_editor,
						annexe.page_slug});
	}

	/**
	 * On DRUPAL only the two other pages with the fixed ids listed are returned; elsewhere every
	 * row is returned. Both paths order by other_page_order.
	 */
	public ArrayList<Object> getOtherPages() {
		ArrayList<Object> other = new ArrayList<Object>();

		Cursor c = null;

		if (AppConstant.currentEnv == AppConstant.EnvType.DRUPAL)
			c = database.rawQuery("select * from other_pages where other_page_id in (?,?) ORDER BY other_page_order", new String[]{"153", "468"});
		else
			c = database.rawQuery("select * from other_pages ORDER BY other_page_order", null);

		if (c != null) {
			if (c.moveToFirst()) {
				do {
					Other_pages otherpage = new Other_pages();

					otherpage.other_page_id = c.getInt(c.getColumnIndex("other_page_id"));
					otherpage.other_page_name = c.getString(c.getColumnIndex("other_page_name"));
					otherpage.other_page_content = c.getString(c.getColumnIndex("other_page_content"));
					otherpage.other_page_order = c.getInt(c.getColumnIndex("other_page_order"));
					otherpage.page_slug = c.getString(c.getColumnIndex("page_slug"));
					other.add(otherpage);
				} while (c.moveToNext());
			}
		}

		return other;
	}

	/**
	 * Finds the page by the exact name "Mentions légales". '=' compares with the default binary
	 * collation, so accent and case must match. When no row matches, an empty Other_pages is
	 * returned.
	 */
	public Other_pages getMentionsLegales() {
		Other_pages other_page = new Other_pages();

		Cursor c = database.rawQuery("select * from other_pages where other_page_name=?", new String[]{"Mentions légales"});

		if (c.moveToFirst() && c.getCount() > 0) {
			other_page.other_page_id = c.getInt(c.getColumnIndex("other_page_id"));
			other_page.other_page_name = c.getString(c.getColumnIndex("other_page_name"));
			other_page.other_page_content = c.getString(c.getColumnIndex("other_page_content"));
			other_page.other_page_order = c.getInt(c.getColumnIndex("other_page_order"));
			other_page.page_slug = c.getString(c.getColumnIndex("page_slug"));
		}

		return other_page;
	}

	/**
	 * Returns the other page with this id, or an empty Other_pages when none matches.
	 */
	public Other_pages getOtherPage(int id) {
		Other_pages other_page = new Other_pages();

		Cursor c = database.rawQuery("select * from other_pages where other_page_id=?", new String[]{String.valueOf(id)});

		if (c.moveToFirst() && c.getCount() > 0) {
			other_page.other_page_id = c.getInt(c.getColumnIndex("other_page_id"));
			other_page.other_page_name = c.getString(c.getColumnIndex("other_page_name"));
			other_page.other_page_content = c.getString(c.getColumnIndex("other_page_content"));
			other_page.other_page_order = c.getInt(c.getColumnIndex("other_page_order"));
			other_page.page_slug = c.getString(c.getColumnIndex("page_slug"));
		}

		return other_page;
	}

	public void insertOther_pages(Other_pages other_page) {
		// Both Ordre and other_page_order are stored. String.valueOf stores a null page_slug as
		// the text "null", while a null name or content binds as SQL NULL.
		database.execSQL("insert into other_pages (other_page_id, other_page_name, other_page_content, Ordre, other_page_order, page_slug) values (?, ?, ?, ?, ?, ?)", new String[]{String.valueOf(other_page.other_page_id), other_page.other_page_name, other_page.other_page_content, String.valueOf(other_page.Ordre), String.valueOf(other_page.other_page_order), String.valueOf(other_page.page_slug)});
	}

	/**
	 * Closes the shared handle. Later calls on this instance fail because nothing reopens it, so a
	 * new MyDatabase is needed afterwards.
	 */
	public void closeDB() {
		database.close();
	}

	/**
	 * Splits on commas, trims each piece and drops empty pieces: " 3, 7,,12 " gives 3, 7 and 12,
	 * and "" gives an empty array. A null string throws on split.
	 */
	private static String[] splitIds(String ids) {
		ArrayList<String> values = new ArrayList<String>();
		for (String id : ids.split(",")) {
			String trimmed = id.trim();
			if (!trimmed.isEmpty())
				values.add(trimmed);
		}
		return values.toArray(new String[0]);
	}

	/**
	 * Joins count question marks with commas, e.g. 3 gives "?,?,?" and 0 gives "". The callers
	 * pass the length of the splitIds array, so placeholders and bound ids always agree in number.
	 */
	private static String placeholders(int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(',');
			sb.append('?');
		}
		return sb.toString();
	}
}
