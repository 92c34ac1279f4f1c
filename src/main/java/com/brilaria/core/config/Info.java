/*
 * Holds seven string properties: title, summary, url, icon, author, date and category, each with a
 * plain getter and setter. Setters store the value as given with no checks, and every property is
 * null until set.
 */
package com.brilaria.core.config;

public final class Info {
	private String title;
	private String summary;
	private String url;
	private String icon;
	private String author;
	private String date;
	private String category;

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return this.summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getUrl() {
		return this.url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAuthor() {
		return this.author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return this.date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getCategory() {
		return this.category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public Info() {
	}
}
