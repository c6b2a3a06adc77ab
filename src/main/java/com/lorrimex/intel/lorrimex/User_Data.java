/*
 * Holds one member row as parsed from user_list_film.php and bound by UserAdapter; all five fields
 * are strings.
 */
package com.lorrimex.intel.lorrimex;

public class User_Data {
    public String id,name,image,no_of_movie,profile_strength;
    User_Data(String id,String name,String image,String no_of_movie,String profile_strength){
        this.id = id;
        this.name = name;
        this.image = image;
        this.no_of_movie = no_of_movie;
        this.profile_strength = profile_strength;
    }
}
