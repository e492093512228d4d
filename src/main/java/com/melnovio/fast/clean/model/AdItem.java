/*
 * Holds one recommended app read from the ad list, as plain getters and setters with no checks.
 * Each field stays null, 0 or false until it is set, and AdCard extends the class with a loaded
 * icon.
 */
package com.melnovio.fast.clean.model;

/**
 * One recommended app as read from the ad list. weightLeft..weightRight is the inclusive range of
 * the 1-10 draw that picks it.
 */
public class AdItem {
	private String url;
	private String appName;
	private String iconUrl;
	private String packageName;
	private String content;
	private String title;
	private String detailUrl;
	/**
	 * With weightLeft 4 and weightRight 6, the item wins on a draw of 4, 5 or 6, which is three
	 * chances in ten.
	 */
	private int weightLeft;
	private int weightRight;
	/**
	 * Stored as the String read from the list; nothing here parses it into a number.
	 */
	private String size;
	private String gameUrl;
	private boolean game;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getWeightLeft() {
		return weightLeft;
	}

	public void setWeightLeft(int weightLeft) {
		this.weightLeft = weightLeft;
	}

	public int getWeightRight() {
		return weightRight;
	}

	public void setWeightRight(int weightRight) {
		this.weightRight = weightRight;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getGameUrl() {
		return gameUrl;
	}

	public void setGameUrl(String gameUrl) {
		this.gameUrl = gameUrl;
	}

	public boolean isGame() {
		return game;
	}

	public void setGame(boolean game) {
		this.game = game;
	}

	/**
	 * Same as setGame(true). Once set, only setGame(false) clears the flag again.
	 */
	public void markAsGame() {
		this.game = true;
	}
}
