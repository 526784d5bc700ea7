/*
 * Holds the result code, cdata text and folder list of a folder listing; folders are added one at
 * a time with nulls dropped, and their ids can be read back in reverse order.
 */
package app.print.model;

import java.util.ArrayList;

/**
 *列出文件夹列表请求结果
 */
public class FolderListResult {
	private String resultCode;
	private String resultCdata;
	private ArrayList<Folder> folders = new ArrayList<Folder>();

	public void addFolder(Folder folder) {
		if (folder != null)
			this.folders.add(folder);
	}

	/**
	 * 获取所有文件夹id
	 * 
	 * @return 与文件夹列表顺序相反的id列表
	 */
	public ArrayList<String> getAllFolderId() {
		// Each id is inserted at index 0, so the last folder comes first, and a null id becomes
		// "". For example, folders with ids "1", null, "3" give ["3", "", "1"].
		ArrayList<String> tempArr = new ArrayList<String>();
		String id;
		for (Folder fo : folders) {
			if (fo == null)
				continue;
			id = fo.getId();
			if (id == null)
				id = "";
			tempArr.add(0, id);
		}
		return tempArr;
	}

	/**
	 * get XML tag 'folder'
	 */
	public ArrayList<Folder> getFolders() {
		return folders;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultCdata() {
		return resultCdata;
	}

	public void setResultCdata(String resultCdata) {
		this.resultCdata = resultCdata;

	}

	public static class Folder {
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
