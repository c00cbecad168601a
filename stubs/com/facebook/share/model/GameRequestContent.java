// Stand-in for the Facebook SDK's GameRequestContent: the message, title and data of a game request.
package com.facebook.share.model;

public class GameRequestContent
{
	private final String _message, _title, _data;

	private GameRequestContent(Builder b)
	{
		_message = b._message;
		_title = b._title;
		_data = b._data;
	}

	public String getMessage() { return _message; }
	public String getTitle() { return _title; }
	public String getData() { return _data; }

	/**
	 * Lacks the recipients, action type and object id Facebook's builder sets.
	 */
	public static class Builder
	{
		private String _message, _title, _data;

		public Builder setMessage(String message) { _message = message; return this; }
		public Builder setTitle(String title) { _title = title; return this; }
		public Builder setData(String data) { _data = data; return this; }
		public GameRequestContent build() { return new GameRequestContent(this); }
	}
}
