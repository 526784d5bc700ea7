/*
 * Serializable holder for one event notice: its number, link, date range, title and content, all
 * kept as plain strings. EventInfoTask fills it from the server's event reply and hands it to its
 * callback.
 */
package app.event.model;

import java.io.Serializable;

public class EventNotice implements Serializable{
	private String number;
	private String url;
	private String startDate;
	private String endDate;
	private String title;
	private String content;
	
	public String getContent() {
		return content;
	}
	public String getEndDate() {
		return endDate;
	}
	/**
	 * The getNo and setNo pair reads and writes the number field.
	 */
	public String getNo() {
		return number;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getTitle() {
		return title;
	}
	/**
	 * EventInfoTask stores the event path here already prefixed with the connection's base URL.
	 */
	public String getUrl() {
		return url;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public void setNo(String no) {
		this.number = no;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
