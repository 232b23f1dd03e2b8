/*
 * Holds one leaderboard row as strings: a user's identity, per-category counts and levels,
 * challenge count, image and avatar, plus a leader type used to group rows. A row becomes a group
 * header only through setToSectionHeader. compareTo sorts rows by leader type, so header and
 * member rows of one type sort together.
 */
package org.pririnex.myfranciscanapp.model;

public class LeaderBoardModel implements Comparable<LeaderBoardModel> {
	private String userId;
	private String userName;
	/**
	 * socialCountL is a separate value with its own accessors; setting one of the two never
	 * changes the other.
	 */
	private String socialCount, socialCountL;
	private String hwCount;
	private String fvCount;
	private String socialLevel;
	private String hwLevel;
	private String fvLevel;
	private String combinedLevel;
	/**
	 * Counts and levels are kept as text; nothing here parses or checks them.
	 */
	private String challengecount;
	/**
	 * image and useravtar are independent fields, set and read through different accessors.
	 */
	private String image;
	private String useravtar;

	private boolean isSectionHeader = false;
	private String leadertype;

	public LeaderBoardModel() {
	}

	/**
	 * Leaves every user field null and sets only the leader type; the row is not a header until
	 * setToSectionHeader is called.
	 */
	public LeaderBoardModel(String leadertype) {
		this.leadertype = leadertype;
		this.isSectionHeader = false;

	}

	public void setToSectionHeader() {
		isSectionHeader = true;
	}

	public boolean isSectionHeader() {
		return isSectionHeader;
	}

	public String getLeaderType() {
		return leadertype;
	}

	public void setLeaderType(String leadertype) {
		this.leadertype = leadertype;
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


	public String getSocialCount() {
		return socialCount;
	}

	public void setSocialCount(String socialCount) {
		this.socialCount = socialCount;
	}

	public String getHwCount() {
		return hwCount;
	}

	public void setHwCount(String hwCount) {
		this.hwCount = hwCount;
	}

	public String getFvCount() {
		return fvCount;
	}

	public void setFvCount(String fvCount) {
		this.fvCount = fvCount;
	}

	public String getSocialLevel() {
		return socialLevel;
	}

	public void setSocialLevel(String socialLevel) {
		this.socialLevel = socialLevel;
	}

	public String getHwLevel() {
		return hwLevel;
	}

	public void setHwLevel(String hwLevel) {
		this.hwLevel = hwLevel;
	}

	public String getFvLevel() {
		return fvLevel;
	}

	public void setFvLevel(String fvLevel) {
		this.fvLevel = fvLevel;
	}

	public String getCombinedLevel() {
		return combinedLevel;
	}

	public void setCombinedLevel(String combinedLevel) {
		this.combinedLevel = combinedLevel;
	}

	public String getChallengeCount() {
		return challengecount;
	}

	public void setChallengeCount(String challengecount) {
		this.challengecount = challengecount;
	}

	public String getUserAvtar() {
		return useravtar;
	}

	public void setUserAvtar(String useravtar) {
		this.useravtar = useravtar;
	}

	/**
	 * Compares leader type with String.compareTo, so the order is case-sensitive and both rows
	 * need leadertype set, which the no-argument constructor does not do.
	 */
	@Override
	public int compareTo(LeaderBoardModel o) {
		return leadertype.compareTo(o.leadertype);
	}

	public void setImage(String imagepath)
	{
		this.image=imagepath;
	}
	public String getImage()
	{
		return this.image;
	}

	public void setSocialCountL(String socialCountL) {
		this.socialCountL = socialCountL;
	}

	public String getSocialCountL() {
		return socialCountL;
	}
}
