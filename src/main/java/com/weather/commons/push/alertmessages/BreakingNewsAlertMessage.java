/*
 * Carries a breaking news alert: the article's id and link, with its title used as the headline.
 */
package com.weather.commons.push.alertmessages;

public class BreakingNewsAlertMessage extends AlertMessage {
	private final String product;
	private final String articleId;
	private final String articleUrl;
	private final String title;

	public BreakingNewsAlertMessage(String product, String articleId, String articleUrl, String imgSrc, String title) {
		this.product = product;
		this.articleId = articleId;
		this.articleUrl = articleUrl;
		this.title = title;
	}

	@Override
	public String getProductCode() {
		return product;
	}

	@Override
	public String getArticleId() {
		return articleId;
	}

	public String getArticleUrl() {
		return articleUrl;
	}

	/**
	 * The title also becomes the notification text, through NotificationCreator's default getText.
	 */
	@Override
	public String getPresentationName() {
		return title;
	}
}
