// Stand-in for the Facebook SDK's ShareHashtag: a hashtag attached to shared content.
package com.facebook.share.model;

public class ShareHashtag
{
	private final String _hashtag;

	private ShareHashtag(String hashtag)
	{
		_hashtag = hashtag;
	}

	public String getHashtag() { return _hashtag; }

	public static class Builder
	{
		private String _hashtag;

		public Builder setHashtag(String hashtag) { _hashtag = hashtag; return this; }
		public ShareHashtag build() { return new ShareHashtag(_hashtag); }
	}
}
