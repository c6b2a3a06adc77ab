/*
 * Pairs a name with an image string, both set by the constructor.
 */
package com.lorrimex.intel.lorrimex;

public class List_Data {

    public String name;
    public String image;

    List_Data(String name,String image)
    {
        this.name=name;
        this.image=image;
    }
}
