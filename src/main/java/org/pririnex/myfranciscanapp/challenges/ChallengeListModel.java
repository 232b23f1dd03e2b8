package org.pririnex.myfranciscanapp.challenges;

import java.util.ArrayList;

/**
 * One challenge card of the challenge list; counts are kept as the text the server sent. type is
 * never filled from the feed, so it starts as "" for the like handler.
 */
public class ChallengeListModel {
	private String id;
	private String title;
	private String targetImage;
	private String start;
	private String date;
	private String end;
	private String category;
	private String liked;
	private String likes;
	private String comparedate;
	private ArrayList<String> locations;
	private String challenge_all;
	private String challenge_location;
	private String challenge_location_count;
	private String type = "";

	public ChallengeListModel() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTargetImage() {
		return targetImage;
	}

	public void setTargetImage(String targetImage) {
		this.targetImage = targetImage;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getLiked() {
		return liked;
	}

	public void setLiked(String liked) {
		this.liked = liked;
	}

	public String getLikes() {
		return likes;
	}

	public void setLikes(String likes) {
		this.likes = likes;
	}

	public String getComparedate() {
		return comparedate;
	}

	public void setComparedate(String comparedate) {
		this.comparedate = comparedate;
	}

	public void setLocations(ArrayList<String> locations) {
		this.locations = locations;
	}

	public String getChallenge_all() {
		return challenge_all;
	}

	public void setChallenge_all(String challenge_all) {
		this.challenge_all = challenge_all;
	}

	public String getChallenge_location() {
		return challenge_location;
	}

	public void setChallenge_location(String challenge_location) {
		this.challenge_location = challenge_location;
	}

	public String getChallenge_location_count() {
		return challenge_location_count;
	}

	public void setChallenge_location_count(String challenge_location_count) {
		this.challenge_location_count = challenge_location_count;
	}

	public String getType() {
		return type;
	}
}
