package com.x.smartkl.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One city: weather_data is today first, then the following days; index holds the living
 * indexes.
 */
public class WeatherCityResult implements Serializable {

	private static final long serialVersionUID = 3286476011305948231L;

	public String currentCity;

	public ArrayList<WeatherIndex> index;

	public ArrayList<WeatherData> weather_data;

}
