package com.nd.hy.android.hermes.assist.advertisement.model;

/**
 * A city of a province.
 */
public class CityModel {

    private String name;

    public String getName() {
        return name;
    }
}
