/*
 * Read-only comment record: Gson sets the private fields by name, and the getters return them as
 * received, with the date kept as text.
 */
package tv.galnotec.movie.net;

/**
 * One comment from the plugin's getCommnets JSON list; Gson fills the fields by name.
 */
public class DoubanComment {
	private String headimg;
	private String name;
	private String content;
	private String date;

	public String getHeadimg() {
		return headimg;
	}

	public String getName() {
		return name;
	}

	public String getContent() {
		return content;
	}

	public String getDate() {
		return date;
	}
}
