/*
 * Builds one plain-text send intent from the support's subject and message, wraps it in the system
 * chooser and starts it, then fires the support's beacon. A per-package replacement bundle gives
 * the Twitter app its own text instead of the general message.
 */
package com.weather.commons.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shares a link through the system chooser; Twitter gets its own shorter text.
 */
public class SimpleUrlSharer {
    static final String TWITTER_PACKAGE = "com.twitter.android";

    private final Context context;
    private final ShareSimpleUrlSupport support;

    public SimpleUrlSharer(Context context, ShareSimpleUrlSupport support) {
        this.context = context;
        this.support = support;
    }

    public void share(ShareableUrl shareableUrl) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, support.getSubject(shareableUrl));
        send.putExtra(Intent.EXTRA_TEXT, support.getMessage(shareableUrl));

        Bundle twitter = new Bundle();
        twitter.putString(Intent.EXTRA_TEXT, support.getTwitterMessage(shareableUrl));
        Bundle replacements = new Bundle();
        // Replacement extras are keyed by package name. When that app is picked, the chooser lays
        // its bundle over the send intent's extras, so only EXTRA_TEXT changes and the subject
        // stays.
        replacements.putBundle(TWITTER_PACKAGE, twitter);

        Intent chooser = Intent.createChooser(send, support.getChooserTitle());
        chooser.putExtra(Intent.EXTRA_REPLACEMENT_EXTRAS, replacements);
        context.startActivity(chooser);
        support.fireBeacon(shareableUrl);
    }
}
