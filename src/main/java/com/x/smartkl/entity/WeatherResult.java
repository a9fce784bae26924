/*
 * Weather response holding error, status, date and a list of per-city results, with a toString
 * that prints them.
 */
package com.x.smartkl.entity;

import java.util.ArrayList;

public class WeatherResult extends BaseSingleResult<WeatherResult> {

	private static final long serialVersionUID = -1593807047840593669L;

	public String error;

	public String status;

	public String date;

	public ArrayList<WeatherCityResult> results;

	@Override
	public String toString() {
		// A null results list prints as "null"; otherwise each city's own toString output appears
		// in the list text.
		return "WeatherResult [error=" + error + ", status=" + status
				+ ", date=" + date + ", results=" + results + ", d="
				+ d + ", s=" + s + ", i=" + i + "]";
	}

}
