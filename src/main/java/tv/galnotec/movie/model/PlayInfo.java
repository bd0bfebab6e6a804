/*
 * Holds the URL plugin's answer for one play URL: the play list, the offered formats, timing and
 * request hints. Only getDefinition computes anything, ranking the offered formats.
 * getSelectedDefinition instead reports what the list was requested in.
 */
package tv.galnotec.movie.model;

import java.util.List;

import tv.galnotec.movie.tools.DefinitionConstants;

/**
 * What the URL plugin answers for one play URL, as PlayInfoLoader parses it.
 */
public class PlayInfo {
	private String status;
	private List<String> playList;
	private List<String> formatList;
	private int totalTime;
	/**
	 * Kept beside totalTime with no conversion between the two; each is set on its own.
	 */
	private int totalTimeMs;
	private String userAgent;
	private List<String> languageList;
	private String line;
	private int head;
	private int tail;
	private List<String> durationList;
	private String selectedDefinition;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<String> getPlayList() {
		return playList;
	}

	public void setPlayList(List<String> playList) {
		this.playList = playList;
	}

	/**
	 * The definitions the plugin offers.
	 */
	public List<String> getFormatList() {
		return formatList;
	}

	public void setFormatList(List<String> formatList) {
		this.formatList = formatList;
	}

	/**
	 * Seconds.
	 */
	public int getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(int totalTime) {
		this.totalTime = totalTime;
	}

	public void setTotalTimeMs(int totalTimeMs) {
		this.totalTimeMs = totalTimeMs;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setLanguageList(List<String> languageList) {
		this.languageList = languageList;
	}

	public void setLine(String line) {
		this.line = line;
	}

	public void setHead(int head) {
		this.head = head;
	}

	public void setTail(int tail) {
		this.tail = tail;
	}

	/**
	 * Segment lengths in seconds, one per play URL, or null.
	 */
	public List<String> getDurationList() {
		return durationList;
	}

	public void setDurationList(List<String> durationList) {
		this.durationList = durationList;
	}

	/**
	 * The definition the play list was asked in.
	 */
	public String getSelectedDefinition() {
		return selectedDefinition;
	}

	public void setSelectedDefinition(String selectedDefinition) {
		this.selectedDefinition = selectedDefinition;
	}

	/**
	 * The highest definition among the formats offered, or "".
	 */
	public String getDefinition() {
		// The list is flattened with toString and upper-cased, so the offered formats' case does
		// not matter; a null list becomes "" and so yields "".
		String formats = formatList == null ? "" : formatList.toString().toUpperCase();
		// Ordered highest first and the loop returns the first constant found, so a list offering
		// both the HD and SD constants returns DEFINITION_HD even when SD is listed earlier.
		String[] order = { DefinitionConstants.DEFINITION_1080P, DefinitionConstants.DEFINITION_SC,
				DefinitionConstants.DEFINITION_HD, DefinitionConstants.DEFINITION_SD };
		for (String definition : order) {
			// A substring match, so a format whose text merely contains a constant also counts as
			// offering it.
			if (formats.indexOf(definition) >= 0) {
				return definition;
			}
		}
		return "";
	}
}
