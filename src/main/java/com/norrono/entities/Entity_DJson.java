/*
 * Envelope of a JSON message: a head object parsed into Entity_DHead, plus a raw body object. It
 * converts between the envelope and its string or UTF-8 byte form.
 */
package com.norrono.entities;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class Entity_DJson {

	private Entity_DHead _head;
	private JSONObject _body;

	public Entity_DHead getHead() {
		return _head;
	}

	public JSONObject getBody() {
		return _body;
	}

	public Entity_DJson() {
		_head = new Entity_DHead();
		_body = new JSONObject();
	}

	/**
	 * Returns null when the text cannot be parsed, so callers check for null instead of catching
	 * an exception.
	 */
	public static Entity_DJson createReceiveDJson(String json) {
		Entity_DJson dj = new Entity_DJson();
		if (!dj.fromJson(json))
			dj = null;
		return dj;
	}

	public boolean fromJson(String str) {// JSON格式转换

		boolean success = false;
		try {
			JSONObject json = new JSONObject(str);
			// 头
			_head = new Entity_DHead();
			// A missing head makes getJSONObject throw and fromJson return false; a missing body
			// only leaves getBody returning null.
			_head.fromJson(json.getJSONObject("head"));
			// 身体
			_body = json.optJSONObject("body");

			success = true;
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("ERROR", "DJson_fromJson(str) " + e);
		}
		return success;
	}

	public String toJson() {// 以Json的格式返回结果

		JSONObject json = new JSONObject();
		try {
			json.put("head", this.getHead().toJson());
			json.put("body", this.getBody());
		} catch (Exception e) {
			Log.d("ERROR", "DJson_toJson() " + e);
			e.printStackTrace();
		}
		return json.toString();
	}

	public byte[] toBytes() throws UnsupportedEncodingException {
		return this.toJson().getBytes("utf-8");
	}
}
