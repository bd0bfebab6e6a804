/*
 * Holds the details of one movie as mutable fields: numeric id, duration, year, rating, count,
 * DoubanID and definition; text fields for name, image, category, area, tag, directors, actors,
 * detail and status; and two Date values. Each field has a getter and setter that stores the value
 * exactly as given, so nothing here checks ranges or nulls. Category, area, tag, directors and
 * actors are single strings here, so any list they hold stays in whatever text form the caller
 * supplies.
 */
package tv.galnotec.movie.net;

import java.util.Date;

public class Movie {
	private int MovieID;
	private String MovieName;
	private String MovieImage;
	private int MovieDuration;
	private int MovieYear;
	private String MovieCategory;
	private String MovieArea;
	private String MovieTag;
	private String MovieDirectors;
	private String MovieActors;
	private String MovieDetail;
	/**
	 * The int fields, including rating and count, default to 0 and accept any int, negative values
	 * included.
	 */
	private int MovieRating;
	private int MovieCount;
	/**
	 * The Date setters keep the caller's reference rather than a copy, so changing that Date later
	 * changes what the getter returns.
	 */
	private Date MovieTime;
	private Date MovieOrder;
	private int DoubanID;
	private String status;
	/**
	 * definition is a raw int with no conversion, unlike Resource, whose definition setter and
	 * getter translate between DefinitionConstants strings and the ranks 1 to 4.
	 */
	private int definition;

	public int getDefinition() {
		return definition;
	}

	public void setDefinition(int definition) {
		this.definition = definition;
	}

	public void setMovieID(int movieID) {
		MovieID = movieID;
	}

	public int getMovieID() {
		return MovieID;
	}

	public void setMovieName(String movieName) {
		MovieName = movieName;
	}

	public String getMovieName() {
		return MovieName;
	}

	public void setMovieImage(String movieImage) {
		MovieImage = movieImage;
	}

	public String getMovieImage() {
		return MovieImage;
	}

	public void setMovieDuration(int movieDuration) {
		MovieDuration = movieDuration;
	}

	public int getMovieDuration() {
		return MovieDuration;
	}

	public void setMovieYear(int movieYear) {
		MovieYear = movieYear;
	}

	public int getMovieYear() {
		return MovieYear;
	}

	public void setMovieCategory(String movieCategory) {
		MovieCategory = movieCategory;
	}

	public String getMovieCategory() {
		return MovieCategory;
	}

	public void setMovieArea(String movieArea) {
		MovieArea = movieArea;
	}

	public String getMovieArea() {
		return MovieArea;
	}

	public void setMovieTag(String movieTag) {
		MovieTag = movieTag;
	}

	public String getMovieTag() {
		return MovieTag;
	}

	public void setMovieDirectors(String movieDirectors) {
		MovieDirectors = movieDirectors;
	}

	public String getMovieDirectors() {
		return MovieDirectors;
	}

	public void setMovieActors(String movieActors) {
		MovieActors = movieActors;
	}

	public String getMovieActors() {
		return MovieActors;
	}

	public void setMovieDetail(String movieDetail) {
		MovieDetail = movieDetail;
	}

	public String getMovieDetail() {
		return MovieDetail;
	}

	public void setMovieRating(int movieRating) {
		MovieRating = movieRating;
	}

	public int getMovieRating() {
		return MovieRating;
	}

	public void setMovieCount(int movieCount) {
		MovieCount = movieCount;
	}

	public int getMovieCount() {
		return MovieCount;
	}

	public void setMovieTime(Date movieTime) {
		MovieTime = movieTime;
	}

	public Date getMovieTime() {
		return MovieTime;
	}

	public void setMovieOrder(Date movieOrder) {
		MovieOrder = movieOrder;
	}

	public Date getMovieOrder() {
		return MovieOrder;
	}

	public void setDoubanID(int doubanID) {
		DoubanID = doubanID;
	}

	public int getDoubanID() {
		return DoubanID;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}

}
