// Stand-in for the Facebook SDK Graph request error (com.facebook.FacebookRequestError); the stand-in requests never fail.
package com.facebook;

public final class FacebookRequestError {
}
