package com.ixleza.imaging.webcontrols.JSON;

import java.util.HashMap;

/**
 * An object of a JSON text the browser sent: its members by name.
 */
public class JsonObject {

	private final HashMap hashMap;

	public JsonObject(HashMap hashMap) {
		this.hashMap = hashMap;
	}

	public HashMap getHashMap() {
		return hashMap;
	}
}
