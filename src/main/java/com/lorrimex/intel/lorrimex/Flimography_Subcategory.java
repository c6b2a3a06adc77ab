/*
 * Keeps Film_List's loading, refresh and tap handling and only changes the title and URL, which
 * queries filmography_list.php by the encoded category and register_id extras.
 */
package com.lorrimex.intel.lorrimex;

import android.os.Bundle;

/**
 * One member's filmography (filmography_list.php), shown and opened like Film_List.
 */
public class Flimography_Subcategory extends Film_List {

    @Override
    String list_url(Bundle extras) {
        categories.setText("Filmography");
        return session.data_link() + "filmography_list.php?category=" + encode(extras.getString("category"))
                + "&register_id=" + encode(extras.getString("register_id"));
    }
}
