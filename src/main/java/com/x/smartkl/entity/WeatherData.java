package com.x.smartkl.entity;

import java.io.Serializable;

/**
 * One day; now_temperature is only given for today.
 */
public class WeatherData implements Serializable {

	private static final long serialVersionUID = -6409352718863924150L;

	public String date;

	public String now_temperature;

	public String weather;

	public String wind;

	public String temperature;

}
