/*
 * Splits a theme's page templates into cover, page, prolog and epilog lists, and uses the config's
 * bookstyle to pick a default inner page and default skins. The constructor fills the lists and
 * then calls setupDefaultSkins. That method chooses defaultPage by the bookstyle page id or by the
 * first page-typed template. It fills defaultSkins from the page's mapset, or by taking the first
 * skin of each type. A setup failure shows a dialog whose button finishes the host Activity, and
 * the getters return the live fields, not copies.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import app.dialogs.DialogHelper;
import app.print.model.BookConfig;
import app.print.model.MapSet;
import app.print.model.PageTemplate2;
import app.print.model.PrintOption;
import app.print.model.SkinInfo;
import app.print.model.SkinSetRef;
import app.print.model.Skin;

import java.util.ArrayList;

public class BookSkinManager {
	private BookConfig configXml = null;
	private SkinInfo themeXml = null;
	private PageTemplate2 defaultPage = null;

	private ArrayList<PageTemplate2> pageSets = null;
	private ArrayList<PageTemplate2> coverSets = null;
	private ArrayList<PageTemplate2> prologSets = null;
	private ArrayList<PageTemplate2> epilogSets = null;
	private ArrayList<Skin> defaultSkins = null;

	private String methodType = null;

	private Context context;

	public BookSkinManager(Context con, BookConfig configXml, SkinInfo themeXml) {
		this.context = con;
		this.defaultSkins = new ArrayList<Skin>();
		this.pageSets = new ArrayList<PageTemplate2>();
		this.coverSets = new ArrayList<PageTemplate2>();
		this.prologSets = new ArrayList<PageTemplate2>();
		this.epilogSets = new ArrayList<PageTemplate2>();

		this.configXml = configXml;
		this.themeXml = themeXml;

		ArrayList<PageTemplate2> skinset = themeXml.getSkinset();

		// Types match case-insensitively; null entries and templates of any other type go into no
		// list, but they stay in the theme's skinset that later lookups search.
		if (skinset.size() > 0) {
			for (PageTemplate2 pageset : skinset) {
				if (pageset != null) {
					if (pageset.getType().equalsIgnoreCase("cover"))
						this.coverSets.add(pageset);
					else if (pageset.getType().equalsIgnoreCase("page"))
						this.pageSets.add(pageset);
					else if (pageset.getType().equalsIgnoreCase("prolog"))
						this.prologSets.add(pageset);
					else if (pageset.getType().equalsIgnoreCase("epilog"))
						this.epilogSets.add(pageset);
				}
			}
		}

		setupDefaultSkins();
	}

	private void setupDefaultSkins() {
		String errorMsg = null;

		if (this.configXml == null) {
			errorMsg = "[오류] configxml이 존재하지 않아 기본 페이지셋을 구성할 수 없습니다.";
			showErrorDialog(errorMsg);
			return;
		}

		PrintOption bookStyle = configXml.getProduct().getBookstyle();

		if (this.themeXml == null) {
			errorMsg = "[오류] themexml이 존재하지 않아 기본 페이지셋을 구성할 수 없습니다. ";
			showErrorDialog(errorMsg);
			return;
		}

		if (bookStyle == null) {
			errorMsg = "[오류] config에 <bookstyle> 태그가 정의 되어 있지 않습니다. ";
			showErrorDialog(errorMsg);
			return;
		}

		String method = bookStyle.getMethod();
		this.methodType = method;

		// With no method, no default page is chosen; coming from the constructor defaultSkins is
		// still empty, so the first-of-each-type rule always runs here.
		if (method == null) {
			if(this.defaultSkins.size() < 1)
				addDefaultSkinsByFirst();

			if (this.defaultSkins.size() >= 1)
				return;

			errorMsg = "상품 페이지를 구성할 수 없습니다. (skin 태그를 찾을 수 없음)";
			showErrorDialog(errorMsg);
			return;
		}

		// bookstyle에 지정된 페이지 id로 기본 내지 찾기
		String selectedPageId = bookStyle.getPage();

		// The id is compared case-insensitively and the first match wins; a missing or empty id
		// goes straight to the fallback below.
		if (selectedPageId != null && selectedPageId.length() > 0) {
			ArrayList<PageTemplate2> pageSets = themeXml.getSkinset();
			for (PageTemplate2 pageset : pageSets) {
				String pageId = pageset.getId();
				if (pageId != null && selectedPageId.equalsIgnoreCase(pageId)) {
					this.defaultPage = pageset;
					break;
				}
			}
		}

		// 생성된 페이지가 null일 경우 recheck
		if (this.defaultPage == null) {
			// Fallback: the first template typed "page", skipping null entries and null types.
			ArrayList<PageTemplate2> pageSets = themeXml.getSkinset();
			for (PageTemplate2 pageset : pageSets) {
				if (pageset == null)
					continue;

				if (pageset.getType() == null)
					continue;

				if (pageset.getType().equalsIgnoreCase("page")) {
					this.defaultPage = pageset;
					break;
				}
			}
		}

		if (this.defaultPage == null) {
			errorMsg = "기본 내지를 찾을 수 없습니다.";
			showErrorDialog(errorMsg);
			return;
		}

		// Only "mapset", in any letter case, uses the page's map; every other method value takes
		// the first skin of each type.
		if (method.equalsIgnoreCase("mapset"))
			addDefaultSkinsByMapset(this.defaultPage);
		else
			addDefaultSkinsByFirst();

		if (this.defaultSkins.size() >= 1)
			return;

		errorMsg = "상품 페이지를 구성할 수 없습니다. (skin 태그를 찾을 수 없음)";
		showErrorDialog(errorMsg);
	}

	private void showErrorDialog(String message) {
		DialogHelper.resultDialog(context, message,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (context instanceof Activity)
							((Activity) context).finish();
					}
				}).show();
	}

	/**
	 * Appends, without clearing, at most one skin per type, in the order cover, prolog, epilog, by
	 * scanning templates and their skins in order for the first type match. For example, template
	 * A with cover1 and cover2 plus template B with prolog1 give [cover1, prolog1] and no epilog
	 * entry.
	 */
	public void addDefaultSkinsByFirst() {

		if (this.themeXml == null)
			return;

		String[] skinTypes = { "cover", "prolog", "epilog" };
		boolean isNext = false;

		for (int i = 0; i < skinTypes.length; i++) {
			isNext = false;

			for (PageTemplate2 pageTemplate : themeXml.getSkinset()) {

				// Set by the inner loop once the type is found, ending the scan of later
				// templates.
				if (isNext) {
					isNext = false;
					break;
				}

				if (pageTemplate == null)
					continue;

				for (Skin skin : pageTemplate.getSkins()) {
					if (isNext)
						break;

					if (skin == null)
						continue;

					String skinType = skin.getType();

					if (skinType == null)
						continue;

					if (!skinTypes[i].equalsIgnoreCase(skinType))
						continue;

					defaultSkins.add(skin);
					isNext = true;
				}
			}
		}
	}

	/**
	 * Clears defaultSkins, then for each map reference adds every skin in any template whose id
	 * equals it case-sensitively, so an id found in two templates adds two skins. If nothing was
	 * added it falls back to the first-of-each-type rule. A mapset whose map list is null returns
	 * with the list empty.
	 */
	public void addDefaultSkinsByMapset(PageTemplate2 pageSet) {
		if (this.themeXml == null)
			return;

		if (pageSet == null) {
			return;
		}

		MapSet mapSet = pageSet.getMapset();

		ArrayList<PageTemplate2> skinSets = themeXml.getSkinset();

		if (this.defaultSkins != null)
			this.defaultSkins.clear();

		if (mapSet != null) {
			ArrayList<SkinSetRef> maps = mapSet.getMaps();

			if (maps == null) {
				return;
			}

			this.defaultPage = pageSet;

			if (skinSets.size() > 0 && maps != null) {

				for (SkinSetRef mapRef : maps) {
					String targetSkinID = mapRef.getId();

					for (PageTemplate2 skinSet : skinSets) {
						if (skinSet == null) {
							continue;
						}

						ArrayList<Skin> skins = skinSet.getSkins();

						for (Skin skin : skins) {
							if (targetSkinID.equals(skin.getId())) {
								this.defaultSkins.add(skin);
							}
						}
					}
				}
			}
		}

		// Covers a null mapset, an empty skinset and ids that matched nothing.
		if (this.defaultSkins.size() < 1)
			addDefaultSkinsByFirst();
	}

	public ArrayList<PageTemplate2> getAllCorver() {
		return this.coverSets;
	}

	public ArrayList<PageTemplate2> getAllEpliogs() {
		return this.epilogSets;
	}

	public ArrayList<PageTemplate2> getAllPages() {
		return this.pageSets;
	}

	public ArrayList<PageTemplate2> getAllPrologs() {
		return this.prologSets;
	}

	public PageTemplate2 getDefaultPages() {
		return this.defaultPage;
	}

	public ArrayList<Skin> getDefaultSkins() {
		return this.defaultSkins;
	}

	public String getMethodType() {
		return this.methodType;
	}

	/**
	 * "epliog" also selects the epilog list, and any other type, "page" included, selects the page
	 * list; type must not be null. Returns the first template holding a skin whose name contains
	 * skinName, or null.
	 */
	public PageTemplate2 getSkinset(String type, String skinName) {
		ArrayList<PageTemplate2> pages = null;

		if (type.equalsIgnoreCase("cover"))
			pages = this.coverSets;
		else if (type.equalsIgnoreCase("prolog"))
			pages = this.prologSets;
		else if (type.equalsIgnoreCase("epilog") || type.equalsIgnoreCase("epliog"))
			pages = this.epilogSets;
		else
			pages = this.pageSets;

		for (PageTemplate2 pageSet : pages) {
			ArrayList<Skin> skins = pageSet.getSkins();

			if (pages == null)
				continue;

			for (Skin skin : skins) {

				if (skin == null)
					continue;

				// Case-sensitive substring test: skinName "red" matches a skin named "dark-red".
				if (skin.getSkinName().indexOf(skinName) == -1)
					continue;

				return pageSet;
			}
		}

		return null;
	}

	public void setMethodType(String methodType) {
		this.methodType = methodType;
	}

}
