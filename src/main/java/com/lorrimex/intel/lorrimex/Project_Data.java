/*
 * Holds one project's id, name, category, image and bid count as public strings, set once by the
 * constructor.
 */
package com.lorrimex.intel.lorrimex;

public class Project_Data {
    public String id,name,category,image,no_of_bid;
    Project_Data(String id,String name,String category,String image,String no_of_bid){
        this.id = id;
        this.name = name;
        this.category = category;
        this.image = image;
        this.no_of_bid = no_of_bid;
    }
}
