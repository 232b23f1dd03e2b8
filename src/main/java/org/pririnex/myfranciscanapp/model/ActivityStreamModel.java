/*
 * Holds one row's data as plain text. Every field starts null and changes only through its setter,
 * with no checks or conversion, so callers parse and validate what they read.
 */
package org.pririnex.myfranciscanapp.model;

/**
 * One activity-stream entry, challenge comment or challenge participant; every value is kept as the
 * text the server sent, except time, which holds the "time ago" label.
 */
public class ActivityStreamModel {
	private String id;
	private String userId;
	private String userName;
	private String userAvatar;
	private String userLocationId;
	private String userLocation;
	private String action;
	private String commentId;
	private String objectType;
	private String objectId;
	private String objectTitle;
	private String voterId;
	private String voterName;
	/**
	 * The count is text, so adding to it or sorting by it needs parsing first; as strings, "10"
	 * sorts before "9".
	 */
	private String likes;
	private String timeC;
	private String contentType;
	private String time;
	private String comparedate;
	/**
	 * Text, not a boolean, so callers compare its value as a string rather than test it.
	 */
	private String liked;

	/**
	 * Leaves all nineteen fields null until their setters run.
	 */
	public ActivityStreamModel() {
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public void setUserAvatar(String userAvatar) {
		this.userAvatar = userAvatar;
	}

	public void setUserLocationId(String userLocationId) {
		this.userLocationId = userLocationId;
	}

	public String getUserLocation() {
		return userLocation;
	}

	public void setUserLocation(String userLocation) {
		this.userLocation = userLocation;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getObjectTitle() {
		return objectTitle;
	}

	public void setObjectTitle(String objectTitle) {
		this.objectTitle = objectTitle;
	}

	public void setVoterId(String voterId) {
		this.voterId = voterId;
	}

	public void setVoterName(String voterName) {
		this.voterName = voterName;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	/**
	 * Returns the value exactly as it was set; no formatting happens here.
	 */
	public String getTimeC() {
		return timeC;
	}

	public void setTimeC(String timeC) {
		this.timeC = timeC;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Returns whatever label was last set; nothing here recomputes it as time passes.
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setComparedate(String comparedate) {
		this.comparedate = comparedate;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}
}
