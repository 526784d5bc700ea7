/*
 * Looks up skins and product options in a parsed book configuration. findDefaultDesign gets an id
 * from findDefaultDesignId and resolves it with findSkin, which falls back to the first skin that
 * has an id. getTextInputLimit and isPHPServer read single values from the options and storage
 * sections, and they treat any null on the way as absent.
 */
package com.zentalin.ilark.activities.display;

import app.print.model.BookConfig;
import app.print.model.OptionItem;
import app.print.model.PageTemplate2;
import app.print.model.Product;
import app.print.model.SkinInfo;
import app.print.model.Skin;
import app.print.model.UploadConfig;
import app.print.model.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class SkinHelper {

	/**
	 * 기본 디자인id 없으면 디자인목록 제일 첫 id값이넘어옴
	 */
	public static Skin findDefaultDesign(BookConfig config, SkinInfo skinInfo) {
		if (config == null || skinInfo == null) {
			return null;
		}
		String designId = findDefaultDesignId(config, skinInfo);
		return SkinHelper.findSkin(designId, skinInfo);
	}

	/**
	 * 기본 디자인id 없으면 디자인목록 제일 첫 id값이넘어옴
	 */
	public static String findDefaultDesignId(BookConfig config, SkinInfo skinInfo) {
		// Tries the product's trimmed skin id first, then the id of the first skin in the first
		// skin set. If nothing is found the result is empty, or null when the product's skin id
		// was null. A blank id trims to empty and goes on to the fallback.
		String designId = "";
		if(config == null) {
			return designId;
		}

		Product product = config.getProduct();
		if (product != null) {
			designId = product.getSkinId();
			if (designId != null) {
				// null or ''
				designId = designId.trim();
				if (0 < designId.length()) {
					return designId;
				}
			}
		}

		// default is first
		if(skinInfo != null) {
			List<PageTemplate2> skinSet = skinInfo.getSkinset();
			if (skinSet != null) {
				if (0 < skinSet.size()) {
					PageTemplate2 first = skinSet.get(0);
					if (first != null) {
						List<Skin> skins = first.getSkins();
						if (skins != null) {
							if (0 < skins.size()) {
								Skin skin = skins.get(0);
								if (skin != null) {
									designId = skin.getId();
								}
							}
						}
					}
				}
			}
		}

		return designId;
	}

	/**
	 * Compares ids without case over every skin set in order, skipping null sets, skins and ids; a
	 * null id is compared as empty. With no match it returns the first skin that had an id, or
	 * null if there is none.
	 */
	public static Skin findSkin(String id, SkinInfo skinInfo) {
		if (skinInfo == null) {
			return null;
		}

		if (id == null) {
			id = "";
		}
		Skin firstSkin = null;
		int count = 0;
		List<PageTemplate2> skinSet = skinInfo.getSkinset();
		if (skinSet != null) {
			for (PageTemplate2 pageTemplate : skinSet) {
				if (pageTemplate == null) {
					continue;
				}
				List<Skin> skins = pageTemplate.getSkins();
				if (skins == null) {
					continue;
				}
				for (Skin skin : skins) {
					if (skin == null) {
						continue;
					}
					String sid = skin.getId();
					if (sid == null) {
						continue;
					}
					if(0 == count){
						firstSkin = skin;
					}
					count++;
					if (sid.equalsIgnoreCase(id)) {
						return skin;
					}
				}
			}
		}
		return firstSkin;
	}
	
	/**
	 * An option counts when its id is textInputLimit and its first ext equals pageType, both
	 * compared without case. The loop does not stop at a match, so the last parsable match wins.
	 * An unparsable value keeps the earlier result, and 0 means none was found.
	 */
	public static int getTextInputLimit(String pageType, BookConfig config){
		if(pageType==null || config==null){
			return 0;
		}
		
		int ret = 0;
		UrlConfig option = config.getOptions();
		if(option != null){
			ArrayList<OptionItem> optionList = option.getOptionList();
			
			if(optionList!=null){
				for(OptionItem item : optionList){
					if(item==null) 
						continue;
					String itemId = item.getId();
					ArrayList<String> itemExts = item.getExts();
					if(itemId==null || itemExts==null) 
						continue;
					if(itemId.equalsIgnoreCase("textInputLimit")){
						if(0 < itemExts.size()){
							String itemExt = itemExts.get(0);
							if(itemExt!=null){
								if(itemExt.equalsIgnoreCase(pageType)){
									String itemValue = item.getValue();
									if(itemValue!=null){
										try{
											ret = Integer.parseInt(itemValue.trim());
										}catch (NumberFormatException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return ret;
	}

	/**
	 * True only when the storage upload URL language is php in any case; any missing part gives
	 * false.
	 */
	public static boolean isPHPServer(BookConfig config){
		if( config == null)
			return false;

		UploadConfig uploadConfig = config.getStorage();
		if( uploadConfig == null)
			return false;

		String language = uploadConfig.getUploadUrlLanguage();
		if( language == null)
			return false;
		if( language.equalsIgnoreCase("php"))
			return true;
		else
			return false;
	}

}
