// Stand-in for the Facebook SDK AccessToken (not served): the token LoginManager gives the
// stand-in account.
package com.facebook;

/**
 * Empty, unlike the SDK's token, which carries a token string and user id.
 */
public final class AccessToken {
}
