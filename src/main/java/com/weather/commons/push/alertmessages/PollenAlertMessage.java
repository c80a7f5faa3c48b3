/*
 * Carries a pollen alert for one location code. The tree, grass and weed levels are kept as the
 * strings the payload sent, along with a ready-made headline.
 */
package com.weather.commons.push.alertmessages;

public class PollenAlertMessage extends AlertMessage {
	private final String product;
	private final String locationCode;
	private final String treeLevel;
	private final String grassLevel;
	private final String weedsLevel;
	private final String presentationName;

	public PollenAlertMessage(String product, String locationCode, String treeLevel, String grassLevel, String weedsLevel,
							  String presentationName) {
		this.product = product;
		this.locationCode = locationCode;
		this.treeLevel = treeLevel;
		this.grassLevel = grassLevel;
		this.weedsLevel = weedsLevel;
		this.presentationName = presentationName;
	}

	@Override
	public String getProductCode() {
		return product;
	}

	/**
	 * This overrides the base class's null, so among the alerts shown here only pollen and
	 * rain-snow alerts report a location code.
	 */
	@Override
	public String getLocationCode() {
		return locationCode;
	}

	public String getTreeLevel() {
		return treeLevel;
	}

	public String getGrassLevel() {
		return grassLevel;
	}

	public String getWeedsLevel() {
		return weedsLevel;
	}

	@Override
	public String getPresentationName() {
		return presentationName;
	}
}
