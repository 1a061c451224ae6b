// Stand-in for the Facebook SDK error type (com.facebook.FacebookException).
package com.facebook;

public class FacebookException extends RuntimeException {
}
