/*
 * A ResourceItem that also holds a Skin and exposes its frame count, which is 0 while no Skin is
 * set.
 */
package com.zentalin.ilark.views.resource;

import app.print.model.Skin;

public class SkinResourceItem extends ResourceItem {
	
	private Skin skinTagObj;

	public int getFrameCount () {
		if (skinTagObj != null) {
			return skinTagObj.getFrameCount();
		}
		return 0;
	}
	
	public Skin getSkinTagObj() {
		return skinTagObj;
	}

	public void setSkinTagObj(Skin skinTagObj) {
		this.skinTagObj = skinTagObj;
	}
	
}
