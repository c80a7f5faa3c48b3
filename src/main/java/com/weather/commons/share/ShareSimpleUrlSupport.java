package com.weather.commons.share;

import android.content.Context;

/**
 * Texts of a shared link: the url is urlFormat filled with the item's path, the subject, message and
 * twitter texts come from string templates that take the title (and the url).
 */
public class ShareSimpleUrlSupport {
    private final Context context;
    private final int subjectTemplateRes;
    private final int messageTemplateRes;
    private final int twitterTemplateRes;
    private final int chooserTitleRes;
    private final String urlFormat;

    public ShareSimpleUrlSupport(Context context, int subjectTemplateRes, int messageTemplateRes, int twitterTemplateRes,
                                 int chooserTitleRes, String urlFormat) {
        this.context = context;
        this.subjectTemplateRes = subjectTemplateRes;
        this.messageTemplateRes = messageTemplateRes;
        this.twitterTemplateRes = twitterTemplateRes;
        this.chooserTitleRes = chooserTitleRes;
        this.urlFormat = urlFormat;
    }

    public CharSequence getUrl(ShareableUrl shareableUrl) {
        return String.format(urlFormat, shareableUrl.getUrl());
    }

    public String getSubject(ShareableUrl shareableUrl) {
        return context.getString(subjectTemplateRes, shareableUrl.getTitle());
    }

    public String getMessage(ShareableUrl shareableUrl) {
        return context.getString(messageTemplateRes, shareableUrl.getTitle(), getUrl(shareableUrl));
    }

    public String getTwitterMessage(ShareableUrl shareableUrl) {
        return context.getString(twitterTemplateRes, shareableUrl.getTitle(), getUrl(shareableUrl));
    }

    public String getChooserTitle() {
        return context.getString(chooserTitleRes);
    }

    /**
     * Called once a share was offered; records it wherever the owner counts shares.
     */
    public void fireBeacon(ShareableUrl shareableUrl) {
    }
}
