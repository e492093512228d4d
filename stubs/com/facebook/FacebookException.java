// Stand-in for the Facebook SDK's FacebookException (unchecked, as in the real SDK).
package com.facebook;

public class FacebookException extends RuntimeException {
}
