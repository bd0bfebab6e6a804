/*
 * Holds one poster record: id, name, URL, detail text, two Date values and a status, plus the id
 * and name of the group it belongs to. Every field has a getter and setter that store the value
 * unchanged.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class Poster {
	private int PosterID;
	private String PosterName;
	private String PosterUrl;
	private String PosterDetail;
	/**
	 * The Date setters keep the caller's object, not a copy.
	 */
	private Date PosterTime;
	private Date PosterOrder;

	private String status;

	/**
	 * GroupID and GroupName are set separately; nothing here keeps them in step.
	 */
	private int GroupID;
	private String GroupName;

	public void setPosterID(int posterID) {
		PosterID = posterID;
	}

	public int getPosterID() {
		return PosterID;
	}

	public void setPosterName(String posterName) {
		PosterName = posterName;
	}

	public String getPosterName() {
		return PosterName;
	}

	public void setPosterUrl(String posterUrl) {
		PosterUrl = posterUrl;
	}

	public String getPosterUrl() {
		return PosterUrl;
	}

	public void setPosterDetail(String posterDetail) {
		PosterDetail = posterDetail;
	}

	public String getPosterDetail() {
		return PosterDetail;
	}

	public void setPosterTime(Date posterTime) {
		PosterTime = posterTime;
	}

	public Date getPosterTime() {
		return PosterTime;
	}

	public void setPosterOrder(Date posterOrder) {
		PosterOrder = posterOrder;
	}

	public Date getPosterOrder() {
		return PosterOrder;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setGroupID(int groupID) {
		GroupID = groupID;
	}

	public int getGroupID() {
		return GroupID;
	}

	public void setGroupName(String groupName) {
		GroupName = groupName;
	}

	public String getGroupName() {
		return GroupName;
	}

}
