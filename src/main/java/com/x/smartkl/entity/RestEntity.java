package com.x.smartkl.entity;

import java.util.HashMap;

/**
 * One request: the Volley method (0 = GET, 1 = POST), the whole url, query included, and for a POST
 * the form fields of its body.
 */
public class RestEntity {

	public int method;
	public String url;
	public HashMap<String, String> params;

	public RestEntity(int method, String url) {
		this.method = method;
		this.url = url;
	}

}
