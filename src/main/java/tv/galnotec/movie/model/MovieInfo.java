/*
 * Carries one movie from choice to playback. sourceName selects the current Resource among
 * resources, and prepare and getCurrentQuery read from that resource. getSourceNames lists the
 * values sourceName can take. The user agent, duration and segment getters read the PlayInfo
 * stored by setExtra and fall back to null or 0 until it is set.
 */
package tv.galnotec.movie.model;

import java.util.ArrayList;
import java.util.List;

import tv.galnotec.movie.net.Resource;

/**
 * A movie on its way to the player: its resources, the chosen source and definition, and the
 * play URLs LoadPlayList resolves for them. It reaches MoviePlayerActivity as Gson JSON.
 */
public class MovieInfo {
	private int movieId;
	private String movieName;
	private String movieImage;
	private int siteId;
	private String sourceName;
	private String definition;
	private List<Resource> resources;
	private List<String> playUrls;
	private String url;
	private int episode;
	private PlayInfo extra;

	public int getMovieId() {
		return movieId;
	}

	public void setMovieId(int movieId) {
		this.movieId = movieId;
	}

	public String getMovieName() {
		return movieName;
	}

	public void setMovieName(String movieName) {
		this.movieName = movieName;
	}

	public String getMovieImage() {
		return movieImage;
	}

	public void setMovieImage(String movieImage) {
		this.movieImage = movieImage;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	/**
	 * A definition constant, or "" when none is chosen.
	 */
	public String getDefinition() {
		return definition;
	}

	public void setDefinition(String definition) {
		this.definition = definition;
	}

	public List<Resource> getResources() {
		return resources;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public List<String> getPlayUrls() {
		return playUrls;
	}

	public void setPlayUrls(List<String> playUrls) {
		this.playUrls = playUrls;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getEpisode() {
		return episode;
	}

	/**
	 * Keeps the resolved PlayInfo's user agent, total time and segment durations.
	 */
	public void setExtra(PlayInfo extra) {
		this.extra = extra;
	}

	/**
	 * The resource whose site name is the chosen source, or null.
	 */
	public Resource getCurrentResource() {
		// Linear search in list order, so when several resources share a site name the first one
		// wins; resources must be set, and each site name must be non-null because equals is
		// called on it.
		for (Resource resource : resources) {
			if (resource.getSiteName().equals(sourceName)) {
				return resource;
			}
		}
		return null;
	}

	/**
	 * Takes the site id from the current resource.
	 */
	public void prepare() {
		// sourceName must match a resource first; with no match getCurrentResource returns null
		// and this call throws NullPointerException.
		siteId = getCurrentResource().getSiteID();
	}

	/**
	 * Has the same precondition as prepare: a resource with the chosen site name must exist.
	 */
	public String getCurrentQuery() {
		return getCurrentResource().getResourceArg();
	}

	/**
	 * The resources' distinct site names, in resource order.
	 */
	public List<String> getSourceNames() {
		List<String> names = new ArrayList<String>();
		for (Resource resource : resources) {
			// contains scans the list each time, so site names A, B, A give [A, B], keeping the
			// first occurrence's position.
			if (!names.contains(resource.getSiteName())) {
				names.add(resource.getSiteName());
			}
		}
		return names;
	}

	public String getUserAgent() {
		return extra == null ? null : extra.getUserAgent();
	}

	public int getDurationSeconds() {
		return extra == null ? 0 : extra.getTotalTime();
	}

	public List<String> getSegmentDurations() {
		return extra == null ? null : extra.getDurationList();
	}
}
