/*
 * Holds the app id, several server URLs and two on/off flags as plain mutable fields set one at a
 * time. ConnectionManager fills one instance from string resources and hands it out. Each field
 * stays null or false until its setter runs.
 */
package app.connection;

public class ConnectionInfo {
	private String appId;
	private String url;
	/**
	 * Package-private unlike the other fields, so classes in app.connection can read or write it
	 * directly, bypassing ismBlueapp and setmBlueapp.
	 */
	boolean blueapp;
	private String inputTypeFileUrl;
	private String homeUrl;
	private String cartUrl;
	private String backpressExitAppUrl;
	private String versionServerUrl;
	private boolean versionCheck;
	private String userRegUrl;


	/**
	 * Getters return the field as is, with no default. The accessor names carry an m prefix the
	 * fields lack, e.g. getmUrl returns url.
	 */
	public String getBackpressExitAppUrl() {
		return backpressExitAppUrl;
	}

	public String getInputTypeFileUrl() {
		return inputTypeFileUrl;
	}
	
	public String getmAppId() {
		return appId;
	}
	public String getmCartUrl() {
		return cartUrl;
	}
	public String getmHomeUrl() {
		return homeUrl;
	}

	public String getmUrl() {
		return url;
	}
	public String getmUserRegUrl() {
		return userRegUrl;
	}
	public String getmVersionServerUrl() {
		return versionServerUrl;
	}
	public boolean ismBlueapp() {
		return blueapp;
	}
	public boolean ismVersionCheck() {
		return versionCheck;
	}
	public void setBackpressExitAppUrl(String backpressExitAppUrl) {
		this.backpressExitAppUrl = backpressExitAppUrl;
	}
	public void setInputTypeFileUrl(String inputTypeFileUrl) {
		this.inputTypeFileUrl = inputTypeFileUrl;
	}
	public void setmAppId(String appId) {
		this.appId = appId;
	}
	public void setmBlueapp(boolean blueapp) {
		this.blueapp = blueapp;
	}
	public void setmCartUrl(String cartUrl) {
		this.cartUrl = cartUrl;
	}
	public void setmHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}
	public void setmUrl(String url) {
		this.url = url;
	}
	public void setmUserRegUrl(String userRegUrl) {
		this.userRegUrl = userRegUrl;
	}
	public void setmVersionCheck(boolean versionCheck) {
		this.versionCheck = versionCheck;
	}
	public void setmVersionServerUrl(String versionServerUrl) {
		this.versionServerUrl = versionServerUrl;
	}

}
