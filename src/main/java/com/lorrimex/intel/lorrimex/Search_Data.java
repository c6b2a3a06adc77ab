package com.lorrimex.intel.lorrimex;

/**
 * One search result row; table names the kind of row ("registers", "films", "projects", "hires"...).
 */
public class Search_Data {
    public String id,name,other,other1,image,table;
    /**
     * Every value is kept as the string it was given, with no checks or conversion.
     */
    Search_Data(String id,String name,String other,String other1,String image,String table){
        this.id = id;
        this.name = name;
        this.other = other;
        this.other1 = other1;
        this.image = image;
        this.table = table;
    }
}
