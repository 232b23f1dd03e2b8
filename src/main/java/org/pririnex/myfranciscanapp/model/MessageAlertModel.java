package org.pririnex.myfranciscanapp.model;

/**
 * One message row (type "m", a title, a message, a UTC start and a target to open), or one survey
 * result (description = option title, message = percentage).
 */
public class MessageAlertModel {
	/**
	 * Both row kinds share these fields. A survey result puts the option title in description and
	 * the percentage text in message.
	 */
	private String type;
	private String title;
	private String message;
	private String description;
	/**
	 * start is kept as the UTC text it was given and is not parsed here.
	 */
	private String start;
	private String target_type;

	public MessageAlertModel() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getTarget_type() {
		return target_type;
	}

	public void setTarget_type(String target_type) {
		this.target_type = target_type;
	}
}
