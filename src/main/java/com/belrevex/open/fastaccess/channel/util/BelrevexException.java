package com.belrevex.open.fastaccess.channel.util;

/**
 * A failed request of BelrevexHttpTaskWrapper; the message is the server's desc or the failure text.
 */
public class BelrevexException extends Exception {

	public BelrevexException(String message) {
		super(message);
	}
}
