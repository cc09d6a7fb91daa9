/*
 * Contract for turning raw response bytes, their charset and a session id into a Response.
 */
package com.taltetra.july.remote.parser;

import com.taltetra.july.remote.Response;

public interface ResponseParser {
	public Response parse(byte[] content, String charset,String sessionId);
}
