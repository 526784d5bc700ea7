/*
 * Sorts a theme's skin sets by type when it is built, then assembles a default page set and a list
 * of cover, prolog and epilog skins according to the product bookstyle's method: mapset, byname,
 * pcode or first of each type. findDefaultTheme or findTheme fills defaultPageSet and
 * defaultSkins, and then points currentPageSet and currentSkins at those same list objects. Once
 * the skins are chosen, readBelrarelXmlString fetches each skin's XML text through the ApiClient,
 * and the parse methods turn that text into BookData stored on each item. The context, config,
 * theme and client are held only weakly, so each lookup returns early or yields null once they are
 * collected.
 */
package app.book.edit;

import android.content.Context;

import app.config.xml.JsonFormatException;
import app.error.CursorException;
import app.error.ThumbnailException;
import app.gallery.select.model.SkinItem;
import app.net.ApiClient;
import app.belrarel.parse.BelrarelParser;
import app.book.cart.ConvertUtils;
import app.print.model.BookConfig;
import app.print.model.BookData;
import app.print.model.MapSet;
import app.print.model.PageTemplate2;
import app.print.model.PrintOption;
import app.print.model.Skin;
import app.print.model.SkinInfo;
import app.print.model.SkinSetRef;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParserException;

public class ThemeSkinManager {
	
	
	/**
	 * Page skins chosen by loadTheme, findTempletForMapset or findPage. After findDefaultTheme or
	 * findTheme, currentPageSet refers to this same list, so clearing it in findPage also empties
	 * the current set.
	 */
	private ArrayList<SkinItem> defaultPageSet = new ArrayList<>();
	/**
	 * Cover, prolog and epilog skins. The byname, pcode and first-of-type loaders append here
	 * without clearing; only findTempletForMapset and findPage empty it first, so entries from
	 * earlier calls otherwise remain.
	 */
	private  ArrayList<SkinItem> defaultSkins = new ArrayList<>();
	/**사용가능한 전체 페이지 스킨셋. **/
	private ArrayList<PageTemplate2> allPages = new ArrayList<>();
	/**
	 * Filled once by classifySkinsets from the theme's sets whose type is cover, compared
	 * case-insensitively; the prolog and epilog lists below work the same way.
	 */
	private ArrayList<PageTemplate2> allCovers = new ArrayList<>();
	private ArrayList<PageTemplate2> allPrologs = new ArrayList<>();
	private ArrayList<PageTemplate2> allEpilogs = new ArrayList<>();
	/**현재 사용중인 페이지셋. **/
	private ArrayList<SkinItem> currentPageSet = new ArrayList<>();
	/**현재 사용중인 스킨들. **/
	private ArrayList<SkinItem>  currentSkins = new ArrayList<>();
	
	/**
	 * Result of findChangeThemeset, keyed "page" and, unless isCurrent was true, "cover", "prolog"
	 * and "epilog"; null after a failed call.
	 */
	private HashMap<String, ArrayList<SkinItem>> changeThemeSet = new HashMap<>();
	private HashMap<String, Boolean> skinSampleDownloadList = new HashMap<>();
	private BelrarelParser belrarelParser ;
	/**
	 * Position of the next item getEditPageSkin hands out from currentPageSet.
	 */
	private int pageCreateIndex = 0;
	/**
	 * Weak references do not keep the caller's objects alive; once collected, getContext, getHttp,
	 * getThemeXMLObj and getConfigXMLObj return null and the loaders stop early.
	 */
	private WeakReference<Context> contextRef;
	private WeakReference<ApiClient> httpRef;
	private WeakReference<SkinInfo> themeRef; 
	private WeakReference<BookConfig> configRef  ;
	
	/**bookstyle의 스킨 선택 방법 **/
	private String methodType;
	
	
	/**스킨 셋 초기화.
	 * theme.xml의 스킨셋을 타입별로 분류한다.
	 * **/
	public ThemeSkinManager(Context backup, BookConfig configXml , SkinInfo themeXml, ApiClient http) {
		// The caller must keep these four objects reachable for as long as the manager is used.
		this.contextRef = new WeakReference<Context>(backup);
		this.themeRef = new WeakReference<SkinInfo>(themeXml);
		this.configRef = new WeakReference<BookConfig>(configXml);
		this.httpRef = new WeakReference<ApiClient>(http);
		
		// The passed context must be non-null here, because the parser is created from its
		// application context.
		belrarelParser  = new BelrarelParser(backup.getApplicationContext());
		
		// Classification runs only here, so later changes to the theme's skin sets do not reach
		// allPages and the other per-type lists.
		classifySkinsets();
	}
	
		
	/**
	 * belrarel XML 문자열을 파싱해서 각 스킨에 설정한다.
	 * @return 0 정상, 0보다 작으면 오류.
	 */
	private int parseBelrarelSkins(ArrayList<SkinItem> list ) throws CursorException, JsonFormatException, IOException, XmlPullParserException {
		if(list != null) {
			if(list.size() > 0) {
				BookData  belrarelData = null; 
				String belrarelString = "";
				// Returns on the first bad item, so earlier items keep their parsed data and later
				// ones stay unparsed. The codes are -1 for a null item, -2 for a missing Skin, -3
				// for missing XML text, -4 when the parser returns null, and -247 on a
				// ThumbnailException.
				for(SkinItem se: list) {
					if(se == null) {
						return -1 ;
					} else {
						Skin skinObj = se.getSkinTagObj();
						if(skinObj == null) {
							return -2;
						} else {
							// Items that already hold parsed data are skipped, so repeated calls
							// parse only new items.
							if(se.getmBelrarelXMLObj()== null) {
								belrarelString = se.getmBelrarelXMLString();
								if(belrarelString == null) {
									return -3;
								} else {
									try {
										belrarelData = belrarelParser.parse(belrarelString);
									} catch (JsonFormatException e) {
										
										// Rethrown carrying the template's XML file name, so the
										// failing skin can be identified; the original exception
										// is not chained.
										throw new JsonFormatException("- template : "+ skinObj.getXMLFileName());
									} catch (ThumbnailException e) {
										return -247;
									}
									if(belrarelData != null) {
										se.setmBelrarelXMLObj(belrarelData);
									} else {
										return -4;
									}
								}
							}
						}
					}
				}
			}
		}
		// A null or empty list also counts as success.
		return 0;
	}

	
	/**
	 * Pairs a skin with the skin set it came from; getCurrentPagesetId and loadTheme's mapset
	 * branch later read that set back through getParentSkinset.
	 */
	private SkinItem createSkin(Skin skin,  PageTemplate2 pageset) {
		SkinItem e = new SkinItem(skin, pageset);
		return e;
	}
	
	/**스킨셋의 스킨들로 SkinItem 목록을 만든다.
	 *  기존 페이지(스킨)Array를 지우지 않는다. **/
	private ArrayList<SkinItem> buildSkinsOfSkinset(PageTemplate2 theSet) {
		// This local list shadows the currentSkins field. A new list is built on each call, so
		// assigning the result replaces the target list rather than appending to it.
		ArrayList<SkinItem> currentSkins = new ArrayList<>();
		if(theSet != null) {
			/**페이지셋에서 사용할 스킨들을 구한다. **/
			ArrayList<Skin> skins = theSet.getSkins();
			if(skins != null) {
				// Null skins are wrapped as well; such an item later makes readBelrarelXmlStrings
				// and parseBelrarelSkins return -2.
				for(Skin s: skins) {
					SkinItem e = createSkin(s, theSet);
					currentSkins.add(e);
				}
			}
		}
		
		return currentSkins;
	}
	
	/**
	 * Converts the real width of the first parsed page of the first current page item to a float
	 * and divides it by 4, so a width converting to 800 gives 200. The result is 0 for an empty
	 * set or an unparsed item, because the NullPointerException from the null BookData is caught.
	 */
	public float getBaseImageFrameWidth() {
		float res = 0;
		if(currentPageSet != null) {
			if(currentPageSet.size() > 0) {
				 try {
					ArrayList<SkinItem> pageSkins =currentPageSet ;
					res = ConvertUtils.stringToFloat(pageSkins.get(0).getmBelrarelXMLObj ().getPage(0).getRealWidth()) / 4.0F;
				 } catch(NullPointerException npe) {
					 // 파싱된 페이지가 없으면 0을 반환한다.
				 }
			}
		}
		return res;
	}
	/**
	 * Same as getBaseImageFrameWidth but uses the real height, so a value converting to 600 gives
	 * 150.
	 */
	public float getBaseImageFrameHeight() {
		float res = 0;
		if(currentPageSet != null) {
			if(currentPageSet.size() > 0) {
				try {
					ArrayList<SkinItem> pageSkins =currentPageSet ;
					res = ConvertUtils.stringToFloat(pageSkins.get(0).getmBelrarelXMLObj ().getPage(0).getRealHeight()) / 4.0F;
				}catch(NullPointerException npe) {
					 // 파싱된 페이지가 없으면 0을 반환한다.
				 }
			}
		}
		return res;
	}
	/**
	 * Used by the byname method. For each of the bookstyle's cover, prolog and epilog ids that is
	 * set, it appends every skin in the theme whose id matches ignoring case, so one id found in
	 * two sets adds two items. It returns without change if the config, theme or bookstyle is
	 * missing.
	 */
	private void loadSkinsByBookstyle() {
		BookConfig configObj = getConfigXMLObj();
		SkinInfo themeXmlObj = getThemeXMLObj();
		if(configObj == null || themeXmlObj == null) {
			return;
		} 
		PrintOption accessory = configObj.getProduct().getBookstyle();
		if(accessory == null) {
			return;
		}
		
		String[] styles = new String[] {accessory.getCorver(), accessory.getProlog(), accessory.getEpilog()};
	
		if(themeXmlObj.getSkinset().size() > 0) {
			for(int idx = 0; idx< styles.length; idx++  ) {
				if(styles[idx] != null) {
					for(PageTemplate2 pt: themeXmlObj.getSkinset()) {
						if(pt != null) {
							for(Skin s: pt.getSkins()) {
								if(s != null) {
									if(styles[idx].equalsIgnoreCase(s.getId())) {
										defaultSkins.add(createSkin(s, pt));
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * @param  pageSetId 스킨을 교체할때 페이지셋을 읽을 경우 페이지셋의 아이디로 읽어들인다. null이면 bookstyle의 페이지를 쓴다. **/
	private void loadTheme(String pageSetId) {
		BookConfig configObj = getConfigXMLObj();
		SkinInfo themeXmlObj = getThemeXMLObj();
		if(configObj == null || themeXmlObj == null) {
			return;
		}
		PrintOption accessory = configObj.getProduct().getBookstyle();
		if(accessory != null) {
			
			String productBookstyle = accessory.getMethod();
			// Stored even when null, so getMethodType reports the bookstyle's method as it was
			// last read.
			methodType = productBookstyle;
			if(productBookstyle != null ) {
				// A null argument falls back to the bookstyle's own page id.
				if(pageSetId == null) pageSetId =  accessory.getPage();
				String productBookstylePageId = pageSetId; 
				/**페이지셋부터 구한다.
				 * 
				 * 1. 아이디가 일치하는 스킨셋
				 * 2. 없다면 첫번째 page 타입 스킨셋
				 * **/
				if(productBookstylePageId != null) {
					if(productBookstylePageId.length() > 0) {
						// The first set whose id matches ignoring case wins. If none matches,
						// defaultPageSet keeps whatever an earlier call put there.
						for(PageTemplate2 p : themeXmlObj.getSkinset()) {
							String pId = p.getId();
							if(pId == null) continue;
							if(productBookstylePageId.equalsIgnoreCase(pId) ) {
								defaultPageSet = buildSkinsOfSkinset(p);
								break;
							}
						}
					}
				}

				// The fallback runs only while the page set is still empty, taking the first set
				// of type "page".
				if(defaultPageSet.size() < 1) {
					for(PageTemplate2 p : themeXmlObj.getSkinset()) {
						/**첫번째 page 타입 스킨셋을 찾을때까지 돈다.**/
						if(p == null) continue;
						if(p.getType() == null) continue;
						
						if(p.getType().equalsIgnoreCase("page") == true) {
							 defaultPageSet = buildSkinsOfSkinset(p) ;
							 break;
						}
					}
				}
				
				// Without a page set, defaultSkins is left as it was.
				if(defaultPageSet.size() <1) {
					return;
				}

				/**나머지 스킨은 method에 따라 구한다.**/
				if(productBookstyle.equalsIgnoreCase("mapset") ==true ) {
					if(defaultPageSet.size()>0) {
						findTempletForMapset(defaultPageSet.get(0).getParentSkinset());
					}
				} else if(productBookstyle.equalsIgnoreCase("byname")) {
					loadSkinsByBookstyle();
				} else if(productBookstyle.equalsIgnoreCase("pcode")) {
					loadSkinsByPcode();
				} else {
					findTempletForByFirst();
				}
			} else {
				// With no method, the page set is not resolved at all; only the non-page skins are
				// loaded.
				findTempletForByFirst();
			}
		}
	}
	
	
	
	
	/**
	 * 각 스킨의 xml을 읽어 belrarel XML 문자열을 설정한다.
	 * @return 0 정상, 0보다 작으면 오류.
	 */
	private int readBelrarelXmlStrings(ArrayList<SkinItem> list ) {
		// If the client has been collected, this returns 0 without fetching anything.
		ApiClient http = this.getHttp();
		if(list != null && http != null) {
			if(list.size() > 0) {
				for(SkinItem se: list) {
					if(se == null) {
						return -1;
					} else {
						Skin skinObj = se.getSkinTagObj();
						if(skinObj == null) {
							return -2 ;
						}else {
							// Items that already hold text are skipped, so a retry after a failure
							// fetches only the items still missing it.
							if(se.getmBelrarelXMLString() == null) {
								String xmlUrl = skinObj.getXml();
								
								if(xmlUrl == null) {
									return -3;
								} else {
									// A null or empty response returns -4; the items before it
									// keep their fetched text.
									String json = http.readXML(xmlUrl);
									if(json == null) {
										return -4;
									}
									if(json.length() <1) {
										return -4;
									}
									se.setmBelrarelXMLString(json);
								}
							}
						}
					}
				}
			}
		}
		return 0;
	}
	
	
	/**상품 아이디와 theme.xml 스킨의 pcode가 일치하는 스킨을 기본 스킨에 추가한다. **/
	private void loadSkinsByPcode() {
		SkinInfo themeXmlObj = getThemeXMLObj(); 
		BookConfig configObj = getConfigXMLObj(); 
		if(configObj == null || themeXmlObj == null) {
			return;
		}
		 
		// The product id is compared, ignoring case, with each skin's pcode across all sets of
		// every type.
		String productPcode = configObj.getProduct().getId();
		if( productPcode != null) {
			if(themeXmlObj.getSkinset() == null) {
				return;
			} 
			if( themeXmlObj.getSkinset().size() > 0 ) {
				for(PageTemplate2 p : themeXmlObj.getSkinset()) {
					if(p!= null ) {
						// A set with a null skin list ends the whole search, so sets after it are
						// not scanned.
						if(p.getSkins() ==null) {
							return;
						} else {
							for(Skin skin : p.getSkins()) {
								if(skin != null) {
									String skinPcode = skin.getPcode();
									if(skinPcode != null) {
										if(productPcode.equalsIgnoreCase(skinPcode) ) {
											defaultSkins.add(createSkin(skin,  p));
										}
									}
									
								}
							}
						}
						
					}
				}
			}
			
		}
		
	}
	
	/**
	 * 스킨셋을 타입별로 구분해 놓는다. 
	 * ***/
	private void classifySkinsets() {
		SkinInfo themeXml = getThemeXMLObj();
		if(themeXml == null) {
			return;
		}
		ArrayList<PageTemplate2> skinsets = themeXml.getSkinset();
		// The theme's skin set list is read without a null check.
		if(skinsets.size() > 0) {
			 
			for(PageTemplate2 p : skinsets  ) {
				if(p != null) {
					if(p.getType() != null ) {
						ArrayList<PageTemplate2> founds = null;
						if(p.getType().equalsIgnoreCase("cover")) {
							founds = allCovers;
						} else if(p.getType().equalsIgnoreCase("page")) {
							founds = allPages;
						} else if(p.getType().equalsIgnoreCase("prolog")) {
							founds = allPrologs;
						} else if(p.getType().equalsIgnoreCase("epilog")) {
							founds = allEpilogs;
						} else {	
							// Unknown types are treated as pages; sets with a null type land in
							// none of the four lists.
							founds = allPages;
						}
						founds.add(p);
					}
				}
			}
		}
	}
	
	
	/**
	 * True as soon as one non-null skin in the set has a positive frame count; false for a null
	 * set or a null skin list.
	 */
	public static boolean existFrameCount(PageTemplate2 page) {
		boolean res = false;
		if(page != null) {
			ArrayList<Skin> skins = page.getSkins();
			if(skins != null) {
				for(Skin s: skins) {
					if(s != null) {
						if(s.getFrameCount() >0 ) {
							res = true;
							break;
						}
					}
				}
			}
		} 
		return res;
	}
	/**
	 * Same check over every set in allPages. The break leaves only the inner loop, but the result
	 * cannot return to false.
	 */
	public boolean existFrameCount() {
		boolean res = false;
		if(allPages != null) {
			if(allPages.size() > 0) {
				for(PageTemplate2 page:allPages) {
					if(page != null) {
						ArrayList<Skin> skins = page.getSkins();
						if(skins != null) {
							for(Skin s: skins) {
								if(s != null) {
									if(s.getFrameCount() >0 ) {
										res = true;
										break;
									}
								}
							}
						}
					}
					
				}
			}
		}
		
		return res;
	}
	
	/**
	 * True once a page set has been built by loadTheme, findTempletForMapset or findPage.
	 */
	public boolean existPage() {
		return defaultPageSet.size() > 0;
	}

	/**
	 * 페이지셋에서 아이디가 일치하는 스킨을 현재 페이지셋으로 설정한다. **/
	public boolean findPage(String setId) {
		
		// Clears both lists in place, so currentPageSet and currentSkins empty too when they refer
		// to them.
		if(defaultPageSet != null) defaultPageSet.clear();
		if(defaultSkins != null) defaultSkins.clear();
		
		Skin pageSkin= null;
		
		if(setId != null) {
			boolean isFound = false;
			// Matches skin ids, not set ids, across allPages ignoring case; the first hit ends
			// both loops.
			for(PageTemplate2 pt : allPages) {
				if(pt == null) continue;
				for(Skin s:pt.getSkins()) {
					if(s == null) continue;
					String sId = s.getId(); 
					if(sId == null) continue;
					if(sId.equalsIgnoreCase(setId)) {
						isFound = true;
						pageSkin = s;
						break;
					} 
				}
				if(isFound == true) {
					break;
				}
			}
		}
 		if(pageSkin == null) {
 			if(allPages.size() > 0) {
 				// Fallback to the first skin of the first page set when nothing matched or setId
 				// was null.
 				if(allPages.get(0).getSkins().size() > 0 ) {
 					pageSkin = allPages.get(0).getSkins().get(0);
 				}
 			}
 		}
		
 		if(pageSkin != null) {
 			// Yields a one-item page set and an empty skin list. The current fields are repointed
 			// only when some skin was found.
 			defaultPageSet.add(new SkinItem(pageSkin, pageSkin.getParent()));
			this.currentPageSet = defaultPageSet;
			this.currentSkins = defaultSkins;
 		}
 		
		// False on every path; success shows in getCurrentPageSet instead.
		return false;
	}
	
	/**
	 * cover, prolog, epilog 순서로 타입별 첫번째 스킨을 기본 스킨에 추가한다.
	 * ***/
	
	public void findTempletForByFirst() {
		SkinInfo themeXml = getThemeXMLObj();
		if(themeXml != null) {
			// Compares each skin's own type, not its set's type, and appends at most one skin per
			// type to defaultSkins.
			String[] newSkins = new String[] {"cover", "prolog", "epilog" };
			
			boolean isStop = false;
			for(int i =0; i < newSkins.length; i++) {
				isStop = false;
				for(PageTemplate2 p : themeXml.getSkinset()   ) {
					// After a match, the inner loop breaks at its next skin and this check ends
					// the set loop. The flag is reset for each type, so e.g. a theme with two
					// cover skins adds only the first.
					if(isStop == true) {
						isStop = false;
						break;
					} 
					if(p != null) {
						/**각 PageTemplate2를 도는 중**/
						for(Skin s: p.getSkins()) {
							if(isStop == true) {break;}
							if(s == null) continue;
							
							String skinType = s.getType();
							if(skinType == null) {
								continue;
							}
							
							if(newSkins[i].equalsIgnoreCase(skinType)) {
								
								SkinItem e = createSkin(s, p);
								defaultSkins.add(e);
								isStop = true;
							}
						}
					}
				}
			}
	
			}
	
	}
	
	
	/**
	 * 기본테마(셋)를 만들어낸다.
	 * 
	 * ***/
	public void findDefaultTheme() {
		// The page set comes from the bookstyle, falling back to the first "page" set.
		loadTheme(null);
		// The current fields refer to the same lists as the defaults rather than to copies.
		this.currentPageSet = defaultPageSet;
		this.currentSkins = defaultSkins;
	}
	
	/**
	 * 페이지셋 아이디로 테마(셋)를 만들어낸다.
	 * ***/
	public void findTheme(String pageSetId) {
		// A null id behaves like findDefaultTheme.
		loadTheme(pageSetId);
		this.currentPageSet = defaultPageSet;
		this.currentSkins = defaultSkins;
	}

	/**
	 * 맵셋에 지정된 아이디의 스킨들을 기본 스킨으로 구한다.
	 * 구한 스킨이 없으면 findTempletForByFirst()로 구한다.
	 * */
	public void  findTempletForMapset(PageTemplate2 theSet) {
		
		SkinInfo themeXml = getThemeXMLObj();
		if(themeXml == null) {
			return;
		}
		if(theSet == null) {
			return;
		}
		// Reads the theme's skin set list without a null check.
		MapSet mapset = theSet.getMapset(); 
		ArrayList<PageTemplate2> skinsets = themeXml.getSkinset() ;
		//갱신하기 전에 기본 스킨부터 비운다.
		if(defaultSkins != null) defaultSkins.clear();

		if(mapset != null ) {
			ArrayList<SkinSetRef> maps = mapset.getMaps();
			if(maps == null) {
				// Returns with defaultSkins already cleared and without the first-of-type
				// fallback.
				return;
			}
			// Replaces the page set with the skins of the given set.
			defaultPageSet = buildSkinsOfSkinset(theSet);
			
			if(skinsets.size() > 0 && maps !=null  ) {
				//maps의 아이디마다 전체 스킨셋에서 일치하는 스킨을 찾는다.
				for(SkinSetRef mapskins : maps) {
					String mapId = mapskins.getId();
					
					for(PageTemplate2 sets : skinsets) {
						
						if(sets != null) {
							for(Skin s: sets.getSkins()) {
								// Unlike the other lookups, this match is case-sensitive, and it
								// searches skins of every type across all sets.
								if(mapId.equals(s.getId())) {
									SkinItem e = createSkin(s, sets);
									defaultSkins.add(e);
								}
							}
						}
					}
				}
	
			}
		}
		 
		if(defaultSkins.size()<1) {
			findTempletForByFirst();
		}
		
	}
	
	/**
	 * 맵셋에 지정된 cover, prolog, epilog 스킨을 타입별로 구한다.
	 * ***/
	
	public HashMap<String, ArrayList<SkinItem>>getNonPage(PageTemplate2 theSet) {
		SkinInfo themeXml = getThemeXMLObj();
		if(themeXml == null) {
			return null;
		}
		if(theSet == null) {
			return null;
		}
		MapSet mapset = theSet.getMapset();
		ArrayList<PageTemplate2> skinsets = themeXml.getSkinset() ;
		// All three keys are always present, so a non-null result may hold only empty lists.
		HashMap<String, ArrayList<SkinItem>> res = new HashMap<String, ArrayList<SkinItem>>();
		res.put("cover",  new ArrayList<SkinItem>());
		res.put("prolog",  new ArrayList<SkinItem>());
		res.put("epilog",  new ArrayList<SkinItem>());
		if(mapset != null ) {
			String covId = null;
			String preId = null;
			String eilId = null;
			ArrayList<SkinSetRef> maps = mapset.getMaps();
			// Reads the map list without a null check. A later ref of the same type overrides an
			// earlier one: cover refs "a" then "b" leave only "b".
			for(SkinSetRef mapSkin: maps) {
				/**각 맵의 타입별 아이디를 구한다.**/
				String skinSetType = mapSkin.getType();
				if(skinSetType == null) {
					continue;
				} else if(skinSetType.equalsIgnoreCase("cover")) {
					covId = mapSkin.getId();
				} else if(skinSetType.equalsIgnoreCase("prolog")) {
					preId = mapSkin.getId();
				}else if(skinSetType.equalsIgnoreCase("epilog")) {
					eilId = mapSkin.getId();
				}
				
			}
			
			if(skinsets.size() > 0) {
				for(PageTemplate2 sets : skinsets) {
					
					if(sets != null) {
						for(Skin s: sets.getSkins()) {
							// Skins lacking an id or type are skipped; the skin's own type picks
							// the bucket.
							if(s.getId() == null || s.getType() == null) {
								continue;
							}
							if(s.getType().equalsIgnoreCase("cover")) {
								if( (s.getId() != null &&  covId != null)
								&&( s.getId().equalsIgnoreCase(covId)  )) {
									SkinItem e = createSkin(s, sets);
									res.get("cover").add(e);
								}
							} else if(s.getType().equalsIgnoreCase("prolog")) {
								if( (s.getId() != null &&  preId != null)
								&&( s.getId().equalsIgnoreCase(preId)  )) {
									SkinItem e = createSkin(s, sets);
									res.get("prolog").add(e);
								}
								
							}else if(s.getType().equalsIgnoreCase("epilog")) {
								if( (s.getId() != null &&  eilId != null)
								&&( s.getId().equalsIgnoreCase(eilId)  )) {
									SkinItem e = createSkin(s, sets);
									res.get("epilog").add(e);
								}
								
							}else {
								continue;
							}
							
						}
					}
				}
	
			}
		}
		 
		return res;
	}


	public HashMap<String, Boolean> getSkinSampleDownloaDlist() {
		return skinSampleDownloadList;
	}
	public void setSkinSampleDownloaDlist(HashMap<String, Boolean> skinSampleDownloadList) {
		this.skinSampleDownloadList = skinSampleDownloadList;
	}
	
	/**
	 * Chooses the list by setType, where anything other than cover, prolog or epilog means
	 * allPages. It returns the first set with a skin whose xml path contains xmlName as a
	 * substring, so "p01" also matches "p010.xml", and null when none does.
	 */
	public PageTemplate2 getSkinset(String setType, String xmlName) {
		ArrayList<PageTemplate2>allObjs= null;
		if(setType.equalsIgnoreCase("cover")) {
			allObjs = allCovers;
		} else if(setType.equalsIgnoreCase("prolog")) {
			allObjs = allPrologs;
		} else if(setType.equalsIgnoreCase("epilog")) {
			allObjs = allEpilogs;
		} else {
			allObjs = allPages;
		}
		
		for(PageTemplate2 pages:allObjs) {
			ArrayList<Skin> skins = pages.getSkins();
			if(allObjs != null) {
				for(Skin skin: skins) {
					if(skin != null) {
						if(skin.getXml().indexOf(xmlName)!= -1   ) {
							return pages;
						}
					}
				}
			}
			
		}
		return null;
	}
	/**
	 * find template by pageset id
	 * 
	 * **/
	public PageTemplate2 getPage(String setId) {
		PageTemplate2 res = null;
		if(setId == null) {
			return res;
		}
		
		if(allPages.size() > 0) {
			for(PageTemplate2 p:allPages) {
				if(p != null) {
					String tId = p.getId();
					if(tId != null) {
						if(tId.equalsIgnoreCase(setId) ) {
							res = p;
						}
					}
				}
			}
		}
		return res;
	}
	
	/**선택된 페이지셋과, 필요하면 그 맵셋의 cover, prolog, epilog 스킨을 구분해서 담는다.
	 * @param pageSetId 선택된 페이지셋 아이디
	 * @param isCurrent true면 페이지셋만 담는다.
	 * @return 0 정상, -1 페이지셋을 구하지 못함, -2 나머지 스킨을 구하지 못함.
	 * **/
	public int findChangeThemeset(String pageSetId, boolean isCurrent)  {
		HashMap<String, ArrayList<SkinItem>> res=null;
		// Reset first, so any early return leaves getChangeThemeSet null.
		changeThemeSet = null;
		if(pageSetId == null) {
			return -1;
		} 
		PageTemplate2 pt2 = getPage(pageSetId);
		ArrayList<SkinItem>  pageseSkins = null;
		if(pt2 == null) {
			return -1;
		} 
		pageseSkins = buildSkinsOfSkinset(pt2);
		if(pageseSkins == null) {
			return -1;
		}
		
		// Unless only the page set is wanted, the cover, prolog and epilog skins come from the
		// chosen set's mapset.
		if(!isCurrent) {
			res = getNonPage(pt2);
			if(res == null) {
				return -2;
			} 
		} else {
			res = new HashMap<String, ArrayList<SkinItem>>();
			
		}
		// The "page" key does not collide with the keys getNonPage fills.
		res.put("page", pageseSkins);
		changeThemeSet = res;
		return 0;
	}

	/**
	 * Parses the current page set, stopping at the first negative code from parseBelrarelSkins.
	 */
	public int parseBelrarelCurrentPageSet() throws CursorException, JsonFormatException, IOException, XmlPullParserException {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		lists.add(currentPageSet);
		for(ArrayList<SkinItem> list : lists) {
			int res = parseBelrarelSkins(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * Same as the no-argument form but for a given list, e.g. a "page" list from
	 * getChangeThemeSet.
	 */
	public int parseBelrarelCurrentPageSet(ArrayList<SkinItem> pageSet) throws CursorException, JsonFormatException, IOException, XmlPullParserException {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		lists.add(pageSet);
		for(ArrayList<SkinItem> list : lists) {
			int res = parseBelrarelSkins(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * Parses defaultSkins before defaultPageSet; a negative code from the first list returns
	 * before the page set is touched.
	 */
	public int parseBelrarelDefaultSkinset() throws CursorException, JsonFormatException, IOException, XmlPullParserException {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		lists.add(defaultSkins);
		lists.add(defaultPageSet);
		for(ArrayList<SkinItem> list : lists) {
			int res = parseBelrarelSkins(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * This must run before parseBelrarelDefaultSkinset, which returns -3 for any item still without
	 * a string.
	 */
	public int readBelrarelXmlString() {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		// Non-page skins are fetched first, so a failure there leaves every page item without
		// text.
		lists.add(defaultSkins);
		lists.add(defaultPageSet);
		for(ArrayList<SkinItem> list : lists) {
			int res = readBelrarelXmlStrings(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * Fetches text for a given list, stopping at the first negative code.
	 */
	public int readBelrarelXmlString(ArrayList<SkinItem> skins) {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		lists.add(skins);
		for(ArrayList<SkinItem> list : lists) {
			int res = readBelrarelXmlStrings(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * Fetches text for the current page set only.
	 */
	public int readBelrarelXmlStringCurrentPage() {
		ArrayList<ArrayList<SkinItem>> lists = new ArrayList<>();
		lists.add(currentPageSet);
		for(ArrayList<SkinItem> list : lists) {
			int res = readBelrarelXmlStrings(list);
			if(res < 0) {
				return res;
			}
		}
		return 0;
	}

	/**
	 * pageCreateIndex is not reset here; if the new list is shorter, call setPageCreateIdx so
	 * getEditPageSkin stays within range.
	 */
	public void setCurrentPageSet(ArrayList<SkinItem> currentPageSet) {
	
		this.currentPageSet  = currentPageSet;
	}

	public void setCurrentSkins(ArrayList<SkinItem> currentSkins) {
		this.currentSkins =  currentSkins;
	}


	
	public ArrayList<PageTemplate2> getAllEpliogs() {
		return allEpilogs;
	}
	
	public ArrayList<PageTemplate2> getAllCorver() {
		return allCovers;
	}
	
	public ArrayList<PageTemplate2> getAllPages() {
		return allPages;
	}
	
	public ArrayList<PageTemplate2> getAllPrologs() {
		return allPrologs;
	}
	/**
	 * 사용중인 페이지 셋 가져오기 
	 * 자식 스킨(템플릿) 중 첫번재 스킨의 부모 스킨셋의 아이디를 구한다.
	 * **/
	public String getCurrentPagesetId() {
		// Returns an empty string, not null, when there is no first item, no parent set or no set
		// id.
		String res = "";
		
		if(currentPageSet != null) {
			if(currentPageSet.size() > 0) {
				
				SkinItem edtSkin = currentPageSet.get(0);
				if(edtSkin != null) {
					 
					PageTemplate2 pt = edtSkin.getParentSkinset();
					if(pt != null) {
						if(pt.getId() !=  null) {
							return pt.getId(); 
						}
					}
					
				}
			}
		}
		return res;
	}

	
	/**사용중인 페이지셋 중에 첫번째 페이지 **/
	public SkinItem getFirstsCurrentPage() {
		 // Null when the current page set is null or empty.
		 if(currentPageSet  != null) {
			if(currentPageSet.size() > 0) {
				return currentPageSet.get(0);
			}
		}
		return null;
	}
	
	/**
	 * Returns the item at pageCreateIndex and advances the index, wrapping at the list size. With
	 * three items, successive calls give indexes 0, 1, 2, 0. The result is null for an empty set.
	 */
	public SkinItem getEditPageSkin() {
		SkinItem skin = null;
		if(currentPageSet  == null) {
			 return skin;
		}
		if(currentPageSet.size()< 1) {
			 return skin;
			
		}
		skin=currentPageSet.get(pageCreateIndex);	 
		if(skin == null ) {
			skin = null;
		}
		
		pageCreateIndex++;
		if(pageCreateIndex >= currentPageSet.size()) {
			pageCreateIndex = 0;
		}
		return skin;
	}

	/**
	 * Null once the config has been collected.
	 */
	public BookConfig getConfigXMLObj() {
		
		if(configRef != null) {
			return configRef.get();
		}
		return null;
	}
	
	public SkinInfo getThemeXMLObj() {
		if(themeRef != null) {
			return themeRef.get();
		}
		return null;
	}
	
	public Context getContext() {
		if(contextRef != null) {
			return contextRef.get();
		}
		return null;
	}
	
	
	public String getMethodType() {
		return methodType;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

	public ArrayList<SkinItem> getDefaultPageSet() {
		return defaultPageSet;
	}

	public ArrayList<SkinItem> getDefaultSkins() {
		return defaultSkins;
	}
	
	public ArrayList<SkinItem> getCurrentPageSet() {
		return currentPageSet;
	}

	public ArrayList<SkinItem> getCurrentSkins() {
		return currentSkins;
	}

	/**
	 * Null once the client has been collected, in which case readBelrarelXmlStrings fetches
	 * nothing.
	 */
	public ApiClient getHttp() {
		if(httpRef != null) return httpRef.get();
		return null;
	}

	/**
	 * The value must lie between 0 and the current page set size minus 1 before getEditPageSkin
	 * next runs.
	 */
	public void setPageCreateIdx(int pageCreateIndex) {
		this.pageCreateIndex = pageCreateIndex;
	}

	
	public void setChangeThemeId(String modelId) {
		
	}
	/**
	 * Holds the map built by the latest successful findChangeThemeset call.
	 */
	public HashMap<String, ArrayList<SkinItem>> getChangeThemeSet() {
		return changeThemeSet;
	}

}
