// Stand-in for the Facebook SDK's ShareLinkContent: a link to share, with a hashtag and a quote.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent
{
	private final Uri _contentUrl;
	private final ShareHashtag _shareHashtag;
	private final String _quote;

	private ShareLinkContent(Builder b)
	{
		_contentUrl = b._contentUrl;
		_shareHashtag = b._shareHashtag;
		_quote = b._quote;
	}

	public Uri getContentUrl() { return _contentUrl; }
	public ShareHashtag getShareHashtag() { return _shareHashtag; }
	public String getQuote() { return _quote; }

	/**
	 * Lacks the people ids, place id, page id and ref Facebook's share content builder also sets.
	 */
	public static class Builder
	{
		private Uri _contentUrl;
		private ShareHashtag _shareHashtag;
		private String _quote;

		public Builder setContentUrl(Uri contentUrl) { _contentUrl = contentUrl; return this; }
		public Builder setShareHashtag(ShareHashtag shareHashtag) { _shareHashtag = shareHashtag; return this; }
		public Builder setQuote(String quote) { _quote = quote; return this; }
		public ShareLinkContent build() { return new ShareLinkContent(this); }
	}
}
