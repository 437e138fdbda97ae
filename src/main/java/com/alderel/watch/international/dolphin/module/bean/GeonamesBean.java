/*
 * Plain record of one place entry: names, country and first-level admin codes, feature class and
 * code with their names, population, an id and a lat/lng pair. Every field is private with a
 * matching getter and setter and no checks, so any value, null strings included, is stored as
 * given.
 */
package com.alderel.watch.international.dolphin.module.bean;

public class GeonamesBean {
    private String adminCode1;
    /**
     * Declared as its own type; held and returned as is.
     */
    private AdminCodes1Bean adminCodes1;
    private String adminName1;
    private String countryCode;
    private double lng;
    private int geonameId;
    private String toponymName;
    private String countryId;
    private String fcl;
    private int population;
    private String countryName;
    private String fclName;
    private String name;
    private String fcode;
    /**
     * lat and lng default to 0.0 when never set, which can't be told apart from a real zero
     * coordinate.
     */
    private double lat;
    private String fcodeName;

    public String getAdminCode1() {
        return adminCode1;
    }

    public void setAdminCode1(String adminCode1) {
        this.adminCode1 = adminCode1;
    }

    public AdminCodes1Bean getAdminCodes1() {
        return adminCodes1;
    }

    public void setAdminCodes1(AdminCodes1Bean adminCodes1) {
        this.adminCodes1 = adminCodes1;
    }

    public String getAdminName1() {
        return adminName1;
    }

    public void setAdminName1(String adminName1) {
        this.adminName1 = adminName1;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getFcl() {
        return fcl;
    }

    public void setFcl(String fcl) {
        this.fcl = fcl;
    }

    public String getFclName() {
        return fclName;
    }

    public void setFclName(String fclName) {
        this.fclName = fclName;
    }

    public String getFcode() {
        return fcode;
    }

    public void setFcode(String fcode) {
        this.fcode = fcode;
    }

    public String getFcodeName() {
        return fcodeName;
    }

    public void setFcodeName(String fcodeName) {
        this.fcodeName = fcodeName;
    }

    public int getGeonameId() {
        return geonameId;
    }

    public void setGeonameId(int geonameId) {
        this.geonameId = geonameId;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPopulation() {
        return population;
    }

    public void setPopulation(int population) {
        this.population = population;
    }

    public String getToponymName() {
        return toponymName;
    }

    public void setToponymName(String toponymName) {
        this.toponymName = toponymName;
    }

    /**
     * Prints only lng, name and lat, each wrapped in single quotes, the numbers included.
     */
    @Override
    public String toString() {
        return "GeonamesBean{" +
                "lng='" + lng + '\'' +
                ", name='" + name + '\'' +
                ", lat='" + lat + '\'' +
                '}';
    }
}
