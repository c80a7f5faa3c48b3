/*
 * Turns a list of alerts of one product type into a single text for the edge panel.
 * createFormatter first builds the product's attributes from string resources (empty text, element
 * format, singular and plural prefix, separator) and then picks a strategy that receives them.
 * Most strategies format each alert with the element format and join the results behind a
 * count-dependent prefix. The lightning one formats only the first alert, and types not listed get
 * NullFormatter. Strategies hold no mutable state.
 */
package com.weather.Weather.edgemode;

import android.content.res.Resources;

import com.google.common.base.Preconditions;
import com.weather.commons.R;
import com.weather.commons.push.ProductType;
import com.weather.commons.push.alertmessages.AlertMessage;

import java.util.List;

public final class EdgeModeFormatter {

	/**
	 * An empty list gives the empty string in every implementation here.
	 */
	interface FormatterStrategy {
		String format(List<AlertMessage> alerts);
	}

	private EdgeModeFormatter() {

	}

	/**
	 * Lightning, pollen and rain-snow get their own strategies but the empty attributes, so their
	 * element format is the empty string and each alert formats to empty text. A null productType
	 * throws NullPointerException.
	 */
	static FormatterStrategy createFormatter(Resources res, ProductType productType) {
		FormatterAttributes attributes = createAttributes(res, productType);
		FormatterStrategy formatter;

		switch (productType) {
			case PRODUCT_REAL_TIME_RAIN:
				formatter = new RealTimeRainFormatter(attributes);
				break;
			case PRODUCT_NATIONAL_WEATHER_SERVICE:
				formatter = new SevereFormatter(attributes);
				break;
			case PRODUCT_LIGHTNING_STRIKES:
				formatter = new LightningFormatter(attributes);
				break;
			case PRODUCT_POLLEN:
				formatter = new PollenFormatter(attributes);
				break;
			case PRODUCT_RAINSNOW:
				formatter = new RainForecastFormatter(attributes);
				break;
			case PRODUCT_BREAKINGNEWS:
				formatter = new BreakingNewsFormatter(attributes);
				break;
			default:
				formatter = new NullFormatter();
		}

		return formatter;
	}

	/**
	 * Only real-time rain, severe and breaking news read prefix resources, and only severe adds a
	 * separator. The shorter constructors fill the rest with empty strings, which add nothing to
	 * the output.
	 */
	private static FormatterAttributes createAttributes(Resources res, ProductType productType) {
		String emptyString = EdgeModeUtil.getEmptyString(res, productType);
		String formatterString = EdgeModeUtil.getElementFormatterString(res, productType);
		FormatterAttributes attributes;

		switch (productType) {
			case PRODUCT_REAL_TIME_RAIN: {
				final String prefixSingle = res.getString(R.string.edgemode_format_rain_realtime_alert_prefix_single);
				final String prefixPlural = res.getString(R.string.edgemode_format_rain_realtime_alert_prefix_plural);
				attributes = new FormatterAttributes(emptyString, formatterString, prefixSingle, prefixPlural);
				break;
			}
			case PRODUCT_NATIONAL_WEATHER_SERVICE: {
				final String prefixSingle = res.getString(R.string.edgemode_format_severe_alert_prefix_single);
				final String prefixPlural = res.getString(R.string.edgemode_format_severe_alert_prefix_plural);
				final String separator = res.getString(R.string.edgemode_format_severe_alert_separator);
				attributes = new FormatterAttributes(emptyString, formatterString, prefixSingle, prefixPlural, separator);
				break;
			}
			case PRODUCT_BREAKINGNEWS: {
				final String prefixSingle = res.getString(R.string.edgemode_format_breakingnews_alert_prefix_single);
				final String prefixPlural = res.getString(R.string.edgemode_format_breakingnews_alert_prefix_plural);
				attributes = new FormatterAttributes(emptyString, formatterString, prefixSingle, prefixPlural);
				break;
			}
			case PRODUCT_LIGHTNING_STRIKES:
			case PRODUCT_POLLEN:
			case PRODUCT_RAINSNOW:
			default:
				attributes = FormatterAttributes.EMPTY_ATTRIBUTES;
		}
		return attributes;
	}

	static class FormatterAttributes {
		/**
		 * Every field is empty; this is used for types without text resources.
		 */
		static final FormatterAttributes EMPTY_ATTRIBUTES = new FormatterAttributes("", "");

		final String empty;
		/**
		 * Per-alert pattern; strategies pass the presentation name and, in some, the description
		 * as arguments.
		 */
		final String format;
		final String prefixSingle;
		/**
		 * getPrefix formats this with the alert count when there are two or more alerts.
		 */
		final String prefixPlural;
		/**
		 * Only the severe and pollen strategies append this between elements.
		 */
		final String separator;

		FormatterAttributes(String empty, String format) {
			this(empty, format, "", "", "");
		}

		FormatterAttributes(String empty, String format, String prefixSingle, String prefixPlural) {
			this(empty, format, prefixSingle, prefixPlural, "");
		}

		FormatterAttributes(String empty, String format, String prefixSingle, String prefixPlural, String separator) {
			this.empty = empty;
			this.format = format;
			this.prefixSingle = prefixSingle;
			this.prefixPlural = prefixPlural;
			this.separator = separator;
		}
	}

	abstract static class BaseFormatter {
		final FormatterAttributes attributes;

		BaseFormatter(FormatterAttributes attributes) {
			this.attributes = attributes;
		}

		/**
		 * One alert, or none, gives prefixSingle unchanged; 3 alerts give
		 * String.format(prefixPlural, 3).
		 */
		String getPrefix(int sizeAlerts) {
			return (sizeAlerts < 2) ? attributes.prefixSingle : String.format(attributes.prefixPlural, sizeAlerts);
		}

		/**
		 * Writes only while the buffer is still empty, so calling it on every loop pass puts the
		 * prefix once, before the first element; an empty prefix adds nothing.
		 */
		void appendPrefix(int sizeAlert, StringBuilder buf) {
			if (buf.length() == 0) {
				String prefix = getPrefix(sizeAlert);
				if (!prefix.isEmpty()) {
					buf.append(prefix);
				}
			}
		}
	}

	/** Displays <hazard> */
	static class RealTimeRainFormatter extends BaseFormatter implements FormatterStrategy {
		RealTimeRainFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * Elements are joined with no separator: two alerts give the plural prefix formatted with
		 * 2, then the first element and then the second. A null list throws NullPointerException
		 * from checkNotNull.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);
			StringBuilder buf = new StringBuilder();
			for (AlertMessage alertMessage : alertMessages) {
				appendPrefix(alertMessages.size(), buf);
				String alertStr = String.format(attributes.format, alertMessage.getPresentationName());
				buf.append(alertStr);
			}
			return buf.toString();
		}
	}

	/** Displays <hazard> - <description> */
	static class SevereFormatter extends BaseFormatter implements FormatterStrategy {
		SevereFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * needSeparator is read before appendPrefix, so the first alert gets the prefix but no
		 * separator and each later one gets the separator. Two alerts give prefix(2), element 1,
		 * separator, element 2.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);
			StringBuilder buf = new StringBuilder();
			for (AlertMessage alertMessage : alertMessages) {
				boolean needSeparator = buf.length() != 0;
				appendPrefix(alertMessages.size(), buf);
				if (needSeparator) {
					buf.append(attributes.separator);
				}
				String alertStr = String.format(attributes.format, alertMessage.getPresentationName(), alertMessage.getDescription());
				buf.append(alertStr);
			}
			return buf.toString();
		}
	}

	/** Displays <description> <alert type> */
	static class LightningFormatter extends BaseFormatter implements FormatterStrategy {

		LightningFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * Further alerts are ignored; an empty list returns the empty string.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);
			String ret = "";
			if (!alertMessages.isEmpty()) {
				AlertMessage lightningAlert = alertMessages.get(0);
				ret = String.format(attributes.format, lightningAlert.getDescription(), lightningAlert.getPresentationName());
			}
			return ret;
		}
	}

	/** Displays <headline> */
	static class RainForecastFormatter extends BaseFormatter implements FormatterStrategy {

		RainForecastFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * Joins like the real-time rain strategy: prefix once, then each formatted presentation
		 * name, with no separator.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);

			StringBuilder buf = new StringBuilder();

			for (AlertMessage alertMessage : alertMessages) {
				appendPrefix(alertMessages.size(), buf);
				String alertStr = String.format(attributes.format, alertMessage.getPresentationName());
				buf.append(alertStr);
			}

			return buf.toString();
		}
	}

	/** Displays <hazard> - <description> */
	static class PollenFormatter extends BaseFormatter implements FormatterStrategy {

		PollenFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * Joins like the severe strategy. With the empty attributes that createAttributes gives
		 * pollen, the prefix, the separator and every element are empty.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);
			StringBuilder buf = new StringBuilder();
			for (AlertMessage alertMessage : alertMessages) {
				boolean needSeparator = buf.length() != 0;
				appendPrefix(alertMessages.size(), buf);
				if (needSeparator) {
					buf.append(attributes.separator);
				}
				String alertStr = String.format(attributes.format, alertMessage.getPresentationName(), alertMessage.getDescription());
				buf.append(alertStr);
			}
			return buf.toString();
		}
	}

	/** Displays < hazard> */
	static class BreakingNewsFormatter extends BaseFormatter implements FormatterStrategy {

		BreakingNewsFormatter(FormatterAttributes attributes) {
			super(attributes);
		}

		/**
		 * Same joining as the real-time rain strategy, using the breaking-news prefix and format
		 * resources.
		 */
		@Override
		public String format(List<AlertMessage> alertMessages) {
			Preconditions.checkNotNull(alertMessages);
			StringBuilder buf = new StringBuilder();
			for (AlertMessage alertMessage : alertMessages) {
				appendPrefix(alertMessages.size(), buf);
				String alertStr = String.format(attributes.format, alertMessage.getPresentationName());
				buf.append(alertStr);
			}
			return buf.toString();
		}
	}

	/**
	 * Fallback for types without a strategy: ignores its input, even a null list, and returns the
	 * empty string.
	 */
	static class NullFormatter implements FormatterStrategy {
		@Override
		public String format(List<AlertMessage> alertMessages) {
			return "";
		}
	}

}
