// Stand-in for the Facebook SDK game request content (com.facebook.share.model.GameRequestContent); the stand-in dialog reads nothing from it.
package com.facebook.share.model;

public final class GameRequestContent {

	private GameRequestContent() {
	}

	public enum Filters {
		APP_NON_USERS
	}

	public static class Builder {

		public Builder setTitle(String title) {
			return this;
		}

		public Builder setMessage(String message) {
			return this;
		}

		public Builder setFilters(Filters filters) {
			return this;
		}

		public GameRequestContent build() {
			return new GameRequestContent();
		}
	}
}
