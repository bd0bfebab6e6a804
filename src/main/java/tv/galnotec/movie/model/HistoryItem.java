/*
 * Plain holder for one played movie: each field has a setter and most also have a getter, and no
 * method checks or derives a value, so whatever is read into it comes back out unchanged.
 */
package tv.galnotec.movie.model;

import java.util.Date;

/**
 * One row of the history table, under its column names.
 */
public class HistoryItem {
	private int mid;
	private String title;
	private String pluginId;
	private String pluginUrl;
	private String thumb;
	private String lastPlayUrl;
	/**
	 * An int of milliseconds reaches at most 2,147,483,647, about 24.8 days of play position.
	 */
	private int lastPlayTime;
	private int status;
	private int vid;
	private String siteName;
	/**
	 * definition and orgDefinition are separate fields, and nothing here keeps one in step with
	 * the other.
	 */
	private String definition;
	/**
	 * The same Date object is stored and returned, so changing it after setAddDate also changes
	 * the item.
	 */
	private Date addDate;
	private String orgDefinition;

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPluginId() {
		return pluginId;
	}

	public void setPluginId(String pluginId) {
		this.pluginId = pluginId;
	}

	public String getPluginUrl() {
		return pluginUrl;
	}

	public void setPluginUrl(String pluginUrl) {
		this.pluginUrl = pluginUrl;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getLastPlayUrl() {
		return lastPlayUrl;
	}

	public void setLastPlayUrl(String lastPlayUrl) {
		this.lastPlayUrl = lastPlayUrl;
	}

	/**
	 * Milliseconds, or -1 once played to the end.
	 */
	public int getLastPlayTime() {
		return lastPlayTime;
	}

	public void setLastPlayTime(int lastPlayTime) {
		this.lastPlayTime = lastPlayTime;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getVid() {
		return vid;
	}

	public void setVid(int vid) {
		this.vid = vid;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public Date getAddDate() {
		return addDate;
	}

	public void setAddDate(Date addDate) {
		this.addDate = addDate;
	}

	public String getOrgDefinition() {
		return orgDefinition;
	}

	public void setOrgDefinition(String orgDefinition) {
		this.orgDefinition = orgDefinition;
	}
}
