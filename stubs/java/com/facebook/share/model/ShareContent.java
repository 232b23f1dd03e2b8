// Stand-in for the Facebook SDK ShareContent (not served): the base type of what can be shared.
package com.facebook.share.model;

public abstract class ShareContent {
}
