// Stand-in for the Facebook SDK Graph response (com.facebook.GraphResponse).
package com.facebook;

public class GraphResponse {

	GraphResponse() {
	}

	public FacebookRequestError getError() {
		return null;
	}
}
