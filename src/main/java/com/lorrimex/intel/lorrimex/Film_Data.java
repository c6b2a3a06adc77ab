/*
 * One film row as strings, filled by Film_List from each JSON element.
 */
package com.lorrimex.intel.lorrimex;

public class Film_Data {
    public String id,name,rating,image;
    Film_Data(String id,String name,String rating,String image){
        this.id = id;
        this.name = name;
        this.rating = rating;
        this.image = image;
    }
}
