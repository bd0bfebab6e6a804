/*
 * Holds one filter entry: its id, name, argument and type strings, two Date fields and a status,
 * plus the id and name of a group it is paired with. All fields are private with plain getters and
 * setters that accept any value, including null.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class Filter {

	private int FilterID;
	private String FilterName;
	private String FilterArg;
	private String FilterType;
	private Date FilterTime;
	private Date FilterOrder;

	/**
	 * GroupID and GroupName are independent fields; setting one does not look up or change the
	 * other, so callers must keep them consistent.
	 */
	private int GroupID;
	private String GroupName;

	private String status;

	public void setFilterID(int filterID) {
		FilterID = filterID;
	}

	public int getFilterID() {
		return FilterID;
	}

	public void setFilterName(String filterName) {
		FilterName = filterName;
	}

	public String getFilterName() {
		return FilterName;
	}

	public void setFilterArg(String filterArg) {
		FilterArg = filterArg;
	}

	public String getFilterArg() {
		return FilterArg;
	}

	public void setFilterType(String filterType) {
		FilterType = filterType;
	}

	public String getFilterType() {
		return FilterType;
	}

	public void setFilterTime(Date filterTime) {
		FilterTime = filterTime;
	}

	public Date getFilterTime() {
		return FilterTime;
	}

	public void setFilterOrder(Date filterOrder) {
		FilterOrder = filterOrder;
	}

	public Date getFilterOrder() {
		return FilterOrder;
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

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
