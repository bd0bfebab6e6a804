/*
 * Holds one category row as mutable fields: an int id, a name, two Date values and a status
 * string, each with an unchecked getter and setter.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class Category {
	private int CategoryID;
	private String CategoryName;
	/**
	 * The Date setters keep the caller's object, so later changes to it show through the getters.
	 */
	private Date CategoryTime;
	private Date CategoryOrder;

	private String status;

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

	public void setCategoryTime(Date categoryTime) {
		CategoryTime = categoryTime;
	}

	public Date getCategoryTime() {
		return CategoryTime;
	}

	public void setCategoryOrder(Date categoryOrder) {
		CategoryOrder = categoryOrder;
	}

	public Date getCategoryOrder() {
		return CategoryOrder;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
