/*
 * Reads a breaking news push alert from its JSON payload into a BreakingNewsAlertMessage, taking
 * product, article id, article URL, image source and title as strings.
 */
package com.weather.commons.push.alertmessageparsers;

import com.weather.commons.push.AlertResponseField;
import com.weather.commons.push.alertmessages.BreakingNewsAlertMessage;
import com.weather.util.json.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public class BreakingNewsAlertMessageParser implements JsonParser<BreakingNewsAlertMessage> {
	
	@Override
	public BreakingNewsAlertMessage parse(JSONObject json) throws JSONException {
		// Each getString throws JSONException when its key is absent, so a payload missing any one
		// of these five fields yields no message at all.
		final String product = json.getString(AlertResponseField.PRODUCT.getName());
		final String articleId = json.getString(AlertResponseField.ARTICLE_ID.getName());
		final String articleUrl = json.getString(AlertResponseField.ARTICLE_URL.getName());
		final String imgSrc = json.getString(AlertResponseField.IMG_SRC.getName());
		final String title = json.getString(AlertResponseField.TITLE.getName());
		return new BreakingNewsAlertMessage(product, articleId, articleUrl, imgSrc, title);
	}
}
