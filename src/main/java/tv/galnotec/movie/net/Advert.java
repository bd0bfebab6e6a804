/*
 * Holds one advert record as plain mutable state: a version block (id, name, image, detail, two
 * Date fields and a status) plus an advert id and name. Each field is private and is reached only
 * through a matching getter and setter that do no checks, so null strings and dates pass through
 * unchanged.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class Advert {
	private int VersionID;
	private String VersionName;
	private String VersionImage;
	private String VersionDetail;
	/**
	 * Both Date setters store the given reference, so changing that Date object later also changes
	 * what the getter returns.
	 */
	private Date VersionTime;
	private Date VersionOrder;
	private String status;

	/**
	 * The int ids read as 0 until a setter is called.
	 */
	private int AdvertID;
	private String AdvertName;

	public void setVersionID(int versionID) {
		VersionID = versionID;
	}

	public int getVersionID() {
		return VersionID;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionImage(String versionImage) {
		VersionImage = versionImage;
	}

	public String getVersionImage() {
		return VersionImage;
	}

	public void setVersionDetail(String versionDetail) {
		VersionDetail = versionDetail;
	}

	public String getVersionDetail() {
		return VersionDetail;
	}

	public void setVersionTime(Date versionTime) {
		VersionTime = versionTime;
	}

	public Date getVersionTime() {
		return VersionTime;
	}

	public void setVersionOrder(Date versionOrder) {
		VersionOrder = versionOrder;
	}

	public Date getVersionOrder() {
		return VersionOrder;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

	public void setAdvertID(int advertID) {
		AdvertID = advertID;
	}

	public int getAdvertID() {
		return AdvertID;
	}

	public void setAdvertName(String advertName) {
		AdvertName = advertName;
	}

	public String getAdvertName() {
		return AdvertName;
	}

}
