/*
 * Holds one playable resource of a movie: its id, URL, argument string, two Date values, the
 * owning MovieID, the id, name and logo of a site, a status, and a definition level. Most fields
 * are plain stored values. Definition is kept as an int rank but read and written as the
 * DefinitionConstants strings, so callers see text while the object holds a number.
 */
package tv.galnotec.movie.net;

import java.util.Date;

import tv.galnotec.movie.tools.DefinitionConstants;

public class Resource {
	private int ResourceID;
	private String ResourceUrl;
	private String ResourceArg;
	private Date ResourceTime;
	private Date ResourceOrder;

	private int MovieID;

	private int SiteID;
	private String SiteName;
	private String SiteLogo;

	/**
	 * Rank from 0 to 4, with 0 meaning unset or unrecognised; only setDefinition writes it.
	 */
	private int Definition;
	private String status;

	public void setResourceID(int resourceID) {
		ResourceID = resourceID;
	}

	public int getResourceID() {
		return ResourceID;
	}

	public void setResourceUrl(String resourceUrl) {
		ResourceUrl = resourceUrl;
	}

	public String getResourceUrl() {
		return ResourceUrl;
	}

	public void setResourceArg(String resourceArg) {
		ResourceArg = resourceArg;
	}

	public String getResourceArg() {
		return ResourceArg;
	}

	public void setResourceTime(Date resourceTime) {
		ResourceTime = resourceTime;
	}

	public Date getResourceTime() {
		return ResourceTime;
	}

	public void setResourceOrder(Date resourceOrder) {
		ResourceOrder = resourceOrder;
	}

	public Date getResourceOrder() {
		return ResourceOrder;
	}

	public void setMovieID(int movieID) {
		MovieID = movieID;
	}

	public int getMovieID() {
		return MovieID;
	}

	public void setSiteID(int siteID) {
		SiteID = siteID;
	}

	public int getSiteID() {
		return SiteID;
	}

	public void setSiteName(String siteName) {
		SiteName = siteName;
	}

	public String getSiteName() {
		return SiteName;
	}

	public void setSiteLogo(String siteLogo) {
		SiteLogo = siteLogo;
	}

	public String getSiteLogo() {
		return SiteLogo;
	}

	/**
	 * Maps a constant string to a rank: DEFINITION_1080P gives 4, DEFINITION_SC 3, DEFINITION_HD
	 * 2, DEFINITION_SD 1, and any other string gives 0. A null argument throws, because equals is
	 * called on it.
	 */
	public void setDefinition(String definition) {
		int def = 0;
		if (definition.equals(DefinitionConstants.DEFINITION_1080P)) {
			def = 4;
		} else if (definition.equals(DefinitionConstants.DEFINITION_SC)) {
			def = 3;
		} else if (definition.equals(DefinitionConstants.DEFINITION_HD)) {
			def = 2;
		} else if (definition.equals(DefinitionConstants.DEFINITION_SD)) {
			def = 1;
		}

		Definition = def;
	}

	/**
	 * Reverses setDefinition, so setting DEFINITION_HD stores 2 and this returns DEFINITION_HD
	 * again; for rank 0 it returns the empty string.
	 */
	public String getDefinition() {
		String definition = "";
		if (Definition == 4) {
			definition = DefinitionConstants.DEFINITION_1080P;
		} else if (Definition == 3) {
			definition = DefinitionConstants.DEFINITION_SC;
		} else if (Definition == 2) {
			definition = DefinitionConstants.DEFINITION_HD;
		} else if (Definition == 1) {
			definition = DefinitionConstants.DEFINITION_SD;
		}
		return definition;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
