/*
 * Shows one film's details on a single screen. onCreate() binds the labels, wires each crew label
 * to open User_List_Film for one role, and calls film_single(). film_single() posts the film id
 * and fills the screen from the first object of the JSON array it gets back, hiding most labels
 * whose value is empty. It also keeps the budget and collection figures in string fields, which
 * the two popups built by initiatePopupWindow() and initiatePopupWindow1() read when opened. The
 * counters fi and pl record whether each popup may be open, so a new popup replaces the old one
 * and onDestroy() can close them. A rating bar posts the member's rounded vote through rate_on()
 * once rating_changes is above zero, which film_single() sets after loading; one ProgressDialog
 * serves both requests.
 */
package com.lorrimex.intel.lorrimex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every label field below keeps the text it has in the layout, and film_single() appends the
 * loaded value to that text, so each label shows its caption followed by the value. A label whose
 * value comes back as the empty string is usually set to GONE instead.
 */
public class Film_Single_View extends AppCompatActivity {
    /**
     * Bar the member sets. Its value is rounded with Math.round wherever it is shown in ratings or
     * sent to the server, so a bar value of 6.5 is shown and sent as 7.
     */
    RatingBar rating_icon;
    /**
     * rate_it only echoes the bar's raw value in a toast. ratings shows the member's rounded value
     * as "n/10" above "You".
     */
    TextView rate_it,ratings;
    /**
     * These three are never given text here. film_single() hides all of them when the film's
     * sub_category is exactly "Sports Tv" or "News Tv".
     */
    TextView pre_production,production,post_production;
    TextView name;
    ImageView p_image;
    /**
     * Each row in these groups is filled from its own JSON key and hidden when that value is the
     * empty string. All but plot_summary also open User_List_Film when clicked.
     */
    TextView editor,di_colorist,vfx,sound_engineering,background_music,voice_over_artist,plot_summary;
    TextView fly_cam_operators,focus_pullers,gaffers,hair_stylist,jib_operators,steady_cam_operators,others;
    TextView producer,director,actors,dop,action_director,choreographer,makeup_artist,dress_designer,executive_producer;
    TextView art_directors,script_writer,story_board_maker,financer,singers,music_director,lyricist,set_designer;
    TextView ad_films,cable_cam_operators,camera_men,cinematography,documentaries,evs_operators,film_editors,live_tv_directors,makeup_men,music_video,news_anchor,news_editors,news_tv,pcr_players,promo_producers,replay_managers;
    TextView short_films,replay_players,sound_recordist,sports_cameramen,sports_organizers,sports_tv,television,tv_directors,tv_producers,tv_serial,vision_mixer;
    /**
     * collection shows the appended collection figure and also opens the collection popup. Unlike
     * most labels, it is not hidden when its value is empty.
     */
    TextView genre,releasing_date,collection;
    /**
     * Header copies of the actor, director and producer values. They get the same strings as
     * actors, director and producer, and open the same lists.
     */
    TextView actors_top,director_top,producer_top;
    /**
     * One dialog shared by both network calls. film_single() and rate_on() each show it, and their
     * response and error listeners dismiss it.
     */
    ProgressDialog progressDialog;
    /**
     * Built once, when the activity object is constructed, by appending the script name to
     * whatever session.data_link() returns at that time.
     */
    String film_single_view_url=session.data_link()+"film_single_view.php";
    /**
     * Empty until onCreate() copies the "id" extra. Every request and every list intent sends this
     * value.
     */
    String id="";
    /**
     * film_budget opens the budget popup. The other five point at views inside the latest budget
     * popup and are replaced each time one is inflated.
     */
    TextView film_budget,total_film_budget, produtions, pr, advertisings, distributions;
    /**
     * Budget values kept from the load for the popup. They stay null until film_single() parses a
     * response, so a popup opened earlier appends "null" to each caption.
     */
    String total_fi,production_fi,pr_fi,advertising_fi,distribution_fi;
    /**
     * fi and pl stay above zero after the budget popup (pwindo) or the collection popup (pwindo1)
     * is opened, until its own close button resets them. Opening the budget popup twice without
     * closing it leaves fi at 2; only zero versus above zero is ever tested. The click handlers
     * and onDestroy() use them to decide whether there is a window to dismiss.
     */
    int fi=0,pl=0;
    /**
     * Views inside the collection popup. They are reassigned each time initiatePopupWindow1()
     * inflates a new one.
     */
    TextView total_plot_summary,gross,net,overseas,ci,cp,mumbai,punjab,mysure,delhi,up,eastern,rajasthan,tamilnadu,nizam;
    /**
     * Collection values kept from the load for initiatePopupWindow1(). mysure_pl is read from the
     * "mysore" key and oversease_pl from "overseas".
     */
    String total_pl,gross_pl,net_pl,oversease_pl,ci_pl,cp_pl,mumbai_pl,punjab_pl,mysure_pl,delhi_pl,up_pl,eastern_pl,rajasthan_pl,tamilnadu_pl,nizam_pl;
    /**
     * Close buttons of the two popups. Each is found by R.id.btn_close_popup inside its own popup
     * layout.
     */
    Button btnClosePopup,btnClosePopup1;
    /**
     * Null until the first popup of each kind is built. dismiss() is only called on them once fi
     * or pl is above zero.
     */
    private PopupWindow pwindo,pwindo1;
    /**
     * Built the same way as film_single_view_url, with the rating script's name.
     */
    String save_rating_url=session.data_link()+"save_rating.php";
    /**
     * Read-only overall bar and its label, filled once from the film's "rating" value. No listener
     * is attached to rating_icon1, so setting it posts nothing.
     */
    RatingBar rating_icon1;
    TextView rating1;
    /**
     * Counts rating changes accepted by the listener; film_single() sets it to 1 once the film has
     * loaded. Only changes made while it is above zero are posted to save_rating_url. This keeps
     * the setRating() call that loads the stored rating in film_single() from being sent back as
     * a new vote.
     */
    int rating_changes=0;
    /**
     * Order matters here. The layout must be set before any findViewById call, the listeners are
     * attached before film_single() starts the load, and the ProgressDialog must exist before
     * film_single() shows it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate(), which this lookup does not need. The launching Intent must
        // carry extras, since getExtras() returns null without them and this line then throws. A
        // missing "id" key leaves id null, and every request and list intent then sends null.
        id=getIntent().getExtras().getString("id");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film__single__view);
        //Window for status bar start
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
            // Runs only on API 21 and later, where setStatusBarColor exists. Older devices keep
            // the theme's status bar.
            Window window = this.getWindow();

            // draw the system bar backgrounds:
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.color_black));
        }
        //status bar end
        rating_icon=(RatingBar) findViewById(R.id.rating_icon);
        // These lookups work only after setContentView(). Each id must exist in
        // activity_film__single__view, or the field stays null and a later setText or
        // setOnClickListener on it throws.
        rating_icon1=(RatingBar) findViewById(R.id.rating_icon1);
        rate_it=(TextView) findViewById(R.id.rate_it);
        // The field ratings is bound to the view id rating and is the member's label. rating1 is
        // the overall one.
        ratings=(TextView) findViewById(R.id.rating);
        rating1=(TextView) findViewById(R.id.rating1);
        pre_production=(TextView) findViewById(R.id.pre_production);
        production=(TextView) findViewById(R.id.production);
        post_production=(TextView) findViewById(R.id.post_production);
        name=(TextView) findViewById(R.id.name);
        p_image=(ImageView) findViewById(R.id.p_image);
        editor=(TextView) findViewById(R.id.editor);
        di_colorist=(TextView) findViewById(R.id.di_colorist);
        vfx=(TextView) findViewById(R.id.vfx);
        // sound_engineering is bound to the view id sound_engg.
        sound_engineering=(TextView) findViewById(R.id.sound_engg);
        background_music=(TextView) findViewById(R.id.background_music);
        voice_over_artist=(TextView) findViewById(R.id.voice_over_artist);
        fly_cam_operators=(TextView) findViewById(R.id.fly_cam_operators);
        focus_pullers=(TextView) findViewById(R.id.focus_pullers);
        gaffers=(TextView) findViewById(R.id.gaffers);
        hair_stylist=(TextView) findViewById(R.id.hair_stylist);
        jib_operators=(TextView) findViewById(R.id.jib_operators);
        steady_cam_operators=(TextView) findViewById(R.id.steady_cam_operators);
        others=(TextView) findViewById(R.id.others);
        producer=(TextView) findViewById(R.id.producer);
        director=(TextView) findViewById(R.id.director);
        actors=(TextView) findViewById(R.id.actors);
        dop=(TextView) findViewById(R.id.dop);
        action_director=(TextView) findViewById(R.id.action_director);
        choreographer=(TextView) findViewById(R.id.choreographer);
        makeup_artist=(TextView) findViewById(R.id.makeup_artist);
        dress_designer=(TextView) findViewById(R.id.dress_designer);
        executive_producer=(TextView) findViewById(R.id.executive_producer);

        art_directors=(TextView) findViewById(R.id.art_directors);
        script_writer=(TextView) findViewById(R.id.script_writer);
        story_board_maker=(TextView) findViewById(R.id.story_board_maker);
        financer=(TextView) findViewById(R.id.financer);
        singers=(TextView) findViewById(R.id.singers);
        music_director=(TextView) findViewById(R.id.music_director);
        lyricist=(TextView) findViewById(R.id.lyricist);
        set_designer=(TextView) findViewById(R.id.set_designer);

        ad_films=(TextView) findViewById(R.id.ad_films);
        cable_cam_operators=(TextView) findViewById(R.id.cable_cam_operators);
        camera_men=(TextView) findViewById(R.id.camera_men);
        cinematography=(TextView) findViewById(R.id.cinematography);
        documentaries=(TextView) findViewById(R.id.documentaries);
        evs_operators=(TextView) findViewById(R.id.evs_operators);
        film_editors=(TextView) findViewById(R.id.film_editors);
        live_tv_directors=(TextView) findViewById(R.id.live_tv_directors);
        makeup_men=(TextView) findViewById(R.id.makeup_men);
        music_video=(TextView) findViewById(R.id.music_video);
        news_anchor=(TextView) findViewById(R.id.news_anchor);
        news_editors=(TextView) findViewById(R.id.news_editors);
        news_tv=(TextView) findViewById(R.id.news_tv);
        pcr_players=(TextView) findViewById(R.id.pcr_players);
        promo_producers=(TextView) findViewById(R.id.promo_producers);
        replay_managers=(TextView) findViewById(R.id.replay_managers);
        short_films=(TextView) findViewById(R.id.short_films);
        replay_players=(TextView) findViewById(R.id.replay_players);
        sound_recordist=(TextView) findViewById(R.id.sound_recordist);
        sports_cameramen=(TextView) findViewById(R.id.sports_cameramen);
        sports_organizers=(TextView) findViewById(R.id.sports_organizers);
        sports_tv=(TextView) findViewById(R.id.sports_tv);
        television=(TextView) findViewById(R.id.television);
        tv_directors=(TextView) findViewById(R.id.tv_directors);
        tv_producers=(TextView) findViewById(R.id.tv_producers);
        tv_serial=(TextView) findViewById(R.id.tv_serial);
        vision_mixer=(TextView) findViewById(R.id.vision_mixer);

        genre=(TextView) findViewById(R.id.genre);
        // releasing_date is bound to the view id release_date.
        releasing_date=(TextView) findViewById(R.id.release_date);
        collection=(TextView) findViewById(R.id.collection);

        actors_top=(TextView) findViewById(R.id.actors_top);
        director_top=(TextView) findViewById(R.id.director_top);
        producer_top=(TextView) findViewById(R.id.producer_top);

        // film_budget gets no text from the load. It only opens the budget popup.
        film_budget=(TextView) findViewById(R.id.film_budget);
        // A label on the main screen filled from the "plot_summary" key. It is separate from the
        // collection popup's total_plot_summary.
        plot_summary=(TextView) findViewById(R.id.plot_summary);
        // Every crew label below opens User_List_Film the same way: a Bundle with this film's id
        // and a fixed "type" text, sent exactly as written, spaces and casing included. id is read
        // when the click happens, so it is the value taken from the Intent. A label that
        // film_single() set to GONE takes no clicks, so an empty role's list cannot be opened from
        // here.
        actors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Actors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // The header copy of the actors row sends the same "Actors" type, so both labels open one
        // list.
        actors_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Actors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // director and director_top below both send "Directors".
        director.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        director_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends a separate type from "Directors". This row is filled from the "action_director"
        // key.
        action_director.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Action Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // producer_top and producer both send "Producers".
        producer_top.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Producers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        producer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Producers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Filled from the "script_writer" key and hidden when that value is empty.
        script_writer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Script Writers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // The row shows the "singer" value but sends the plural "Singers".
        singers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Singers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // dop sends "Cinematographers", while the cinematography row further down sends
        // "Cinematography". The two are different type texts.
        dop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Cinematographers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        music_director.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Music Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Choreographers". The row's value comes from the "choreography" key.
        choreographer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Choreographers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        dress_designer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Dress Designers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends the singular "Story Board Maker".
        story_board_maker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Story Board Maker");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Financer". The row is filled from the "finance" key.
        financer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Financer");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Editor", a different text from the "Film Editors" sent by film_editors.
        editor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Editor");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Lyricist". The row is filled from the "Lyricsist" key, spelled that way.
        lyricist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Lyricist");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        set_designer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Set Designer");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        vfx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","VFX");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        sound_engineering.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Sound Engineering");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "DI Colorists" with DI in capitals.
        di_colorist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","DI Colorists");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Makeup Artist". makeup_men further down sends "MakeUp Men", with a capital U.
        makeup_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Makeup Artist");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        executive_producer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Executive Producer");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        background_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Background Music");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Voice Over Artist". The row's value comes from the "voice" key.
        voice_over_artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Voice Over Artist");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        art_directors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Art Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        fly_cam_operators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Fly Cam Operators");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        focus_pullers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Focus Pullers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        gaffers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Gaffers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        hair_stylist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Hair Stylist");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        jib_operators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Jib Operators");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        steady_cam_operators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Steady Cam Operators");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends the catch-all "Others" type.
        others.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Others");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        ad_films.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Ad Films");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        cable_cam_operators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Cable Cam Operators");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        camera_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Camera Men");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        cinematography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Cinematography");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        documentaries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Documentaries");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "EVS Operators" with EVS in capitals.
        evs_operators.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","EVS Operators");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        film_editors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Film Editors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Live Tv Directors" with "Tv" in that casing, like the other Tv types below.
        live_tv_directors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Live Tv Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        makeup_men.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","MakeUp Men");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        music_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Music Video");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        news_anchor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","News Anchor");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        news_editors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","News Editors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // "News Tv" is also the sub_category text that hides the three production rows in
        // film_single().
        news_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","News Tv");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        pcr_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","PCR Players");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        promo_producers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Promo Producers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        replay_managers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Replay Managers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        replay_players.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Replay Players");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        short_films.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Short Films");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        sound_recordist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Sound Recordist");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        sports_cameramen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Sports Cameramen");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        sports_organizers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Sports Organizers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // "Sports Tv" is likewise the other sub_category text that hides the production rows.
        sports_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Sports Tv");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        television.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Television");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        tv_directors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Tv Directors");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        tv_producers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Tv Producers");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Sends "Tv Serial". The row is filled from the "tv_serial" key.
        tv_serial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Tv Serial");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });
        // Last of the list rows. It sends "Vision Mixer".
        vision_mixer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in=new Intent(Film_Single_View.this,User_List_Film.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("id",id);
                mBundle.putString("type","Vision Mixer");
                in.putExtras(mBundle);
                startActivity(in);
            }
        });

        // finish() leads to onDestroy(), which dismisses any open popup and the dialog.
        ImageButton back=(ImageButton) findViewById(R.id.ic_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Shows the bar's raw float, for example "7.0". It does not round and posts nothing.
        rate_it.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String rom=String.valueOf(rating_icon.getRating());
                Toast.makeText(getApplicationContext(),rom,Toast.LENGTH_LONG).show();

            }
        });
        // fromUser is not checked, so a setRating() call from code reaches this listener too.
        // rating_changes is what keeps the load's own setRating() from being posted.
        rating_icon.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Returns before rating_changes++ when not logged in. A change made while logged
                // out does not count toward skipping the first change.
                if(!session.Loggedin_Alert(Film_Single_View.this)){
                    return;}
                else{
                    // Reads the bar rather than the rating argument; both hold the new value.
                    // Math.round rounds halves up, so 7.5 shows as 8 and 7.4 as 7.
                    int roundedRating=Math.round(rating_icon.getRating());
                    ratings.setText(roundedRating+"/10 \n You");
                   // A change before the film has loaded, such as the stored rating applied on
                   // load, only updates the label. Every later one posts the rounded value through
                   // rate_on().
                   if(rating_changes>0) {
                       rate_on();
                   }
                    // Only whether this is above zero matters. It keeps growing with each accepted
                    // change.
                    rating_changes++;
                }

            }
        });
        // Opens the budget popup with the values film_single() stored. Before the load finishes,
        // each caption is followed by "null".
        film_budget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes whichever popup is open before creating a new one, so at most one
                // PopupWindow from this screen stays on top. fi is raised just before
                // initiatePopupWindow() runs (below).
                if(fi>0){
                    pwindo.dismiss();
                }
                if(pl>0){
                    pwindo1.dismiss();
                }
                // Incremented before the popup is built. If inflation throws inside
                // initiatePopupWindow(), fi stays positive while pwindo still holds the previous
                // window, or null if there was none.
                fi=fi+1;
                initiatePopupWindow();
            }
        });
        // Same pattern as the budget handler, applied to the collection popup: close whatever is
        // open, raise pl, then build the new window. Closing both keeps the two centred popups
        // from stacking.
        collection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(pl>0){
                    pwindo1.dismiss();
                }
                if(fi>0){
                    pwindo.dismiss();
                }
                // Raised before the popup is built, like fi. A failed inflation leaves pl positive
                // while pwindo1 keeps its previous window, or null if there was none.
                pl=pl+1;
                initiatePopupWindow1();
            }
        });
        // Created before film_single() because that call shows it at once. rate_on() shows the
        // same dialog later.
        progressDialog=new ProgressDialog(this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Please Wait");
        // Starts the only load of this screen. The labels are filled when the response arrives on
        // the main thread, after onCreate() has returned.
        film_single();

    }
    /**
     * Closes the popups and the dialog that are still shown when the screen goes, so their windows
     * do not outlive it.
     */
    @Override
    protected void onDestroy() {
        if(fi>0){
            pwindo.dismiss();
        }
        if(pl>0){
            pwindo1.dismiss();
        }
        // Dismissed whatever its state. It always exists here, because onCreate() created it
        // before film_single().
        progressDialog.dismiss();
        super.onDestroy();
    }
    /**
     * Builds and shows the budget popup centred on screen, 500 by 250 pixels and not focusable,
     * then fills its five labels from the strings film_single() stored. The layout is inflated
     * fresh on each call, so appending to its own caption text never doubles a value. Any
     * exception, such as a missing view id, is printed and swallowed, and whatever part was
     * already built stays; the caller has already raised fi.
     */
    private void initiatePopupWindow() {
        try{
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.film_budget_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            pwindo = new PopupWindow(layout, 500, 250, false);
            // Shown before its labels are looked up. The text set afterwards still appears,
            // because it changes views inside the window that is already showing.
            pwindo.showAtLocation(layout, Gravity.CENTER, 0, 0);
            total_film_budget=(TextView)layout.findViewById(R.id.total_film_budget);
            produtions=(TextView)layout.findViewById(R.id.productions);
            pr=(TextView)layout.findViewById(R.id.pr);
            advertisings=(TextView)layout.findViewById(R.id.advertising);
            distributions=(TextView)layout.findViewById(R.id.distribution);

            // Each value is appended to the popup's caption. For example, a caption "Total: " with
            // a total_fi of "50" becomes "Total: 50".
            total_film_budget.setText(total_film_budget.getText()+total_fi);
            produtions.setText(produtions.getText()+production_fi);
            pr.setText(pr.getText()+pr_fi);
            advertisings.setText(advertisings.getText()+advertising_fi);
            distributions.setText(distributions.getText()+distribution_fi);

            // Only this button resets fi, and it does so before dismissing, so the next
            // film_budget click does not try to dismiss this closed window again.
            btnClosePopup=(Button)layout.findViewById(R.id.btn_close_popup);
            btnClosePopup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fi=0;
                    pwindo.dismiss();
                }
            });
        }
        catch(Exception e){
            // Logged only. The member sees no message, and fi stays raised.
            e.printStackTrace();
        }
    }
    /**
     * Builds the collection popup the same way as initiatePopupWindow(): 500 by 680 pixels,
     * centred and not focusable, with fifteen labels filled from the *_pl strings. Exceptions are
     * printed and swallowed, and pl has already been raised by the caller.
     */
    private void initiatePopupWindow1() {
        try{
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.plot_summary_popup,
                    (ViewGroup) findViewById(R.id.popup_element));
            // Replaces any earlier window reference. The click handler has already dismissed the
            // previous one if pl was above zero.
            pwindo1 = new PopupWindow(layout, 500, 680, false);
            pwindo1.showAtLocation(layout, Gravity.CENTER, 0, 0);
            total_plot_summary=(TextView)layout.findViewById(R.id.total_plot_summary);
            gross=(TextView)layout.findViewById(R.id.gross);
            net=(TextView)layout.findViewById(R.id.net);
            overseas=(TextView)layout.findViewById(R.id.overseas);
            ci=(TextView)layout.findViewById(R.id.ci);
            cp=(TextView)layout.findViewById(R.id.cp);
            mumbai=(TextView)layout.findViewById(R.id.mumbai);
            punjab=(TextView)layout.findViewById(R.id.punjab);
            mysure=(TextView)layout.findViewById(R.id.mysure);
            delhi=(TextView)layout.findViewById(R.id.delhi);
            up=(TextView)layout.findViewById(R.id.up);
            eastern=(TextView)layout.findViewById(R.id.eastern);
            rajasthan=(TextView)layout.findViewById(R.id.rajasthan);
            tamilnadu=(TextView)layout.findViewById(R.id.tamilnadu);
            nizam=(TextView)layout.findViewById(R.id.nizam);
            // Each field is appended to its freshly inflated label. Before film_single() has
            // assigned the *_pl strings they are null and show as "null".
            total_plot_summary.setText(total_plot_summary.getText()+total_pl);
            gross.setText(gross.getText()+gross_pl);
            net.setText(net.getText()+net_pl);
            overseas.setText(overseas.getText()+oversease_pl);
            ci.setText(ci.getText()+ci_pl);
            cp.setText(cp.getText()+cp_pl);
            mumbai.setText(mumbai.getText()+mumbai_pl);
            punjab.setText(punjab.getText()+punjab_pl);
            mysure.setText(mysure.getText()+mysure_pl);
            delhi.setText(delhi.getText()+delhi_pl);
            up.setText(up.getText()+up_pl);
            eastern.setText(eastern.getText()+eastern_pl);
            rajasthan.setText(rajasthan.getText()+rajasthan_pl);
            tamilnadu.setText(tamilnadu.getText()+tamilnadu_pl);
            nizam.setText(nizam.getText()+nizam_pl);

            // Looked up in this popup's own layout, so it is a different button from btnClosePopup
            // even though the id is the same.
            btnClosePopup1=(Button)layout.findViewById(R.id.btn_close_popup);
            btnClosePopup1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets pl before dismissing, so the handlers and onDestroy() stop treating
                    // this window as open.
                    pl=0;
                    pwindo1.dismiss();
                }
            });
        }
        catch(Exception e){
            // Logged only, like the budget popup's failure path.
            e.printStackTrace();
        }
    }
    /**
     * Posts the user's current rating for this film. The rating is read from rating_icon when
     * Volley builds the body, not when this method is called. The server's first JSON object
     * supplies the message shown in session.alert(). The progress dialog is dismissed on success,
     * and with a "Session Timeout" alert on parse failure and on network error.
     */
    public void rate_on() {
        // Shown before the request is queued. Each listener dismisses it.
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST, save_rating_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON array whose first element has "code" and
                            // "message" strings. Anything else, including an empty array, lands in
                            // the catch.
                            JSONArray jsonArray = new JSONArray(response);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // Shows the server's message to the member.
                            session.alert(Film_Single_View.this, message);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            session.alert(Film_Single_View.this, "Session Timeout");
                        }
                        // Runs after both the success path and the catch. On a parse failure the
                        // dialog was already dismissed in the catch, and dismissing it again
                        // changes nothing.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure or timeout shows the same "Session Timeout" alert as a parse
                // failure.
                progressDialog.dismiss();
                session.alert(Film_Single_View.this, "Session Timeout");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Built when Volley encodes the body, so the rating is the bar's value at that
                // moment, rounded. user_id and user_table come from session.session_value().
                Map<String, String> params=new HashMap<String, String>();
                params.put("film_id",id);
                params.put("user_id",session.session_value("user_id",Film_Single_View.this));
                params.put("user_table",session.session_value("user_type",Film_Single_View.this));
                int roundedRating=Math.round(rating_icon.getRating());
                params.put("rating",String.valueOf(roundedRating));
                return params;
            }
        };
        // Passes the request to MySingelton. No retry policy is set here, so Volley's default
        // policy applies, unlike the single five-second attempt used by film_single().
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
    /**
     * Loads the film and fills the screen. The POST goes to film_single_view_url with the id in
     * the query string and again in the body. On success, the first JSON object supplies every
     * value: each label gets its value appended and most are hidden when the value is "", the
     * popup strings are stored, and both rating bars are set. A JSONException, such as a missing
     * key, stops the fill at that key and keeps what was set before it. The dialog is dismissed in
     * every case.
     */
    public void film_single(){
        progressDialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.POST,film_single_view_url+"?id="+id,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONArray jsonArray = new JSONArray(response);
                            // Only the first element of the array is read.
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String names = jsonObject.getString("name");
                            String sub_categorys=jsonObject.getString("sub_category");
                            String p_image1=jsonObject.getString("p_image");
                            name.setText(names);
                            // Loads the image asynchronously into p_image, resized to fit its
                            // bounds, with default_user shown until it arrives.
                            Picasso.with(Film_Single_View.this)
                                    .load(p_image1)
                                    .placeholder(R.drawable.default_user)
                                    .fit()
                                    .into(p_image);
                            // Stored for initiatePopupWindow(); nothing on the main screen shows
                            // these. Keys such as "adverstising" are looked up exactly as written,
                            // as are all keys here, so renaming one on only one side makes
                            // getString() throw.
                            total_fi=jsonObject.getString("total_budget");
                            production_fi=jsonObject.getString("production");
                            pr_fi=jsonObject.getString("pr");
                            advertising_fi=jsonObject.getString("adverstising");
                            distribution_fi=jsonObject.getString("distribution");

                            // Stored for initiatePopupWindow1(), which reads them each time it
                            // builds the popup.
                            total_pl=jsonObject.getString("total");
                            gross_pl=jsonObject.getString("gross");
                            net_pl=jsonObject.getString("net");
                            oversease_pl=jsonObject.getString("overseas");
                            ci_pl=jsonObject.getString("ci");
                            cp_pl=jsonObject.getString("cp");
                            mumbai_pl=jsonObject.getString("mumbai");
                            punjab_pl=jsonObject.getString("punjab");
                            mysure_pl=jsonObject.getString("mysore");
                            delhi_pl=jsonObject.getString("delhi");
                            up_pl=jsonObject.getString("up");
                            eastern_pl=jsonObject.getString("eastern");
                            rajasthan_pl=jsonObject.getString("rajasthan");
                            tamilnadu_pl=jsonObject.getString("tamilnadu");
                            nizam_pl=jsonObject.getString("nizam");
                            // These six rows are read, filled and hidden together before the crew
                            // keys below are read.
                            String editor1=jsonObject.getString("editor");
                            String di_colorist1=jsonObject.getString("di_colorist");
                            String vfx1=jsonObject.getString("vfx");
                            String sound_engineering1=jsonObject.getString("sound_engineering");
                            String background_music1=jsonObject.getString("background_music");
                            String voice1=jsonObject.getString("voice");
                            String pl_summary=jsonObject.getString("plot_summary");
                            // Appends rather than replaces, so this method is meant to run once
                            // per screen. A second response would add every value again after the
                            // first.
                            plot_summary.setText(plot_summary.getText()+pl_summary);
                            editor.setText(editor.getText()+editor1);
                            di_colorist.setText(di_colorist.getText()+di_colorist1);
                            vfx.setText(vfx.getText()+vfx1);
                            sound_engineering.setText(sound_engineering.getText()+sound_engineering1);
                            background_music.setText(background_music.getText()+background_music1);
                            voice_over_artist.setText(voice_over_artist.getText()+voice1);
                            // Compared with equals(), so only these two exact texts, in this
                            // casing, hide the production rows.
                            if(sub_categorys.equals("Sports Tv") || sub_categorys.equals("News Tv")){
                                pre_production.setVisibility(View.GONE);
                                production.setVisibility(View.GONE);
                                post_production.setVisibility(View.GONE);
                            }
                            // A row is hidden only when its value is exactly the empty string; a
                            // value of spaces stays visible. The text is set first, so a hidden
                            // row still holds its caption.
                            if(pl_summary.equals("")){
                                plot_summary.setVisibility(View.GONE);
                            }
                            if(editor1.equals("")){
                                editor.setVisibility(View.GONE);
                            }
                            if(di_colorist1.equals("")){
                                di_colorist.setVisibility(View.GONE);
                            }
                            if(vfx1.equals("")){
                                vfx.setVisibility(View.GONE);
                            }
                            if(sound_engineering1.equals("")){
                                sound_engineering.setVisibility(View.GONE);
                            }
                            if(background_music1.equals("")){
                                background_music.setVisibility(View.GONE);
                            }
                            if(voice1.equals("")){
                                voice_over_artist.setVisibility(View.GONE);
                            }
                            // Read after the first rows are already filled. A missing key from
                            // here on leaves the earlier rows shown and these unchanged.
                            String producer1=jsonObject.getString("producer");
                            String director1=jsonObject.getString("director");
                            String actor1=jsonObject.getString("actor");
                            String dop1=jsonObject.getString("dop");
                            String action_director1=jsonObject.getString("action_director");
                            String choreography1=jsonObject.getString("choreography");
                            String makeup_artist1=jsonObject.getString("makeup_artist");
                            String dress_designer1=jsonObject.getString("dress_designer");
                            String executive_producer1=jsonObject.getString("executive_producer");
                            producer.setText(producer.getText()+producer1);
                            director.setText(director.getText()+director1);
                            actors.setText(actors.getText()+actor1);
                            dop.setText(dop.getText()+dop1);
                            action_director.setText(action_director.getText()+action_director1);
                            choreographer.setText(choreographer.getText()+choreography1);
                            makeup_artist.setText(makeup_artist.getText()+makeup_artist1);
                            dress_designer.setText(dress_designer.getText()+dress_designer1);
                            executive_producer.setText(executive_producer.getText()+executive_producer1);
                            if(producer1.equals("")){
                                producer.setVisibility(View.GONE);
                            }
                            if(director1.equals("")){
                                director.setVisibility(View.GONE);
                            }
                            if(actor1.equals("")){
                                actors.setVisibility(View.GONE);
                            }
                            if(dop1.equals("")){
                                dop.setVisibility(View.GONE);
                            }
                            if(action_director1.equals("")){
                                action_director.setVisibility(View.GONE);
                            }
                            if(choreography1.equals("")){
                                choreographer.setVisibility(View.GONE);
                            }
                            if(makeup_artist1.equals("")){
                                makeup_artist.setVisibility(View.GONE);
                            }
                            if(dress_designer1.equals("")){
                                dress_designer.setVisibility(View.GONE);
                            }
                            if(executive_producer1.equals("")){
                                executive_producer.setVisibility(View.GONE);
                            }
                            // Every value in this group is read before any of its rows is set. A
                            // missing key among them therefore skips the whole group below.
                            String script_writer1=jsonObject.getString("script_writer");
                            String art_directors1=jsonObject.getString("art_directors");
                            String story_board_maker1=jsonObject.getString("story_board_maker");
                            String finance1=jsonObject.getString("finance");
                            String singer1=jsonObject.getString("singer");
                            String music_director1=jsonObject.getString("music_director");
                            String Lyricsist1=jsonObject.getString("Lyricsist");
                            String set_designer1=jsonObject.getString("set_designer");
                            String fly_cam_operators1=jsonObject.getString("fly_cam_operators");
                            String focus_pullers1=jsonObject.getString("focus_pullers");
                            String gaffers1=jsonObject.getString("gaffers");
                            String hair_stylist1=jsonObject.getString("hair_stylist");
                            String jib_operators1=jsonObject.getString("jib_operators");
                            String steady_cam_operators1=jsonObject.getString("steady_cam_operators");
                            String others1=jsonObject.getString("others");
                            String ad_films1=jsonObject.getString("ad_films");
                            String cable_cam_operators1=jsonObject.getString("cable_cam_operators");
                            String camera_men1=jsonObject.getString("camera_men");
                            String cinematography1=jsonObject.getString("cinematography");
                            String documentaries1=jsonObject.getString("documentaries");
                            String evs_operators1=jsonObject.getString("evs_operators");
                            String film_editors1=jsonObject.getString("film_editors");
                            String live_tv_directors1=jsonObject.getString("live_tv_directors");
                            String makeup_men1=jsonObject.getString("makeup_men");
                            String music_video1=jsonObject.getString("music_video");
                            String news_anchor1=jsonObject.getString("news_anchor");
                            String news_editors1=jsonObject.getString("news_editors");
                            String news_tv1=jsonObject.getString("news_tv");
                            String pcr_players1=jsonObject.getString("pcr_players");
                            String promo_producers1=jsonObject.getString("promo_producers");
                            String replay_managers1=jsonObject.getString("replay_managers");
                            String short_films1=jsonObject.getString("short_films");
                            String replay_players1=jsonObject.getString("replay_players");
                            String sound_recordist1=jsonObject.getString("sound_recordist");
                            String sports_cameramen1=jsonObject.getString("sports_cameramen");
                            String sports_organizers1=jsonObject.getString("sports_organizers");
                            String sports_tv1=jsonObject.getString("sports_tv");
                            String television1=jsonObject.getString("television");
                            String tv_directors1=jsonObject.getString("tv_directors");
                            String tv_producers1=jsonObject.getString("tv_producers");
                            String tv_serial1=jsonObject.getString("tv_serial");
                            String vision_mixer1=jsonObject.getString("vision_mixer");
                            // Each label gets its caption plus the value, and is then hidden below
                            // if that value was empty.
                            singers.setText(singers.getText()+singer1);
                            art_directors.setText(art_directors.getText()+art_directors1);
                            script_writer.setText(script_writer.getText()+script_writer1);
                            story_board_maker.setText(story_board_maker.getText()+story_board_maker1);
                            financer.setText(financer.getText()+finance1);

                            music_director.setText(music_director.getText()+music_director1);
                            lyricist.setText(lyricist.getText()+Lyricsist1);
                            set_designer.setText(set_designer.getText()+set_designer1);
                            if(art_directors1.equals("")){
                                art_directors.setVisibility(View.GONE);
                            }
                            if(script_writer1.equals("")){
                                script_writer.setVisibility(View.GONE);
                            }
                            if(story_board_maker1.equals("")){
                                story_board_maker.setVisibility(View.GONE);
                            }
                            if(finance1.equals("")){
                                financer.setVisibility(View.GONE);
                            }
                            if(singer1.equals("")){
                                singers.setVisibility(View.GONE);
                            }
                            if(music_director1.equals("")){
                                music_director.setVisibility(View.GONE);
                            }
                            if(Lyricsist1.equals("")){
                                lyricist.setVisibility(View.GONE);
                            }
                            if(set_designer1.equals("")){
                                set_designer.setVisibility(View.GONE);
                            }
                            fly_cam_operators.setText(fly_cam_operators.getText()+fly_cam_operators1);
                            focus_pullers.setText(focus_pullers.getText()+focus_pullers1);
                            gaffers.setText(gaffers.getText()+gaffers1);
                            hair_stylist.setText(hair_stylist.getText()+hair_stylist1);
                            jib_operators.setText(jib_operators.getText()+jib_operators1);
                            steady_cam_operators.setText(steady_cam_operators.getText()+steady_cam_operators1);
                            others.setText(others.getText()+others1);
                            if(fly_cam_operators1.equals("")){
                                fly_cam_operators.setVisibility(View.GONE);
                            }
                            if(focus_pullers1.equals("")){
                                focus_pullers.setVisibility(View.GONE);
                            }
                            if(gaffers1.equals("")){
                                gaffers.setVisibility(View.GONE);
                            }
                            if(hair_stylist1.equals("")){
                                hair_stylist.setVisibility(View.GONE);
                            }
                            if(jib_operators1.equals("")){
                                jib_operators.setVisibility(View.GONE);
                            }
                            if(steady_cam_operators1.equals("")){
                                steady_cam_operators.setVisibility(View.GONE);
                            }
                            if(others1.equals("")){
                                others.setVisibility(View.GONE);
                            }

                            // Filled in a different order from the checks below. Only the value
                            // matters, not the order.
                            camera_men.setText(camera_men.getText()+camera_men1);
                            cinematography.setText(cinematography.getText()+cinematography1);
                            documentaries.setText(documentaries.getText()+documentaries1);
                            evs_operators.setText(evs_operators.getText()+evs_operators1);

                            ad_films.setText(ad_films.getText()+ad_films1);
                            cable_cam_operators.setText(cable_cam_operators.getText()+cable_cam_operators1);
                            film_editors.setText(film_editors.getText()+film_editors1);
                            live_tv_directors.setText(live_tv_directors.getText()+live_tv_directors1);
                            makeup_men.setText(makeup_men.getText()+makeup_men1);
                            music_video.setText(music_video.getText()+music_video1);
                            news_anchor.setText(news_anchor.getText()+news_anchor1);
                            news_editors.setText(news_editors.getText()+news_editors1);
                            news_tv.setText(news_tv.getText()+news_tv1);
                            pcr_players.setText(pcr_players.getText()+pcr_players1);
                            promo_producers.setText(promo_producers.getText()+promo_producers1);
                            replay_managers.setText(replay_managers.getText()+replay_managers1);
                            short_films.setText(short_films.getText()+short_films1);
                            replay_players.setText(replay_players.getText()+replay_players1);
                            sound_recordist.setText(sound_recordist.getText()+sound_recordist1);
                            sports_cameramen.setText(sports_cameramen.getText()+sports_cameramen1);
                            sports_organizers.setText(sports_organizers.getText()+sports_organizers1);
                            sports_tv.setText(sports_tv.getText()+sports_tv1);
                            television.setText(television.getText()+television1);
                            tv_directors.setText(tv_directors.getText()+tv_directors1);
                            tv_producers.setText(tv_producers.getText()+tv_producers1);
                            tv_serial.setText(tv_serial.getText()+tv_serial1);
                            vision_mixer.setText(vision_mixer.getText()+vision_mixer1);
                            if(ad_films1.equals("")){
                                ad_films.setVisibility(View.GONE);
                            }
                            if(cable_cam_operators1.equals("")){
                                cable_cam_operators.setVisibility(View.GONE);
                            }
                            if(camera_men1.equals("")){
                                camera_men.setVisibility(View.GONE);
                            }
                            if(cinematography1.equals("")){
                                cinematography.setVisibility(View.GONE);
                            }
                            if(documentaries1.equals("")){
                                documentaries.setVisibility(View.GONE);
                            }
                            if(evs_operators1.equals("")){
                                evs_operators.setVisibility(View.GONE);
                            }
                            if(film_editors1.equals("")){
                                film_editors.setVisibility(View.GONE);
                            }
                            if(live_tv_directors1.equals("")){
                                live_tv_directors.setVisibility(View.GONE);
                            }
                            if(makeup_men1.equals("")){
                                makeup_men.setVisibility(View.GONE);
                            }
                            if(music_video1.equals("")){
                                music_video.setVisibility(View.GONE);
                            }
                            if(news_anchor1.equals("")){
                                news_anchor.setVisibility(View.GONE);
                            }
                            if(news_editors1.equals("")){
                                news_editors.setVisibility(View.GONE);
                            }
                            if(news_tv1.equals("")){
                                news_tv.setVisibility(View.GONE);
                            }
                            if(pcr_players1.equals("")){
                                pcr_players.setVisibility(View.GONE);
                            }
                            if(promo_producers1.equals("")){
                                promo_producers.setVisibility(View.GONE);
                            }
                            if(replay_managers1.equals("")){
                                replay_managers.setVisibility(View.GONE);
                            }
                            if(short_films1.equals("")){
                                short_films.setVisibility(View.GONE);
                            }
                            if(replay_players1.equals("")){
                                replay_players.setVisibility(View.GONE);
                            }
                            if(sound_recordist1.equals("")){
                                sound_recordist.setVisibility(View.GONE);
                            }
                            if(sports_cameramen1.equals("")){
                                sports_cameramen.setVisibility(View.GONE);
                            }
                            if(sports_organizers1.equals("")){
                                sports_organizers.setVisibility(View.GONE);
                            }
                            if(sports_tv1.equals("")){
                                sports_tv.setVisibility(View.GONE);
                            }
                            if(television1.equals("")){
                                television.setVisibility(View.GONE);
                            }
                            if(tv_directors1.equals("")){
                                tv_directors.setVisibility(View.GONE);
                            }
                            if(tv_producers1.equals("")){
                                tv_producers.setVisibility(View.GONE);
                            }
                            if(tv_serial1.equals("")){
                                tv_serial.setVisibility(View.GONE);
                            }
                            if(vision_mixer1.equals("")){
                                vision_mixer.setVisibility(View.GONE);
                            }

                            // genre and releasing_date are filled from the "gener" and "years"
                            // keys.
                            String gener1=jsonObject.getString("gener");
                            String years1=jsonObject.getString("years");
                            String collection1=jsonObject.getString("collection");
                            // user_rating is the member's stored vote and "rating" the overall
                            // one. Both arrive as strings and are parsed below.
                            String user_rating=jsonObject.getString("user_rating");
                            String admin_rating=jsonObject.getString("rating");
                            // The stored rating must be an integer string. A value such as "7.5"
                            // or "" makes parseInt throw, and the empty catch leaves the bar and
                            // label unchanged.
                            try {
                                // Setting a new value here fires the change listener on
                                // rating_icon. That is the first change rating_changes skips, so
                                // it is not posted back. If the value equals the bar's current
                                // rating, no change is reported.
                                rating_icon.setRating(Integer.parseInt(user_rating));
                                // If the member is logged in, the listener has already written the
                                // rounded value. This line writes the same text whether or not the
                                // listener got past its login check.
                                ratings.setText(user_rating+"/10 \n You");
                            }
                            catch (Exception e){}
                            // Loaded: from here on every accepted change is the member's own and
                            // is posted, also when no stored rating was applied above.
                            rating_changes=1;
                            // Same parsing rule for the overall rating: it must be an integer
                            // string, or the bar and rating1 keep their layout values.
                            try {
                                rating_icon1.setRating(Integer.parseInt(admin_rating));
                                rating1.setText(admin_rating+"/10 \n Overall");
                            }
                            catch (Exception e){}
                            // collection has no empty check below, so it stays visible with only
                            // its caption when no figure comes back.
                            genre.setText(genre.getText()+gener1);
                            releasing_date.setText(releasing_date.getText()+years1);
                            collection.setText(collection.getText()+collection1);
                            // The header labels reuse the values already read for the crew rows,
                            // and are hidden under the same empty checks.
                            actors_top.setText(actors_top.getText()+actor1);
                            director_top.setText(director_top.getText()+director1);
                            producer_top.setText(producer_top.getText()+producer1);
                            if(gener1.equals("")){
                                genre.setVisibility(View.GONE);
                            }
                            if(years1.equals("")){
                                releasing_date.setVisibility(View.GONE);
                            }
                            if(actor1.equals("")){
                                actors_top.setVisibility(View.GONE);
                            }
                            if(director1.equals("")){
                                director_top.setVisibility(View.GONE);
                            }
                            if(producer1.equals("")){
                                producer_top.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // Logged only. The screen keeps whatever was filled before the failing
                            // key and shows no message.
                            e.printStackTrace();

                        }
                        // Dismissed after both the success path and the parse-failure path.
                        progressDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error or the five-second timeout only closes the dialog. The labels
                // keep their layout text, no message is shown, and rating_changes stays at its
                // value before the load.
                progressDialog.dismiss();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Body parameters, built when Volley sends the request. The rating is the bar's
                // value at that time, before this load has set it.
                Map<String, String> params=new HashMap<String, String>();
                params.put("id",id);
                params.put("user_id",session.session_value("user_id",Film_Single_View.this));
                params.put("user_table",session.session_value("user_type",Film_Single_View.this));
                int roundedRating=Math.round(rating_icon.getRating());
                params.put("rating",String.valueOf(roundedRating));
                return params;
            }
        };
        // Timeout of 5000 ms with zero retries: a slow server fails once into the error listener
        // instead of being asked again.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingelton.getmInstance(this).addToRequest(stringRequest);
    }
}
