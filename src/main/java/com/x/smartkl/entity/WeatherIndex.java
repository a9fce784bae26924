package com.x.smartkl.entity;

import java.io.Serializable;

/**
 * One living index: zs the level, tipt the name, des the advice, img an absolute icon url.
 */
public class WeatherIndex implements Serializable {

	private static final long serialVersionUID = 7750146295017325364L;

	public String zs;

	public String tipt;

	public String des;

	public String img;

}
