/*
 * Checked exception whose only content is the message given to the constructor.
 */
package tv.galnotec.movie.model;

/**
 * A failure to resolve a play URL, with a message for the user.
 */
public class PlayError extends Exception {
	public PlayError(String message) {
		super(message);
	}
}
