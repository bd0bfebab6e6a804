/*
 * Holds one movie group: its id, name, three image-related strings (logo, big logo, image), a
 * description, type, count, two Date values and a status. It also carries the id and name of a
 * parent and of a category alongside the group's own fields. Each value is stored and returned as
 * given by plain accessors, with no lookup tying an id to its name.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class MovieGroup {
	private int GroupID;
	private String GroupName;
	private String GroupLogo;
	private String GroupBigLogo;
	private String GroupImage;
	private String GroupDesc;
	private String GroupType;
	/**
	 * GroupCount is a plain stored int; nothing here recomputes it from any list, so it stays
	 * whatever value the caller set.
	 */
	private int GroupCount;
	/**
	 * Both Date setters store the caller's reference, so later changes to that object show through
	 * the getters.
	 */
	private Date GroupTime;
	private Date GroupOrder;
	private String status;
	/**
	 * ParentID and CategoryID default to 0 until set; the matching name fields stay null until
	 * set, and the class never fills them from the ids.
	 */
	private int ParentID;
	private String ParentName;
	private int CategoryID;
	private String CategoryName;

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

	public void setGroupLogo(String groupLogo) {
		GroupLogo = groupLogo;
	}

	public String getGroupLogo() {
		return GroupLogo;
	}

	public void setGroupBigLogo(String groupBigLogo) {
		GroupBigLogo = groupBigLogo;
	}

	public String getGroupBigLogo() {
		return GroupBigLogo;
	}

	public void setGroupImage(String groupImage) {
		GroupImage = groupImage;
	}

	public String getGroupImage() {
		return GroupImage;
	}

	public void setGroupDesc(String groupDesc) {
		GroupDesc = groupDesc;
	}

	public String getGroupDesc() {
		return GroupDesc;
	}

	public void setGroupType(String groupType) {
		GroupType = groupType;
	}

	public String getGroupType() {
		return GroupType;
	}

	public void setGroupCount(int groupCount) {
		GroupCount = groupCount;
	}

	public int getGroupCount() {
		return GroupCount;
	}

	public void setGroupTime(Date groupTime) {
		GroupTime = groupTime;
	}

	public Date getGroupTime() {
		return GroupTime;
	}

	public void setGroupOrder(Date groupOrder) {
		GroupOrder = groupOrder;
	}

	public Date getGroupOrder() {
		return GroupOrder;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setCategoryID(int categoryID) {
		CategoryID = categoryID;
	}

	public int getCategoryID() {
		return CategoryID;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}

	public String getCategoryName() {
		return CategoryName;
	}

	public void setParentID(int parentID) {
		ParentID = parentID;
	}

	public int getParentID() {
		return ParentID;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	public String getParentName() {
		return ParentName;
	}

}
