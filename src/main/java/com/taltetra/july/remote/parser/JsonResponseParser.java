/*
 * Turns a raw response body into a Response: the bytes are decoded as text, parsed as a JSON
 * object, and read for a code and an optional msg. A failure at any of these steps becomes a
 * Response carrying JSON_PARSE_FAILED and the exception message, so parse returns instead of
 * throwing.
 */
package com.taltetra.july.remote.parser;

import android.util.Log;

import com.taltetra.july.common.util.MessageCodes;
import com.taltetra.july.remote.Response;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class JsonResponseParser implements ResponseParser {
	private static final String CODE = "code";
	private static final String MESSAGE = "msg";
	@Override
	public Response parse(byte[] content, String charset,String sessionId) {
		Response response =null;
		try {
			String jsonString = null;
			try {
				// A null charset means UTF-8; an unknown charset name is retried with UTF-8 in the
				// catch below.
				jsonString = new String(content,(charset == null)?"utf-8":charset);
			} catch (UnsupportedEncodingException e) {
				try {
					jsonString = new String(content, "utf-8");
				} catch (UnsupportedEncodingException ex) {
					throw new RuntimeException(ex);
				}
			}
			

			JSONObject jObject = new JSONObject(jsonString);
			// With a code field, the whole JSONObject is kept as the model; without one, the body
			// text itself goes to the single-argument Response constructor.
			if(jObject.has(CODE)){
				int code = jObject.getInt(CODE);
				String message = null;
				if(jObject.has(MESSAGE)){
					message = jObject.getString(MESSAGE);
				}
                response = new Response(code,message);
                response.setModel(jObject);
			}else{
				response = new Response(jsonString);
			}
		}catch (Exception e){
			Log.e("json parse",e.getMessage(),e);
			response = new Response(MessageCodes.JSON_PARSE_FAILED,e.getMessage());
		}
		return response;
	}
}
