/*
 * Carries one list item of any kind as a flat set of optional fields and flattens it into a
 * Parcel. writeToParcel writes the fields in one fixed order and the private Parcel constructor
 * reads them back in that same order, so the two must always change together. equals and hashCode
 * rest only on the kind and the id, so collections treat two rows with those values alike as the
 * same item. Lists are stored by reference as given and returned without copying.
 */
package org.pririnex.myfranciscanapp.newsevents;

import android.os.Parcel;
import android.os.Parcelable;

import org.pririnex.myfranciscanapp.model.EventSessionModel;

import java.util.List;
import java.util.Objects;

/**
 * One row of the home feed, the events list, the related list and search. newsEventTitle tells
 * the kind of row: "events", "news", "challenge", "video" or "user". It travels to search inside
 * a Bundle, so every field is written to the Parcel.
 */
public class HomeListModel implements Parcelable {
	/**
	 * The field order here matches the Parcel order below, which makes the two methods easier to
	 * check against each other.
	 */
	private String newsEventTitle;
	private String id;
	private String title;
	private String date;
	private String targetImage;
	private String description;
	private String category;
	private String start;
	private String end;
	/**
	 * Starts as "" for a new object, but the Parcel constructor and setComparedate can replace it
	 * with null.
	 */
	private String comparedate = "";
	/**
	 * Null until set; a null list is written and read back as null, while a non-null list comes
	 * back as a new ArrayList.
	 */
	private List<String> locations;
	private String guid;
	private String eventLocationName;
	private String address;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	private String telephone;
	private String type;
	private List<String> categories;
	private String featured;
	private String image;
	private String body;
	private String registrationUrl;
	private String brochureLink;
	private String useDate;
	private String timezone;
	private List<String> keywords;
	private List<String> related;
	/**
	 * Parceled through EventSessionModel.CREATOR, so each session is rebuilt as a new object on
	 * the receiving side.
	 */
	private List<EventSessionModel> sessions;
	private String pubDate;
	private String bylineName;
	private String bylineTitle;
	private List<String> tags;
	private String videoId;
	private String user;
	private String sponsor;
	private String videoTitle;
	private String place;
	private String relation;
	private String youtube;
	private String votes;
	private String videoType;
	private String first_name;
	private String last_name;
	private String email;
	private String joinDate;
	private String tempNewsDate;
	private List<String> tempsession;
	private List<String> tempEventDate;

	public HomeListModel() {
	}

	/**
	 * Reads values in exactly the order writeToParcel wrote them. The Parcel stores no field
	 * names, so reading one field out of place shifts every later value; swapping the reads of
	 * title and date would put the date text into title.
	 */
	private HomeListModel(Parcel in) {
		newsEventTitle = in.readString();
		id = in.readString();
		title = in.readString();
		date = in.readString();
		targetImage = in.readString();
		description = in.readString();
		category = in.readString();
		start = in.readString();
		end = in.readString();
		comparedate = in.readString();
		// createStringArrayList reads the list length first and gives null when a null list was
		// written.
		locations = in.createStringArrayList();
		guid = in.readString();
		eventLocationName = in.readString();
		address = in.readString();
		address2 = in.readString();
		city = in.readString();
		state = in.readString();
		zipCode = in.readString();
		telephone = in.readString();
		type = in.readString();
		categories = in.createStringArrayList();
		featured = in.readString();
		image = in.readString();
		body = in.readString();
		registrationUrl = in.readString();
		brochureLink = in.readString();
		useDate = in.readString();
		timezone = in.readString();
		keywords = in.createStringArrayList();
		related = in.createStringArrayList();
		// Uses the CREATOR of the session class, so the list is rebuilt as EventSessionModel
		// objects rather than plain parcels.
		sessions = in.createTypedArrayList(EventSessionModel.CREATOR);
		pubDate = in.readString();
		bylineName = in.readString();
		bylineTitle = in.readString();
		tags = in.createStringArrayList();
		videoId = in.readString();
		user = in.readString();
		sponsor = in.readString();
		videoTitle = in.readString();
		place = in.readString();
		relation = in.readString();
		youtube = in.readString();
		votes = in.readString();
		videoType = in.readString();
		first_name = in.readString();
		last_name = in.readString();
		email = in.readString();
		joinDate = in.readString();
		tempNewsDate = in.readString();
		tempsession = in.createStringArrayList();
		tempEventDate = in.createStringArrayList();
	}

	/**
	 * Android looks up this public static field by name to rebuild the object from a Parcel;
	 * newArray only allocates an array of nulls.
	 */
	public static final Creator<HomeListModel> CREATOR = new Creator<HomeListModel>() {
		@Override
		public HomeListModel createFromParcel(Parcel in) {
			return new HomeListModel(in);
		}

		@Override
		public HomeListModel[] newArray(int size) {
			return new HomeListModel[size];
		}
	};

	@Override
	public int describeContents() {
		// Zero because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the contract with the Parcel constructor: a new field has to be
		// written here and read there at the same position.
		dest.writeString(newsEventTitle);
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(date);
		dest.writeString(targetImage);
		dest.writeString(description);
		dest.writeString(category);
		dest.writeString(start);
		dest.writeString(end);
		dest.writeString(comparedate);
		dest.writeStringList(locations);
		dest.writeString(guid);
		dest.writeString(eventLocationName);
		dest.writeString(address);
		dest.writeString(address2);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zipCode);
		dest.writeString(telephone);
		dest.writeString(type);
		dest.writeStringList(categories);
		dest.writeString(featured);
		dest.writeString(image);
		dest.writeString(body);
		dest.writeString(registrationUrl);
		dest.writeString(brochureLink);
		dest.writeString(useDate);
		dest.writeString(timezone);
		dest.writeStringList(keywords);
		dest.writeStringList(related);
		// writeTypedList writes the list length, then each session through its own writeToParcel.
		dest.writeTypedList(sessions);
		dest.writeString(pubDate);
		dest.writeString(bylineName);
		dest.writeString(bylineTitle);
		dest.writeStringList(tags);
		dest.writeString(videoId);
		dest.writeString(user);
		dest.writeString(sponsor);
		dest.writeString(videoTitle);
		dest.writeString(place);
		dest.writeString(relation);
		dest.writeString(youtube);
		dest.writeString(votes);
		dest.writeString(videoType);
		dest.writeString(first_name);
		dest.writeString(last_name);
		dest.writeString(email);
		dest.writeString(joinDate);
		dest.writeString(tempNewsDate);
		dest.writeStringList(tempsession);
		dest.writeStringList(tempEventDate);
	}

	/**
	 * Two rows are the same item when they have the same kind and id.
	 */
	@Override
	public boolean equals(Object o) {
		// The same instance is equal at once, without comparing any field.
		if (this == o) {
			return true;
		}
		// instanceof also rejects null, so equals(null) returns false.
		if (!(o instanceof HomeListModel)) {
			return false;
		}
		HomeListModel other = (HomeListModel) o;
		// Objects.equals treats two nulls as equal, so two rows with no kind and no id match. For
		// example, ("news", "12") equals ("news", "12") whatever their titles, but not ("events",
		// "12").
		return Objects.equals(newsEventTitle, other.newsEventTitle) && Objects.equals(id, other.id);
	}

	@Override
	public int hashCode() {
		// Built from the same two fields as equals, so equal rows give equal hash codes. Changing
		// the kind or id after a row is stored in a HashSet or HashMap leaves it under its old
		// hash.
		return Objects.hash(newsEventTitle, id);
	}

	public String getNewsEventTitle() {
		return newsEventTitle;
	}

	/**
	 * Part of equals and hashCode; change it only for rows not yet placed in a hashed collection.
	 */
	public void setNewsEventTitle(String newsEventTitle) {
		this.newsEventTitle = newsEventTitle;
	}

	public String getId() {
		return id;
	}

	/**
	 * The id takes part in equality and hashing just like the kind.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTargetImage() {
		return targetImage;
	}

	public void setTargetImage(String targetImage) {
		this.targetImage = targetImage;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public String getComparedate() {
		return comparedate;
	}

	public void setComparedate(String comparedate) {
		this.comparedate = comparedate;
	}

	/**
	 * Returns the stored list itself, so changes a caller makes to it change this row too.
	 */
	public List<String> getLocations() {
		return locations;
	}

	public void setLocations(List<String> locations) {
		this.locations = locations;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public void setEventLocationName(String eventLocationName) {
		this.eventLocationName = eventLocationName;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public void setFeatured(String featured) {
		this.featured = featured;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setRegistrationUrl(String registrationUrl) {
		this.registrationUrl = registrationUrl;
	}

	public void setBrochureLink(String brochureLink) {
		this.brochureLink = brochureLink;
	}

	public void setUseDate(String useDate) {
		this.useDate = useDate;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	public void setRelated(List<String> related) {
		this.related = related;
	}

	/**
	 * Returns the live list; sessions added through it are what writeToParcel later writes.
	 */
	public List<EventSessionModel> getSessions() {
		return sessions;
	}

	/**
	 * Stores the given list without copying; later changes the caller makes to it show up here.
	 */
	public void setSessions(List<EventSessionModel> sessions) {
		this.sessions = sessions;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public void setBylineName(String bylineName) {
		this.bylineName = bylineName;
	}

	public void setBylineTitle(String bylineTitle) {
		this.bylineTitle = bylineTitle;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}

	public String getVideoTitle() {
		return videoTitle;
	}

	public void setVideoTitle(String videoTitle) {
		this.videoTitle = videoTitle;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setRelation(String relation) {
		this.relation = relation;
	}

	public String getYoutube() {
		return youtube;
	}

	public void setYoutube(String youtube) {
		this.youtube = youtube;
	}

	public void setVotes(String votes) {
		this.votes = votes;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getJoinDate() {
		return joinDate;
	}

	public void setJoinDate(String joinDate) {
		this.joinDate = joinDate;
	}

	public String getTempNewsDate() {
		return tempNewsDate;
	}

	public void setTempNewsDate(String tempNewsDate) {
		this.tempNewsDate = tempNewsDate;
	}

	public void setTempsession(List<String> tempsession) {
		this.tempsession = tempsession;
	}

	public List<String> getTempEventDate() {
		return tempEventDate;
	}

	public void setTempEventDate(List<String> tempEventDate) {
		this.tempEventDate = tempEventDate;
	}
}
