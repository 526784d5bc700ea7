package app.update;

/**
 * One app entry parsed from the version list. Fields left blank in the source XML stay null, and
 * verCode stays 0.
 */
public class AppInfo
{
	private String name = null;
	private String appId = null;
	/**
	 * getUpdateLevel only accepts a value of at least four dot-separated integers, such as
	 * 3.1.3.0.
	 */
	private String ver = null;
	/**
	 * Compared against the installed versionCode by isNewVersion.
	 */
	private int verCode;
	private String date;
	/**
	 * Passed to Uri.parse and opened with ACTION_VIEW by goMarket.
	 */
	private String market;
	/**
	 * @return the appId
	 */
	public String getAppId()
	{
		return appId;
	}
	/**
	 * @return the date
	 */
	public String getDate()
	{
		return date;
	}
	/**
	 * @return the market
	 */
	public String getMarket()
	{
		return market;
	}
	/**
	 * @return the name
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * @return the ver
	 */
	public String getVer()
	{
		return ver;
	}
	/**
	 * @return the verCode
	 */
	public int getVerCode()
	{
		return verCode;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(String appId)
	{
		this.appId = appId;
	}
	/**
	 * @param date the date to set
	 */
	public void setDate(String date)
	{
		this.date = date;
	}
	/**
	 * @param market the market to set
	 */
	public void setMarket(String market)
	{
		this.market = market;
	}
	/**
	 * @param name the name to set
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * @param ver the ver to set
	 */
	public void setVer(String ver)
	{
		this.ver = ver;
	}
	/**
	 * @param verCode the verCode to set
	 */
	public void setVerCode(int verCode)
	{
		this.verCode = verCode;
	}
	
	
}
