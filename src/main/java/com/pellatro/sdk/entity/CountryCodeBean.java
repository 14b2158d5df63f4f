package com.pellatro.sdk.entity;

/**
 * One entry of assets/countrycode.json or of the init config's top_country_code: the dial code
 * without "+" and the country's name.
 */
public class CountryCodeBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Name "Japan" with code "81" gives "Japan +81".
        return name + " +" + code;
    }
}
