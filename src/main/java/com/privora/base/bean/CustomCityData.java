package com.privora.base.bean;

import java.util.ArrayList;
import java.util.List;

/** A province, city or area of the bundled city list (R.raw.citys); cities holds the next level. */
public class CustomCityData {
    private String id;
    private String name;
    private List<CustomCityData> cities = new ArrayList<>();

    public CustomCityData() {
    }

    public CustomCityData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CustomCityData> getCities() {
        return cities;
    }

    public void setCities(List<CustomCityData> cities) {
        this.cities = cities;
    }
}
