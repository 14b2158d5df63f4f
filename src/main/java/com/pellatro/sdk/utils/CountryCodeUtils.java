/*
 * Loads the country code list from the countrycode.json asset into a shared static list, and can
 * reorder that list so chosen countries come first. init has to run before the other two methods,
 * which read countryCodeBeans and change it in place.
 */
package com.pellatro.sdk.utils;

import android.content.Context;

import com.pellatro.sdk.entity.CountryCodeBean;
import com.pellatro.sdk.utils.log.QdJvLog;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CountryCodeUtils {
	public static List<CountryCodeBean> countryCodeBeans;
	private static final String TAG = "CountryCodeUtils";

	public static void init(Context context) {
		StringBuilder builder = new StringBuilder();
		try (BufferedReader input = new BufferedReader(new InputStreamReader(context.getAssets().open("countrycode.json")))) {
			String line;
			// Lines are joined without separators, since the JSON parser does not need the line
			// breaks.
			while ((line = input.readLine()) != null) {
				builder.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		// Each call replaces the list with a fresh one, so repeated init calls do not pile up
		// entries.
		countryCodeBeans = new ArrayList<>();
		try {
			JsonArray array = new JsonParser().parse(builder.toString()).getAsJsonArray();
			for (JsonElement jsonElement : array) {
				CountryCodeBean countryCodeBean = gson.fromJson(jsonElement, CountryCodeBean.class);
				countryCodeBeans.add(countryCodeBean);
			}
		} catch (JsonParseException e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Moves the entries whose code matches a code in countries to the front, in the order
	 * countries lists them, and keeps the rest in their old order. For example, stored [A, B, C]
	 * with countries [C, A] becomes [C, A, B]. A code given twice puts its entry at the front
	 * twice.
	 */
	public static void refreshCountryCodesRank(List<CountryCodeBean> countries) {
		List<CountryCodeBean> recommendCountriesCodes = new ArrayList<>();
		List<CountryCodeBean> otherCountriesCodes = new ArrayList<>();
		for(CountryCodeBean countryCode1 : countries) {
			for(CountryCodeBean countryCode2 : countryCodeBeans) {
				if(countryCode1.getCode().equals(countryCode2.getCode())) {
					recommendCountriesCodes.add(countryCode2);
				}
			}
		}
		countryCodeBeans.removeAll(recommendCountriesCodes);
		otherCountriesCodes.addAll(countryCodeBeans);
		countryCodeBeans.clear();
		countryCodeBeans.addAll(recommendCountriesCodes);
		countryCodeBeans.addAll(otherCountriesCodes);
	}
	
	public static void printCountryCodesRank() {
		for(CountryCodeBean countryCode : countryCodeBeans) {
			QdJvLog.debug(TAG, countryCode.toString());
		}
	}
}
