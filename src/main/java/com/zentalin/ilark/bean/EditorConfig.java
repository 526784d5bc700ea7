/*
 * Plain settings holder for an editor: seven string values and one flag, read and written through
 * bare accessors. Unlike the session beans beside it, it is not Serializable.
 */
package com.zentalin.ilark.bean;

public class EditorConfig {
	/**
	 * A new instance reports true from isStartWithSelectTheme until setStartWithSelectTheme(false)
	 * is called. Every string field starts null.
	 */
	private boolean startWithSelectTheme = true;
	private String command, version, editorType, url, counter, configUrl,
			storageId;

	public String getCommand() {
		return command;
	}

	public String getConfigUrl() {
		return configUrl;
	}

	public String getCounter() {
		return counter;
	}

	public String getEditorType() {
		return editorType;
	}

	public String getStorageId() {
		return storageId;
	}

	public String getUrl() {
		return url;
	}

	public String getVersion() {
		return version;
	}

	public boolean isStartWithSelectTheme() {
		return startWithSelectTheme;
	}

	public void setCommand(String command) {
		this.command = command;
	}

	public void setConfigUrl(String configUrl) {
		this.configUrl = configUrl;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	public void setEditorType(String editorType) {
		this.editorType = editorType;
	}

	public void setStartWithSelectTheme(boolean startWithSelectTheme) {
		this.startWithSelectTheme = startWithSelectTheme;
	}

	public void setStorageId(String storageId) {
		this.storageId = storageId;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
