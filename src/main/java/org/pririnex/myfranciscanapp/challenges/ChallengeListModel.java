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
	private String challenge_60;
	private String challenge_61;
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

	public String getChallenge_60() {
		return challenge_60;
	}

	public void setChallenge_60(String challenge_60) {
		this.challenge_60 = challenge_60;
	}

	public String getChallenge_61() {
		return challenge_61;
	}

	public void setChallenge_61(String challenge_61) {
		this.challenge_61 = challenge_61;
	}

	public String getType() {
		return type;
	}
}
