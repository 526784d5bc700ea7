/*
 * Describes one web resource by id, cdate, URL encoding and an int time, with plain accessors.
 * BookConfig.getResourceUrl returns the cdate of the entry stored under a given api key.
 */
package app.print.model;

import java.io.Serializable;

public class WebResource implements Serializable{

	private String id;
	private String cdate;
	private String urlEncoding;
	private int time;
	
	public String getCdate() {
		return cdate;
	}

	public String getId() {
		return id;
	}

	public int getTime() {
		return time;
	}
	
	public String getUrlEncoding() {
		return urlEncoding;
	}

	public void setCdate(String cdate) {
		this.cdate = cdate;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTime(int time) {
		this.time = time;
	}
	
	public void setUrlEncoding(String uRLEncoding) {
		urlEncoding = uRLEncoding;
	}

}
