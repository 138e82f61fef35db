/*
 * Holds one tag string and one token string together as public, mutable fields.
 */
package com.example.zs.component.xg.cloud;

public class TagTokenPair {
	public String tag;
	public String token;

	public TagTokenPair(String tag, String token) {
		this.tag = tag;
		this.token = token;
	}

}
