package com.weather.commons.share;

/**
 * Something that can be shared as a link: its title and the path part of its url.
 */
public interface ShareableUrl {
    String getTitle();

    String getUrl();
}
