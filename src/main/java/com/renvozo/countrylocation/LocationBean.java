package com.renvozo.countrylocation;

/** Where the device is: continent, country and area, as codes and names. */
public class LocationBean {

    private String continent_code;
    private String continent_id;
    private String continent;
    private String country_code;
    private String country_id;
    private String country;
    private String area;
    private String area_code;

    public LocationBean() {
    }

    public LocationBean(String continent_code, String continent_id, String continent, String country_code,
            String country_id, String country, String area) {
        this.continent_code = continent_code;
        this.continent_id = continent_id;
        this.continent = continent;
        this.country_code = country_code;
        this.country_id = country_id;
        this.country = country;
        this.area = area;
    }

    public String getContinent_code() {
        return continent_code;
    }

    public void setContinent_code(String continent_code) {
        this.continent_code = continent_code;
    }

    public String getContinent_id() {
        return continent_id;
    }

    public void setContinent_id(String continent_id) {
        this.continent_id = continent_id;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getArea_code() {
        return area_code;
    }

    public void setArea_code(String area_code) {
        this.area_code = area_code;
    }

    @Override
    public String toString() {
        return "LocationBean{continent_code='" + continent_code + "', continent='" + continent
                + "', country_code='" + country_code + "', country='" + country + "', area='" + area
                + "', area_code='" + area_code + "'}";
    }
}
