/*
 * Message header kept as an insertion-ordered map of string fields. The constructor fills in
 * session identity and paging defaults, and the typed getters and setters each read or write one
 * key. fromJson, reset and toJson replace or export the whole set of fields. Numeric fields are
 * stored as text and parsed again on each read, and hasError compares the response code with a
 * fixed success code.
 */
package com.norrono.entities;

import android.util.Log;

import com.norrono.base.Base_Session;

import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class Entity_DHead {

	public static final int MAX_RECORD_COUNT = 50;
	public static final int DEFAULT_PAGE_SIZE = 10;
	private final String SUCCESS_CODE = "000000";
	private LinkedHashMap<String, String> _dict;
	private LinkedHashMap<String, String> getFields() {
		return _dict;
	}

	public String getVersion() {
		return _dict.get("version");
	}

	public String getApiCode() {
		return _dict.get("apicode");
	}

	public String getChannel() {
		return _dict.get("channel");
	}

	public String getRspCode() {
		return _dict.get("rspcode");
	}

	public String getRspMsg() {
		return _dict.get("rspmsg");
	}

	public String getImei() {
		return _dict.get("imei");
	}

	public String getUserId() {
		return _dict.get("uid");
	}

	public int getPage() {
		// A missing or empty value gives 0; any other non-numeric text makes Integer.parseInt
		// throw NumberFormatException.
		String tmp = _dict.get("page");
		if (tmp == null || tmp.equals(""))
			return 0;
		else
			return Integer.parseInt(tmp);
	}

	public int getPageSize() {
		String tmp = _dict.get("pagesize");
		if (tmp == null || tmp.equals(""))
			return 0;
		else
			return Integer.parseInt(tmp);
	}

	public int getPageCount() {
		String tmp = _dict.get("pagecount");
		if (tmp == null || tmp.equals(""))
			return 0;
		else
			return Integer.parseInt(tmp);
	}

	public String getVerify() {
		return _dict.get("verify");
	}

	public void setVersion(final String value) {
		_dict.put("version", value);
	}

	public void setApiCode(final String value) {
		_dict.put("apicode", value);
	}

	public void setRspCode(final String value) {
		_dict.put("rspcode", value);
	}
	
	public void setRspMsg(String value) {
		_dict.put("rspmsg", value);
	}

	public void setChannel(final String value) {
		_dict.put("channel", value);
	}

	public void setPage(final int value) {
		_dict.put("page", String.valueOf(value));
	}

	public void setPageSize(final int value) {
		_dict.put("pagesize", String.valueOf(value));
	}

	public void setImei(final String value) {
		_dict.put("imei", value);
	}

	public void setPageCount(final int value) {
		_dict.put("pagecount", String.valueOf(value));
	}

	public void setUserId(final String value) {
		_dict.put("uid", value);
	}

	public Entity_DHead() {

		// The map is created first inside the try. If a session lookup throws, the head keeps the
		// fields put so far and the error is only logged.
		try {
			_dict = new LinkedHashMap<String, String>();
			_dict.put("version", Base_Session.getInstance().getVersion());
			_dict.put("channel", Base_Session.getInstance().getChannel());
			_dict.put("imei", Base_Session.getInstance().getImei());
			_dict.put("uid", Base_Session.getInstance().getUserId());
			_dict.put("apicode", "");
			_dict.put("pagesize", String.valueOf(DEFAULT_PAGE_SIZE));
			_dict.put("page", "1");
			_dict.put("pagecount", "1");
			_dict.put("rspcode", "");
			_dict.put("rspmsg", "");
		} catch (Exception e) {
			Log.d("ERROR", "DHead_DHead(context) " + e);
		}
	}

	/**
	 * A null code counts as no error. Any other code, including the empty default set by the
	 * constructor, is an error unless it equals the success code. So a fresh head reports true
	 * until rspcode is set to that code.
	 */
	public boolean hasError() {
		if (this.getRspCode() == null)
			return false;

		return !SUCCESS_CODE.equals(this.getRspCode());
	}

	/**
	 * Copies another head's fields over this one; an empty source leaves this head as it was
	 * instead of clearing it.
	 */
	public void reset(Entity_DHead head) {
		LinkedHashMap<String, String> fields = head.getFields();
		if (fields == null || fields.size() <= 0)
			return;
		this.clear();
		for (String k : fields.keySet()) {
			_dict.put(k, fields.get(k));
		}
	}

	public void clear() {
		this._dict.clear();
	}
	
	/**
	 * Replaces all fields with the JSON object's keys. optString turns numbers and other values
	 * into text, so a page of 3 is stored as "3" and getPage reads it back as 3.
	 */
	public void fromJson(JSONObject json) {
		this.clear();
		Iterator<?> iter = json.keys();
		while (iter.hasNext()) {
			String name = (String) iter.next();
			String value = json.optString(name);
			this._dict.put(name, (value == null ? "" : value));
		}
	}

	public JSONObject toJson() throws Exception {
		JSONObject json = new JSONObject();
		for (String k : _dict.keySet()) {
			json.put(k, _dict.get(k));
		}
		return json;
	}
}
