package com.x.smartkl.entity;

/**
 * One request: the Volley method (0 = GET) and the whole url, query included.
 */
public class RestEntity {

	public int method;
	public String url;

	public RestEntity(int method, String url) {
		this.method = method;
		this.url = url;
	}

}
