/*
 * Shows one of several browsable lists, chosen by the data type given before the view is built:
 * calculations, other pages, info pages, pathologies, manual sections, media or favorites.
 * onCreateView binds the views, sets the header, then either fills the flat ListView from a
 * database query or builds a grouped map with getAllDatas for the ExpandableListView. A tap builds
 * a detail fragment, configures it through setters and hands it to MainActivity. getAllDatas also
 * fills lookup maps (section ids, pathology page id strings, favorite positions) that the click
 * handlers read later, so both run within the same onCreateView. onResume highlights the matching
 * menu entry and onStop closes the timed Flurry events.
 */
package com.misavo.mpo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.misavo.mpo.MPO;
import com.misavo.mpo.MainActivity;
import com.misavo.mpo.R;
import com.misavo.mpo.adapters.CalculsAdapter;
import com.misavo.mpo.adapters.ExpandableListAdapter;
import com.misavo.mpo.adapters.ListDataAdapter;
import com.misavo.mpo.fonts.DinBoldTextView;
import com.misavo.mpo.helpers.AppConstant;
import com.misavo.mpo.helpers.Utils;
import com.misavo.mpo.models.Annexes;
import com.misavo.mpo.models.Files;
import com.misavo.mpo.models.Pages;
import com.misavo.mpo.models.PagesPathologies;
import com.misavo.mpo.models.Pathologies;
import com.misavo.mpo.models.Pictures;
import com.misavo.mpo.models.Sections;
import com.misavo.mpo.models.Videos;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FragmentDataList extends Fragment {

	private View mainView;

	private ExpandableListView expandableListView;
	private ListView listView;

	private DinBoldTextView uiTitle;
	private ImageView uiHide,uiImage;

	private String[] calculs;
	private String[] mMediaTitles;

	/**
	 * Selects the branch taken in onCreateView, getAllDatas, setTitle, onResume and onStop; left
	 * null, it matches no type, so onCreateView takes its final branch and getAllDatas returns an
	 * empty map.
	 */
	Utils.DataTypes _mTypeData;// type of data

	//::: PATHOLOGIES, IMAGES, VIDEOS, DOCUMENTS
	List<String> expandableListTitle;
	/**
	 * A LinkedHashMap keeps groups in insertion order, so the title list copied from its keySet
	 * gives group positions in that same order; the click handlers find a child by looking up the
	 * title at groupPosition in this map.
	 */
	LinkedHashMap<String, List<Object>> expandableListDetail;
	ExpandableListAdapter expandableListAdapter;

	//:::: CHAPTERS, SECTIONS
	private ArrayList<Sections> ALLSections = null;
	/**
	 * positionSelected is -1 until a calculation is tapped; the tapped index is stored and handed
	 * to CalculsAdapter when this instance rebuilds its view.
	 */
	private int chapter_id = 0, positionSelected = -1;
	/**
	 * Section name to section id, filled by getAllDatas for MANUEL and read by getManuelSectionId;
	 * if two sections share a name, the later id wins.
	 */
	HashMap<String, Integer> hasmapSection;
	private String chapter_name = null, chapter_icon=null;

	//:::: PATHOLOGIES
	private ArrayList<Pathologies> ALLPathologies = null;
	/**
	 * Pathology name to its linked page ids as one comma-separated string, read by the child-click
	 * handler to tell the pager which pages to show.
	 */
	HashMap<String, String> hasmapPathologie;

	//:::: MEDIA
	private ArrayList<Pictures> ALLPictures = null;
	private ArrayList<Videos> ALLVideos = null;
	private ArrayList<Files> ALLFiles = null;
    private ArrayList<Object> ALLServices = null,ALLInfos = null;

    //:::: FAVORITES
	private ArrayList<Object> ALLFavorites = null;
	/**
	 * hasmapFavorites keeps the joined id string under "ids", hasmapFavoritesPosition maps a page
	 * id to its index across all favorite groups, and hasmapListFavorites keeps the flat favorite
	 * list under "liste".
	 */
	HashMap<String, String> hasmapFavorites;
	HashMap<Integer, Integer> hasmapFavoritesPosition;
	HashMap<String, List<Object>> hasmapListFavorites;

    /**
     * Android recreates fragments through a public no-argument constructor, so any configuration
     * goes through the setters below.
     */
    public FragmentDataList() {

	}

	/**
	 * Has to be called before the view is created, since onCreateView reads the type once to
	 * decide which list to build.
	 */
	public void setDataType(Utils.DataTypes _type){
		_mTypeData=_type;
	}

	public void setChapterId(int chapter_id) {
		this.chapter_id = chapter_id;
	}

	public void setChapterName(String chapter_name) {
		this.chapter_name = chapter_name;
	}

	public void setChapterIcon(String chapter_icon) {
		this.chapter_icon = chapter_icon;
	}

	/**
	 * A recreated fragment comes back through the no-argument constructor, so what the setters
	 * gave is saved and restored here.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			_mTypeData = (Utils.DataTypes) savedInstanceState.getSerializable("type");
			chapter_id = savedInstanceState.getInt("chapter_id");
			chapter_name = savedInstanceState.getString("chapter_name");
			chapter_icon = savedInstanceState.getString("chapter_icon");
		}
	}

	/**
	 * Uses the same keys that onCreate reads back, so type and chapter survive recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("type", _mTypeData);
		outState.putInt("chapter_id", chapter_id);
		outState.putString("chapter_name", chapter_name);
		outState.putString("chapter_icon", chapter_icon);
	}



	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		mainView = inflater.inflate(R.layout.fragment_data_list, container, false);
		initialize(mainView);
		setTitle();
		Log.e("tag", "------------------------ TYPE= "+_mTypeData);
		// Calculations come from a string array resource, not the database, and use the flat list.
		if(_mTypeData== Utils.DataTypes.CALCUL){
			calculs = getResources().getStringArray(R.array.calculs);
			listView.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);

			Map<String, String> articleParams = new HashMap<String, String>();
			// The third argument marks this as a timed event; onStop ends it by the same name.
			FlurryAgent.logEvent("Liste des calculs", articleParams,true);

			CalculsAdapter adapter = new CalculsAdapter(getActivity().getBaseContext(), getActivity(),calculs,positionSelected);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Kept so the adapter can mark this row when the list is shown again.
					positionSelected=position;
					FragmentViewPagerCalcul fragmentViewPagerCalcul = new FragmentViewPagerCalcul();
					fragmentViewPagerCalcul.setCurrentPosition(position);
					((MainActivity)getActivity()).goToFragmentWithAnim(fragmentViewPagerCalcul);
				}
			});
		}else if (_mTypeData== Utils.DataTypes.AUTRES){
			// Other pages come from the database as plain objects and are shown flat; the tapped
			// index becomes the pager's start position.
			ALLServices = MPO.getInstance().db.getOtherPages();
			listView.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);

			ListDataAdapter adapter = new ListDataAdapter(getActivity().getBaseContext(), getActivity(),ALLServices);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					FragmentViewPagerOtherPages viewPagerOtherPages = new FragmentViewPagerOtherPages();
					viewPagerOtherPages.setCurrentPosition(position);
					((MainActivity)getActivity()).goToFragment(viewPagerOtherPages);
					((MainActivity)getActivity()).showToolbarHome(true);
				}
			});
		}else if (_mTypeData==Utils.DataTypes.INFOS){
			// The source depends on the environment: under DRUPAL it is the chapter's pages in the
			// info section, otherwise the annexes; the click handler tests the same constant to
			// choose the matching type and pager.
			if (AppConstant.currentEnv == AppConstant.EnvType.DRUPAL) {
				ALLInfos = MPO.getInstance().db.getPagesByChapterAndSectionObject(chapter_id,Utils.INFOS_SECTION_ID);
			}else{
				ALLInfos = MPO.getInstance().db.getAnnexesObject();
			}
			listView.setVisibility(View.VISIBLE);
			expandableListView.setVisibility(View.GONE);
			Log.e("tag", "allinfos size= "+ALLInfos.size());
			ListDataAdapter adapter = new ListDataAdapter(getActivity().getBaseContext(), getActivity(),ALLInfos);
			listView.setAdapter(adapter);

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					if (AppConstant.currentEnv == AppConstant.EnvType.DRUPAL) {
						Pages mPage = null;
						if(ALLInfos.get(position) instanceof Pages )
							mPage = (Pages) ALLInfos.get(position);
						FragmentViewPagerPages viewPagerPages = new FragmentViewPagerPages();
						viewPagerPages.setCurrentPosition(position);
						viewPagerPages.setPageId(mPage.page_id);
						viewPagerPages.setChapterId(chapter_id);
						viewPagerPages.setSectionId(Utils.INFOS_SECTION_ID);
						viewPagerPages.setChapterName(chapter_name);
						((MainActivity) getActivity()).goToFragment(viewPagerPages);
						((MainActivity) getActivity()).showToolbarHome(true);

					}else{
						Annexes mAnnexe = null;
						if(ALLInfos.get(position) instanceof Annexes )
							mAnnexe = (Annexes) ALLInfos.get(position);
						FragmentViewPagerAnnexes viewPagerAnnexes = new FragmentViewPagerAnnexes();
						viewPagerAnnexes.setCurrentPosition(position);
						viewPagerAnnexes.setPageId(mAnnexe.page_id);
						viewPagerAnnexes.setChapterId(chapter_id);
						viewPagerAnnexes.setSectionId(Utils.INFOS_SECTION_ID);
						viewPagerAnnexes.setChapterName(chapter_name);
						((MainActivity) getActivity()).goToFragment(viewPagerAnnexes);
						((MainActivity) getActivity()).showToolbarHome(true);
					}
				}
			});
		}else if (_mTypeData== Utils.DataTypes.PATHOLOGIE){
			// Pathologies are grouped by pathology name, each group listing the pages linked to
			// it.
			listView.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);

			//:::: init data
			expandableListDetail = getAllDatas();
			expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
			expandableListAdapter = new ExpandableListAdapter(getContext(), expandableListTitle,expandableListDetail,_mTypeData);
			expandableListView.setAdapter(expandableListAdapter);

			expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {

				}
			});
			expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {

				}
			});
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

					PagesPathologies mPathologiePages = null;

					if(expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition) instanceof PagesPathologies)
						mPathologiePages = (PagesPathologies) expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);

					FragmentViewPagerPathologies viewPagerPathologies = new FragmentViewPagerPathologies();

					// The pager gets the group title as its chapter name, the child index as its
					// start position and, from hasmapPathologie, the id string stored under that
					// same title.
					viewPagerPathologies.setChapterName(expandableListTitle.get(groupPosition));
					viewPagerPathologies.setCurrentPosition(childPosition);
					viewPagerPathologies.setPageIds(hasmapPathologie.get(expandableListTitle.get(groupPosition)));

					((MainActivity) getActivity()).goToFragment(viewPagerPathologies);

					((MainActivity) getActivity()).showToolbarHome(true);

					// Returning false reports the click as not consumed by this listener.
					return false;
				}
			});
		}else {
			// Reached for MANUEL, MEDIAS and FAVORIS, and for a type that matches none of the
			// earlier branches.
			listView.setVisibility(View.GONE);
			expandableListView.setVisibility(View.VISIBLE);
			//:::: init data
			expandableListDetail = getAllDatas();
			expandableListTitle = new ArrayList<String>(expandableListDetail.keySet());
			expandableListAdapter = new ExpandableListAdapter(getContext(), expandableListTitle,expandableListDetail,_mTypeData);
			expandableListView.setAdapter(expandableListAdapter);
			expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {

				}
			});
			expandableListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
				@Override
				public void onGroupCollapse(int groupPosition) {
				}
			});
			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {

					Pages mPage = null;
					Pictures mImage = null;
					Videos mVideo = null;
					Files mDocuments = null;

					// The child's class decides which one of the four locals is set; the others
					// stay null and steer the branches below.
					if (expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition) instanceof Pages) {
						mPage = (Pages) expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
						Log.e("tag","child, name= "+mPage.page_name);
						Log.e("tag","child, section= "+mPage.section_name);

					}else if (expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition) instanceof Pictures)
						mImage = (Pictures) expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
					else if (expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition) instanceof Videos)
						mVideo = (Videos) expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
					else if (expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition) instanceof Files) {
						mDocuments = (Files) expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
						Gson gson = new Gson();
						String documentJson = gson.toJson(mDocuments);
						Log.e("tag","------------ doc selected: "+documentJson);
					}

					// A default pager that the MANUEL and FAVORIS branches replace and configure
					// before it is shown.
					FragmentViewPagerPages viewPagerPages = new FragmentViewPagerPages();
					// Media opens a viewer for the child's kind and returns at once; a child of
					// none of the three kinds opens nothing.
					if (_mTypeData==Utils.DataTypes.MEDIAS) {
						if (mImage!=null) {
							FragmentMediaImages mediaImages = new FragmentMediaImages();
							mediaImages.setImg(mImage.picture_url);
							mediaImages.setTitle(mImage.picture_name);
							((MainActivity) getActivity()).goToFragment(mediaImages);
							((MainActivity) getActivity()).showToolbarHome(true);
						} else if(mVideo!=null) {
							FragmentMediaVideos mediaVideos = new FragmentMediaVideos();
							mediaVideos.setUrl(mVideo.video_url);
							mediaVideos.setTitle(mVideo.video_name);
							((MainActivity) getActivity()).goToFragment(mediaVideos);
							((MainActivity) getActivity()).showToolbarHome(true);
						}else if(mDocuments!=null) {
							FragmentMediaDocuments mediaDocuments = new FragmentMediaDocuments();
							mediaDocuments.setTitle(mDocuments.file_name);
							mediaDocuments.setUrl(mDocuments.file_url);
							((MainActivity) getActivity()).goToFragment(mediaDocuments);
							((MainActivity) getActivity()).showToolbarHome(true);
						}
						return false;
					}
					else if(_mTypeData== Utils.DataTypes.MANUEL) {
						// The section id comes from the page's section name through hasmapSection,
						// which getAllDatas filled for this chapter.
						int section_id = getManuelSectionId(mPage.section_name);
						viewPagerPages = new FragmentViewPagerPages();
						viewPagerPages.setCurrentPosition(childPosition);
						viewPagerPages.setChapterName(chapter_name);
						viewPagerPages.setChapterId(chapter_id);
						viewPagerPages.setSectionId(section_id);
					} else if(_mTypeData== Utils.DataTypes.PATHOLOGIE) {

						viewPagerPages = new FragmentViewPagerPages();
						viewPagerPages.setIsPathologies(true);
						viewPagerPages.setCurrentPosition(childPosition);
						viewPagerPages.setPageIds(hasmapPathologie.get(expandableListTitle.get(groupPosition)));

					}else if(_mTypeData== Utils.DataTypes.FAVORIS) {
						viewPagerPages = new FragmentViewPagerPages();
						// The pager is given every favorite as one flat list, so its start
						// position must be an index into that list rather than childPosition.
						viewPagerPages.setPageListFavoris((ArrayList<Object>) hasmapListFavorites.get("liste"));
						if(hasmapFavoritesPosition!=null) {
							// a pathology's page is a PagesPathologies, which leaves mPage null
							Object tapped = expandableListDetail.get(expandableListTitle.get(groupPosition)).get(childPosition);
							// Example: with group A holding two favorites and group B one, tapping
							// B's only child looks up its page id and gets 2.
							int position = hasmapFavoritesPosition.get(tapped instanceof Pages ? ((Pages) tapped).page_id : ((PagesPathologies) tapped).page_id);
							viewPagerPages.setCurrentPosition(position);
						}
						// Flags the pager as opened from favorites.
						viewPagerPages.setFromFavoris(1);
					}

					((MainActivity) getActivity()).goToFragment(viewPagerPages);
					((MainActivity) getActivity()).showToolbarHome(true);
					return false;
				}
			});
		}

		// The hide button behaves like the system back action.
		uiHide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});

		return mainView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {

		// Menu index follows the same numbering as setTitle's icon: 1 calculations, 2 pathologies,
		// 3 media, 4 other pages; MANUEL, INFOS and FAVORIS keep 0.
		int currentPosition=0;
		if(_mTypeData!= Utils.DataTypes.MANUEL) {
			if (_mTypeData== Utils.DataTypes.CALCUL)
				currentPosition = 1;
			else if (_mTypeData== Utils.DataTypes.PATHOLOGIE)
				currentPosition = 2;
			else if (_mTypeData== Utils.DataTypes.MEDIAS)
				currentPosition = 3;
			else if (_mTypeData== Utils.DataTypes.AUTRES)
				currentPosition = 4;
		}
		((MainActivity) getActivity()).setMenuSelected(currentPosition);

		super.onResume();
	}

	@Override
	public void onStop() {

		//**** TRACK FRAGMENT
		if(_mTypeData!= Utils.DataTypes.MANUEL) {
			// Each timed event is ended by its exact name, matching the name used when it was
			// logged.
			if (_mTypeData == Utils.DataTypes.CALCUL)
				FlurryAgent.endTimedEvent("Liste des calculs");
			else if (_mTypeData == Utils.DataTypes.PATHOLOGIE)
				FlurryAgent.endTimedEvent("Liste thérapeutiques");
			else if (_mTypeData == Utils.DataTypes.MEDIAS)
				FlurryAgent.endTimedEvent("Liste medias");
			else if (_mTypeData== Utils.DataTypes.AUTRES)
				FlurryAgent.endTimedEvent("Liste autres pages");
		}

		super.onStop();
	}


	/**
	 * Picks the header text and an icon index by type; the icon is the drawable named "manuel_"
	 * plus the index, e.g. MEDIAS gives "manuel_3" and MANUEL gives "manuel_0".
	 */
	public void setTitle(){
		int position=0;
		String title ="";
		if(_mTypeData== Utils.DataTypes.MANUEL) {
			title = chapter_name;
		}else if(_mTypeData== Utils.DataTypes.CALCUL){
			position=1;
			title = getResources().getString(R.string.sections_1);
		}else if(_mTypeData== Utils.DataTypes.PATHOLOGIE){
			position=2;
			title = getResources().getString(R.string.sections_2);
		}else if(_mTypeData== Utils.DataTypes.MEDIAS){
			position=3;
			title = getResources().getString(R.string.sections_3);
		}else if(_mTypeData== Utils.DataTypes.AUTRES){
			position=4;
			title = getResources().getString(R.string.sections_4);
		}else if(_mTypeData== Utils.DataTypes.INFOS){
			title = getResources().getString(R.string.sections_5);
		}else if(_mTypeData== Utils.DataTypes.FAVORIS) {
			title = getResources().getString(R.string.sections_6);
		}

		String mDrawableName = "manuel_"+position;
		// getIdentifier returns 0 when no drawable with that name exists in the app package.
		int resID = getActivity().getResources().getIdentifier(mDrawableName , "drawable", getActivity().getPackageName());
		uiImage.setImageResource(resID);

		uiTitle.setText(title);
	}

	/**
	 * The name must be a key stored by the MANUEL load in getAllDatas; otherwise get returns null
	 * and unboxing it throws NullPointerException.
	 */
	public int getManuelSectionId(String section){
		return  hasmapSection.get(section);
	}

	/**
	 * Builds the group-title to children map for the grouped types and, as a side effect, fills
	 * the lookup fields that the click handlers need; other types get an empty map.
	 */
	public LinkedHashMap<String, List<Object>> getAllDatas(){
		LinkedHashMap<String, List<Object>> expandableListDetail = new LinkedHashMap<String, List<Object>>();
		if(_mTypeData == Utils.DataTypes.MANUEL){

			ALLSections = MPO.getInstance().db.getSectionsByChapter(chapter_id);
			hasmapSection = new HashMap<String, Integer>();

			// One group per section of the chapter, in the order the query returns them, each
			// holding that section's pages.
			for (Sections section : ALLSections) {
				hasmapSection.put(section.section_name,section.section_id);
				ArrayList<Object> ALLPages = MPO.getInstance().db.getPagesByChapterAndSection(chapter_id,section.section_id);

				// A section without pages still gets an empty group, so every section title is
				// listed.
				if(ALLPages==null ||ALLPages.size()==0) {
					expandableListDetail.put(section.section_name, new ArrayList<Object>());
				}else
					expandableListDetail.put(section.section_name, ALLPages);
			}
		}else if (_mTypeData==Utils.DataTypes.PATHOLOGIE){
			ALLPathologies = MPO.getInstance().db.getPathologies();
			hasmapPathologie = new HashMap<String, String>();

			Log.e("tag", "ALLPathologies size= "+ALLPathologies.size());
			for (Pathologies patho : ALLPathologies) {
				String page_ids = "";
				if(patho.pathologie_linked_pages!=null){
					// Semicolon-separated ids become comma-separated, e.g. "12;15;20" becomes
					// "12,15,20"; a pathology with no linked pages keeps "".
					page_ids = patho.pathologie_linked_pages.replace(";",",");
				}
				hasmapPathologie.put(patho.pathologie_name, page_ids);
				Log.i("tag", "--------------- page_ids: "+page_ids);
				ArrayList<PagesPathologies> allPages = MPO.getInstance().db.getPagesPathologiesByPageIDs(page_ids);
				// As with sections, a pathology with no pages keeps an empty group.
				if (allPages == null || allPages.size() == 0) {
					expandableListDetail.put(patho.pathologie_name, new ArrayList<Object>());
				} else
					expandableListDetail.put(patho.pathologie_name, (List) allPages);
			}
		}else if(_mTypeData == Utils.DataTypes.MEDIAS){
			// The three group titles come from the media array by index: 0 images, 1 videos, 2
			// documents, so it needs at least three entries.
			mMediaTitles = getResources().getStringArray(R.array.media);

			//::: IMAGES
			ALLPictures = MPO.getInstance().db.getPictures();
			//******** ADD TO LIST
			expandableListDetail.put(mMediaTitles[0], (List) ALLPictures);

			//::: VIDEOS
			ALLVideos = MPO.getInstance().db.getVideos();
			//******* ADD TO LIST
			expandableListDetail.put(mMediaTitles[1], (List) ALLVideos);

			//::: DOCUMENTS
			ALLFiles = MPO.getInstance().db.getDocuments();
			//******* ADD TO LIST
			expandableListDetail.put(mMediaTitles[2], (List) ALLFiles);

		}else if(_mTypeData == Utils.DataTypes.FAVORIS){
			Log.e("tag", "favoris");
			ALLFavorites = MPO.getInstance().db.getFavoris();
			hasmapFavorites = new HashMap<String, String>();
			hasmapFavoritesPosition = new HashMap<Integer, Integer>();
			hasmapListFavorites = new HashMap<String, List<Object>>();

			HashMap<String, List<Object>> favorisHashMap = new LinkedHashMap<String, List<Object>>();
			ArrayList<Object> pagesList = new ArrayList<Object>();

			Log.e("tag", "ALLFavorites: "+ALLFavorites.size());
			// Each favorite is filed under a label built from its chapter and section; a pathology
			// page takes its pathology's name as the chapter.
			for (Object p : ALLFavorites) {
				Pages page=null;
				PagesPathologies pathologies=null;

				if(p instanceof Pages){
					page=(Pages)p;
					Log.e("tag", "------------ pages, "+page.page_name);
				}else if(p instanceof PagesPathologies) {
					pathologies = (PagesPathologies) p;
					Log.e("tag", "----------- pathologie, "+pathologies.page_name);
				}

				String sectionname="";
				if(page!=null && page.section_name!=null)
					sectionname = page.section_name;

				String chaptername="";
				if(page!=null && page.chapter_name!=null)
					chaptername = page.chapter_name;

				if(pathologies!=null){
					Pathologies path = MPO.getInstance().db.getPathologieByIDs(pathologies.page_id);
					if(path!=null)
						chaptername = path.pathologie_name;
				}

				Log.e("tag", "--------- favori, sectionname = "+sectionname + ", chaptername= "+chaptername);
				// Labels read "chapter > section" when both exist, e.g. "Cardio > Bilan", or just
				// the chapter; favorites with neither end up in one group keyed by "".
				if(chaptername!=null && !chaptername.isEmpty()) {
					if(!sectionname.isEmpty()) {
						sectionname = chaptername + " > " + sectionname;
					}else
						sectionname = chaptername;
				} else if(sectionname.isEmpty()){
					sectionname="";
				}

				// The first favorite with a label creates that label's list; the LinkedHashMap
				// keeps labels in first-seen order.
				if (!favorisHashMap.containsKey(sectionname)) {
					ArrayList<Object> sectionList = new ArrayList<Object>();
					if(page!=null)
						sectionList.add(page);
					else if(pathologies!=null)
						sectionList.add(pathologies);
					favorisHashMap.put(sectionname, sectionList);
				} else {
					favorisHashMap.get(sectionname).add(page != null ? page : pathologies);
				}
			}

			// i counts across all groups, so each favorite gets its index in the flat order in
			// which the groups are shown.
			int i=0;
			String ids = "";

			for ( Map.Entry<String, List<Object>> entry : favorisHashMap.entrySet()) {
				Log.e("tag", "key= "+entry.getKey());
				List<Object> fPages = new ArrayList<Object>();
				for (Object l : entry.getValue()) {
					if(l instanceof Pages) {
						Pages c = (Pages) l;
						Log.e("tag", i+": Pages value= " + c.page_name);
						c.currentpos=i;
						// Ids are joined with ", ", e.g. pages 4, 9 and 13 give "4, 9, 13".
						if(ids.isEmpty())
							ids += c.page_id;
						else
							ids += ", "+c.page_id;

						// Page id to flat index; if the same id appears twice, the later index
						// wins.
						hasmapFavoritesPosition.put(c.page_id, i);
						pagesList.add(c);
					}else if(l instanceof PagesPathologies) {
						PagesPathologies p = (PagesPathologies) l;
						Log.e("tag", i+": PagesPathologies value= " + p.page_name);
						p.currentpos=i;
						if(ids.isEmpty())
							ids += p.page_id;
						else
							ids += ", "+p.page_id;

						hasmapFavoritesPosition.put(p.page_id, i);
						pagesList.add(p);
					}

					// Every element goes into the displayed group, while only Pages and
					// PagesPathologies also go into the flat list and the position map.
					fPages.add(l);
					i++;
				}
				expandableListDetail.put(entry.getKey(), fPages);
			}

			// The joined ids and the flat list are stored under fixed keys; the click handler
			// reads the list back with "liste".
			hasmapFavorites.put("ids", ids);
			hasmapListFavorites.put("liste", pagesList);
		}

		return expandableListDetail;
	}

	/**
	 * Must run before setTitle and the type branches in onCreateView, which all use these views.
	 */
	public void initialize(View view){
		expandableListView = (ExpandableListView) view.findViewById(R.id.expandableList);
		listView = (ListView) view.findViewById(R.id.listView);
		uiTitle = (DinBoldTextView)view.findViewById(R.id.text_title);
		uiHide = (ImageView)view.findViewById(R.id.uiHide);
		uiImage = (ImageView)view.findViewById(R.id.uiImage);
	}
}
