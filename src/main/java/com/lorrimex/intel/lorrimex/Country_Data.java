/*
 * Holds one location as three public strings: country, state and city.
 */
package com.lorrimex.intel.lorrimex;

public class Country_Data {
    public String country,state,city;
    Country_Data(String country,String state,String city){
        this.country = country;
        this.state = state;
        this.city = city;
    }
}
