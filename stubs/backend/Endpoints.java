/*
 * The *.php endpoints of the back-end stand-in (see BackendStub). Each reads the parameter names
 * the app sends and answers with the keys the app reads, spellings included.
 */
package backend;

import backend.BackendStub.Api;
import backend.BackendStub.Req;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static backend.BackendStub.DOC_STATUSES;
import static backend.BackendStub.json;
import static backend.BackendStub.now;
import static backend.BackendStub.tableOf;
import static backend.BackendStub.v;

final class Endpoints {

    static final String BREAKER = "<br>";

    /** film_single_view.php key = the role label Film_Single_View sends to user_list_film.php. */
    static final String ROLES = "actor=Actors;director=Directors;action_director=Action Directors;"
            + "producer=Producers;script_writer=Script Writers;singer=Singers;dop=Cinematographers;"
            + "music_director=Music Directors;choreography=Choreographers;dress_designer=Dress Designers;"
            + "story_board_maker=Story Board Maker;finance=Financer;editor=Editor;Lyricsist=Lyricist;"
            + "set_designer=Set Designer;vfx=VFX;sound_engineering=Sound Engineering;di_colorist=DI Colorists;"
            + "makeup_artist=Makeup Artist;executive_producer=Executive Producer;background_music=Background Music;"
            + "voice=Voice Over Artist;art_directors=Art Directors;fly_cam_operators=Fly Cam Operators;"
            + "focus_pullers=Focus Pullers;gaffers=Gaffers;hair_stylist=Hair Stylist;jib_operators=Jib Operators;"
            + "steady_cam_operators=Steady Cam Operators;others=Others;ad_films=Ad Films;"
            + "cable_cam_operators=Cable Cam Operators;camera_men=Camera Men;cinematography=Cinematography;"
            + "documentaries=Documentaries;evs_operators=EVS Operators;film_editors=Film Editors;"
            + "live_tv_directors=Live Tv Directors;makeup_men=MakeUp Men;music_video=Music Video;"
            + "news_anchor=News Anchor;news_editors=News Editors;news_tv=News Tv;pcr_players=PCR Players;"
            + "promo_producers=Promo Producers;replay_managers=Replay Managers;replay_players=Replay Players;"
            + "short_films=Short Films;sound_recordist=Sound Recordist;sports_cameramen=Sports Cameramen;"
            + "sports_organizers=Sports Organizers;sports_tv=Sports Tv;television=Television;"
            + "tv_directors=Tv Directors;tv_producers=Tv Producers;tv_serial=Tv Serial;vision_mixer=Vision Mixer";
    static final String FILM_KEYS = "name sub_category p_image=@image total_budget production pr adverstising "
            + "distribution total gross net overseas ci cp mumbai punjab mysore delhi up eastern rajasthan "
            + "tamilnadu nizam plot_summary gener years collection";
    static final String REELS = "show_reel1 show_reel2 show_reel3 show_reel4 show_reel5";
    static final String DOCS = "id_proof_image address_proof_image association_card_image experiance_certificate "
            + "proffessional_education_certificate";

    private final BackendStub s;

    Endpoints(BackendStub s) {
        this.s = s;
    }

    void register(Map<String, Api> m) {
        // accounts
        m.put("login.php", this::login);
        m.put("google_login.php", this::googleLogin);
        m.put("register.php", r -> saveMember(r, "register", true, "industry full_name gender mobile email dob "
                + "category sub_category profile primary_education professional_education association "
                + "work_experience payment_mode " + REELS, "image " + DOCS, "Registration Successful"));
        m.put("event_register.php", r -> saveMember(r, "event", true, "full_name mobile email address "
                + "payment_mode association event_category event_profile country state city "
                + "project_details=project_detail " + REELS, "image", "Registration Successful"));
        m.put("users_single.php", this::usersSingle);
        m.put("txn_update.php", this::txnUpdate);
        m.put("payment.php", this::payment);
        m.put("id_card.php", this::idCard);
        m.put("edit_user_data.php", r -> editData(r, "register", "register_user_single_data",
                "dob " + REELS + " verified_by=association image=@image professional_education active_project "
                        + "available_dates primary_education work_exp=work_experience "
                        + "experience_certificate=!experiance_certificate "
                        + "proffesional_education_certificate=!proffessional_education_certificate"));
        m.put("edit_event_data.php", r -> editData(r, "event", "event_user_single_data_list",
                "full_name email mobile country city state image=@image verified_by=association project_details "
                        + REELS));
        m.put("edit_vendor_data.php", r -> editData(r, "vendor", "vendor_user_single_data_list",
                "full_name email mobile country city state image=@image verified_by=association"));
        m.put("edit_save_user_data.php", r -> saveMember(r, "register", false, "dob primary_education "
                + "professional_education association work_experience active_project available_dates " + REELS,
                "image experiance_certificate proffessional_education_certificate", "Profile Updated"));
        m.put("edit_save_event_data.php", r -> saveMember(r, "event", false, "full_name mobile email association "
                + "project_details=project_detail " + REELS, "image", "Profile Updated"));
        m.put("edit_save_vendor_data.php", r -> saveMember(r, "vendor", false, "full_name mobile email association",
                "image", "Profile Updated"));
        // plain lists
        m.put("industry_list.php", r -> list(s.t("industry"), "industry"));
        m.put("category_list.php", r -> list(s.t("category"), "category image=@image"));
        m.put("sub_category_list.php", r -> list(s.where("sub_category", false, "category", r.get("category")),
                "sub_category image=@image"));
        m.put("profile_list.php", this::profileList);
        m.put("profile_list1.php", this::profileList);
        m.put("association_list.php", r -> list(s.t("association"), "association"));
        m.put("country_list.php", r -> distinct(s.t("location"), "country"));
        m.put("state_list.php", r -> distinct(s.where("location", false, "country", r.get("country")), "state"));
        m.put("city_list.php", r -> distinct(s.where("location", false, "country", r.get("country"),
                "state", r.get("state")), "city"));
        m.put("event_category_list.php", r -> list(s.t("event_category"), "event_category"));
        m.put("event_profile_list.php", r -> distinct(s.where("event_profile", true,
                "event_category", r.get("event_category")), "event_profile"));
        m.put("vendor_category_list.php", r -> list(s.t("vendor_category"), "category image=@image"));
        m.put("vendor_subcategory_list.php", r -> list(s.where("vendor_subcategory", false,
                "category", r.get("category")), "sub_category image=@image"));
        m.put("slider.php", r -> list(s.t("slide"), "img_slide=@img_slide link"));
        // members
        m.put("user_list.php", r -> userRows(s.where("register", true, "industry", r.get("industry"),
                "category", r.get("category"), "sub_category", r.get("sub_category"), "profile", r.get("profile"))));
        m.put("user_list_single_view.php", this::userSingle);
        m.put("event_list.php", r -> eventRows(s.where("event", true, "event_category", r.get("event_category"),
                "event_profile", r.get("event_profile"), "country", r.get("country"), "state", r.get("state"),
                "city", r.get("city"))));
        m.put("event_list_single_view.php", r -> single("event", r.get("id")));
        m.put("vendor_list_single_view.php", r -> single("vendor", r.get("id")));
        m.put("product_list.php", r -> list(s.where("vendor", true, "category", r.get("category"),
                "sub_category", r.get("sub_category"), "country", r.get("country"), "state", r.get("state"),
                "city", r.get("city")), "id name=full_name image=@image city"));
        // films
        m.put("film_single_view.php", this::filmSingle);
        m.put("save_rating.php", this::saveRating);
        m.put("film_list.php", this::filmList);
        m.put("filmography_list.php", this::filmography);
        m.put("user_list_film.php", this::userListFilm);
        // projects, hires
        m.put("project_register.php", this::projectRegister);
        m.put("project_list.php", this::projectList);
        m.put("project_single_view.php", r -> list(one(s.find("project", r.get("id"))), "project_name description "
                + "estimate duration category sub_category city image=@image"));
        m.put("bid_now.php", this::bidNow);
        m.put("hire_list.php", r -> list(reversed(s.t("hire")), "id name other other1"));
        // search, chat, notifications
        m.put("search.php", this::search);
        m.put("search_product.php", this::searchProduct);
        m.put("chat_list.php", this::chatList);
        m.put("send_message.php", this::sendMessage);
        m.put("notification_list.php", r -> list(reversed(s.where("notification", false, "user_id", r.get("user_id"),
                "user_type", r.get("user_type"))), "message date"));
    }

    // ---- output helpers ----

    /**
     * Picks output keys from a row by a space-separated spec: "key" copies that column, "key=col"
     * renames, "key=@col" gives the image URL, "key=%col" a document URL ("0" when none), and
     * "key=!col" gives "1" when the document is present, else "0".
     */
    Map<String, String> pick(Map<String, String> row, String spec) {
        Map<String, String> o = new LinkedHashMap<>();
        for (String sp : spec.trim().split("\\s+")) {
            int eq = sp.indexOf('=');
            String key = eq < 0 ? sp : sp.substring(0, eq), col = eq < 0 ? sp : sp.substring(eq + 1);
            char c = col.charAt(0);
            String val = v(row, "@%!".indexOf(c) >= 0 ? col.substring(1) : col);
            boolean none = val.isEmpty() || val.equals("0");
            o.put(key, c == '@' ? s.url(val) : c == '%' ? (none ? "0" : s.url(val)) : c == '!' ? (none ? "0" : "1") : val);
        }
        return o;
    }

    String list(List<Map<String, String>> rows, String spec) {
        return json(listOf(rows, spec));
    }

    static String distinct(List<Map<String, String>> rows, String col) {
        Set<String> seen = new LinkedHashSet<>();
        for (Map<String, String> r : rows) seen.add(v(r, col));
        List<Object> out = new ArrayList<>();
        for (String x : seen) out.add(Collections.singletonMap(col, x));
        return json(out);
    }

    static Map<String, String> row(String... kv) {
        Map<String, String> o = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) o.put(kv[i], kv[i + 1]);
        return o;
    }

    static String reply(String code, String message, String... kv) {
        Map<String, String> o = row("code", code, "message", message);
        o.putAll(row(kv));
        return json(Collections.singletonList(o));
    }

    static List<Map<String, String>> one(Map<String, String> r) {
        return r == null ? Collections.emptyList() : Collections.singletonList(r);
    }

    static List<Map<String, String>> reversed(List<Map<String, String>> rows) {
        List<Map<String, String>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static boolean contains(String text, String keyword) {
        return text.toLowerCase().contains(keyword.toLowerCase());
    }

    // ---- accounts ----

    String login(Req r) {
        if (tableOf(r.get("user_type")) == null) return reply("reg_failed", "Select Type");
        Map<String, String> m = s.memberByEmail(tableOf(r.get("user_type")), r.get("email"));
        if (m == null || !v(m, "password").equals(r.get("password"))) {
            return reply("reg_failed", "Invalid Email or Password");
        }
        Map<String, String> o = row("code", "reg_success", "message", "Login Successful");
        o.putAll(pick(m, "id name=full_name email image=@image payment_status association_card_status "
                + "address_proof_status id_proof_status payment_mode txn_no"));
        return json(Collections.singletonList(o));
    }

    String googleLogin(Req r) {
        Map<String, String> m = s.memberByEmail(tableOf(r.get("user_type")), r.get("email"));
        if (m == null) return reply("reg_failed", "No member with this email");
        // the membership check LoginArea.displayAlert keeps for login(); google_login() has only this one
        if (!v(m, "payment_status").equals("Paid") || !DOC_STATUSES.stream().allMatch(k -> v(m, k).equals("1"))) {
            return reply("reg_failed", "Membership is not yet paid or verified");
        }
        Map<String, String> o = row("code", "reg_success", "message", "Login Successful");
        o.putAll(pick(m, "mobile id name=full_name email image=@image"));
        return json(Collections.singletonList(o));
    }

    /**
     * A registration (create, or update when a known id is sent) or a profile edit (known id only).
     * fields: "col" or "col=param"; imageFields: Base64 uploads ("0"/"1" keep the stored one).
     */
    String saveMember(Req r, String table, boolean create, String fields, String imageFields, String ok) {
        Map<String, String> m = s.find(table, r.get("id"));
        if (m == null && !create) return fail("reg_failed", "Member not found");
        for (String f : fields.split(" ")) {
            if (f.matches("full_name|mobile|email") && r.get(f).isEmpty()) {
                return fail("input_error", "Enter Name, Mobile and Email");
            }
        }
        Map<String, String> same = r.get("email").isEmpty() ? null : s.memberByEmail(table, r.get("email"));
        if (same != null && same != m) return fail("reg_failed", "Email already registered");
        Map<String, String> row = m == null ? new LinkedHashMap<>() : m;
        for (String f : fields.split(" ")) {
            String[] kv = f.split("=");
            row.put(kv[0], r.get(kv[kv.length - 1]));
        }
        for (String f : imageFields.split(" ")) row.put(f, s.saveImage(r.get(f), row.get(f)));
        if (m == null) {
            row = s.insert(table, row);
            row.put("password", "pass" + row.get("id"));
            if (table.equals("register")) row.put("profile_strength", "Learner");
        }
        return reply("reg_success", ok, "username", v(row, "email"), "password", m == null ? v(row, "password") : "",
                "image", s.url(v(row, "image")));
    }

    static String fail(String code, String message) {
        return reply(code, message, "username", "", "password", "", "image", "");
    }

    String usersSingle(Req r) {
        return list(one(s.find("register", r.get("id"))), "industry full_name gender mobile email dob category "
                + "sub_category profile primary_education professional_education association work_experience "
                + REELS + " payment_mode image=@image id_proof_image=%id_proof_image "
                + "address_proof_image=%address_proof_image association_card_image=%association_card_image "
                + "experiance_certificate=%experiance_certificate "
                + "proffessional_education_certificate=%proffessional_education_certificate");
    }

    String txnUpdate(Req r) {
        if (r.get("txn_no").isEmpty()) return reply("input_error", "Provide Transaction No.");
        Map<String, String> m = s.member(r.get("user_type"), r.get("id"));
        if (m == null) return reply("reg_failed", "Member not found");
        m.put("txn_no", r.get("txn_no"));
        return reply("reg_success", "Transaction number saved");
    }

    /** The payment gateway's stand-in: it never takes a payment. */
    String payment(Req r) {
        boolean missing = r.get("table").isEmpty() || r.get("username").isEmpty() || r.get("amount").isEmpty();
        return reply(missing ? "input_error" : "reg_failed", missing ? "Payment details missing"
                : "Payment not completed. The membership fee is still unpaid.", "payment_status", "Unpaid");
    }

    String idCard(Req r) {
        String type = r.get("type");
        Map<String, String> m = s.member(type, r.get("id"));
        if (m == null) return "[]";
        Map<String, String> o = pick(m, "name=full_name id since gender category verified_by=association "
                + "profile_type=profile_strength image=@image");
        if (type.equals("EVE")) o.put("category", v(m, "event_category"));
        if (!type.equals("FIL")) {
            o.put("gender", "0");
            o.put("profile_type", "0");
        }
        o.put("bar_image", s.url("grey"));
        return json(Collections.singletonList(o));
    }

    /** Lists and the member, as JSON documents joined by the app's breaker. */
    String editData(Req r, String table, String key, String spec) {
        List<String> docs = new ArrayList<>();
        if (!table.equals("register")) {
            docs.add(json(Collections.singletonMap("country_data_list", listOf(s.t("location"), "country state city"))));
        }
        docs.add(json(Collections.singletonMap("association_data_list", listOf(s.t("association"), "association"))));
        docs.add(json(Collections.singletonMap(key, listOf(one(s.find(table, r.get("id"))), spec))));
        return String.join(BREAKER, docs);
    }

    List<Object> listOf(List<Map<String, String>> rows, String spec) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> x : rows) out.add(pick(x, spec));
        return out;
    }

    // ---- lists and members ----

    String profileList(Req r) {
        return list(s.where("profile", false, "category", r.get("category"), "sub_category", r.get("sub_category")),
                "profile image=@image");
    }

    Set<String> filmsOf(String memberId) {
        Set<String> films = new LinkedHashSet<>();
        for (Map<String, String> c : s.where("credit", false, "member_id", memberId)) films.add(v(c, "film_id"));
        return films;
    }

    String userRows(List<Map<String, String>> members) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : members) {
            Map<String, String> o = pick(m, "id name=full_name image=@image");
            o.put("no_of_movie", String.valueOf(filmsOf(m.get("id")).size()));
            o.put("profile_strength", v(m, "profile_strength"));
            out.add(o);
        }
        return json(out);
    }

    String eventRows(List<Map<String, String>> members) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> m : members) {
            Map<String, String> o = pick(m, "id name=full_name image=@image");
            o.put("no_of_movie", String.valueOf(s.where("project", false, "user_id", m.get("id"),
                    "user_type", "Event").size()));
            out.add(o);
        }
        return json(out);
    }

    String userSingle(Req r) {
        Map<String, String> m = s.find("register", r.get("id"));
        if (m == null) return "[]";
        Map<String, String> o = pick(m, "full_name image=@image contact_info=full_name "
                + "active_projects=active_project biography profile verified_by=association profile_strength "
                + "youtube=show_reel1 youtube2=show_reel2 youtube3=show_reel3 youtube4=show_reel4 "
                + "youtube5=show_reel5 available_dates");
        List<String> films = new ArrayList<>(filmsOf(m.get("id")));
        for (int i = 1; i <= 4; i++) {
            Map<String, String> f = i <= films.size() ? s.find("film", films.get(i - 1)) : null;
            o.put("film_id" + i, f == null ? "0" : f.get("id"));
            o.put("film_image" + i, s.url(v(f, "image")));
        }
        return json(Collections.singletonList(o));
    }

    /** event_list_single_view.php and vendor_list_single_view.php. */
    String single(String table, String id) {
        Map<String, String> m = s.find(table, id);
        if (m == null) return "[]";
        Map<String, String> o = pick(m, "full_name city image=@image verified_by=association project_details " + REELS);
        if (table.equals("vendor") && o.get("project_details").isEmpty()) {
            o.put("project_details", v(m, "category") + " - " + v(m, "sub_category"));
        }
        return json(Collections.singletonList(o));
    }

    // ---- films ----

    String avgRating(String filmId) {
        List<Map<String, String>> rs = s.where("rating", false, "film_id", filmId);
        if (rs.isEmpty()) return "";
        double sum = 0;
        for (Map<String, String> x : rs) sum += Double.parseDouble(v(x, "rating"));
        return String.valueOf(Math.round(sum / rs.size()));
    }

    String filmSingle(Req r) {
        Map<String, String> f = s.find("film", r.get("id"));
        if (f == null) return "[]";
        Map<String, String> o = pick(f, FILM_KEYS);
        for (String role : ROLES.split(";")) {
            String[] kv = role.split("=");
            List<String> names = new ArrayList<>();
            for (Map<String, String> c : s.where("credit", false, "film_id", f.get("id"), "role", kv[1])) {
                names.add(v(s.find("register", v(c, "member_id")), "full_name"));
            }
            o.put(kv[0], String.join(", ", names));
        }
        Map<String, String> mine = r.get("user_id").isEmpty() ? null : first(s.where("rating", false,
                "film_id", f.get("id"), "user_id", r.get("user_id"), "user_table", r.get("user_table")));
        o.put("user_rating", v(mine, "rating"));
        o.put("rating", avgRating(f.get("id")));
        return json(Collections.singletonList(o));
    }

    static Map<String, String> first(List<Map<String, String>> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }

    String saveRating(Req r) {
        if (r.get("user_id").isEmpty()) return reply("reg_failed", "Please login first to rate.");
        if (s.find("film", r.get("film_id")) == null) return reply("reg_failed", "Film not found");
        if (!r.get("rating").matches("\\d+") || Integer.parseInt(r.get("rating")) < 1) {
            return reply("input_error", "Select a rating");
        }
        Map<String, String> mine = first(s.where("rating", false, "film_id", r.get("film_id"),
                "user_id", r.get("user_id"), "user_table", r.get("user_table")));
        if (mine == null) {
            s.insert("rating", row("film_id", r.get("film_id"), "user_id", r.get("user_id"),
                    "user_table", r.get("user_table"), "rating", r.get("rating")));
        } else {
            mine.put("rating", r.get("rating"));
        }
        return reply("reg_success", "Thanks for rating");
    }

    String filmRows(List<Map<String, String>> films) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> f : films) {
            Map<String, String> o = pick(f, "id name image=@image");
            String avg = avgRating(f.get("id"));
            o.put("rating", avg.isEmpty() ? "Not rated" : avg + "/10");
            out.add(o);
        }
        return json(out);
    }

    String filmList(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> f : s.where("film", true, "industry", r.get("industry"))) {
            String sub = v(f, "sub_category");
            if (r.get("profile").isEmpty() || sub.isEmpty() || sub.equalsIgnoreCase(r.get("profile"))) out.add(f);
        }
        return filmRows(out);
    }

    String filmography(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (String id : filmsOf(r.get("register_id"))) out.addAll(one(s.find("film", id)));
        return filmRows(out);
    }

    String userListFilm(Req r) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : s.where("credit", false, "film_id", r.get("id"), "role", r.get("type"))) {
            Map<String, String> m = s.find("register", v(c, "member_id"));
            if (m != null && !out.contains(m)) out.add(m);
        }
        return userRows(out);
    }

    // ---- projects ----

    String projectRegister(Req r) {
        if (s.member(r.get("user_type"), r.get("user_id")) == null) return reply("reg_failed", "Please login first");
        for (String f : "project_name estimate category sub_category duration description".split(" ")) {
            if (r.get(f).isEmpty()) return reply("input_error", "Fill all project details");
        }
        Map<String, String> p = row("user_id", r.get("user_id"), "user_type", r.get("user_type"));
        for (String f : "project_name description estimate duration category sub_category country state city".split(" ")) {
            p.put(f, r.get(f));
        }
        p.put("image", s.saveImage(r.get("image"), null));
        s.insert("project", p);
        return reply("reg_success", "Project Posted Successfully");
    }

    String projectList(Req r) {
        List<Object> out = new ArrayList<>();
        if (r.get("type").equals("my_project_bid")) {
            List<Map<String, String>> bids = s.where("bid", false, "project_id", r.get("project_id"));
            for (Map<String, String> b : bids) {
                Map<String, String> m = s.member(v(b, "user_type"), v(b, "user_id"));
                out.add(row("id", b.get("id"), "name", v(m, "full_name"), "category", "Bid Price : " + v(b, "bid_price"),
                        "image", s.url(v(m, "image")), "no_of_bid", String.valueOf(bids.size())));
            }
            return json(out);
        }
        List<Map<String, String>> projects = r.get("type").equals("my_project")
                ? s.where("project", false, "user_id", r.get("user_id"), "user_type", r.get("user_type"))
                : s.t("project");
        for (Map<String, String> p : reversed(projects)) {
            Map<String, String> o = pick(p, "id name=project_name category image=@image");
            o.put("no_of_bid", String.valueOf(s.where("bid", false, "project_id", p.get("id")).size()));
            out.add(o);
        }
        return json(out);
    }

    String bidNow(Req r) {
        Map<String, String> bidder = s.member(r.get("user_type"), r.get("user_id"));
        if (bidder == null) return reply("reg_failed", "Please login first to bid.");
        if (!r.get("bid_price").matches("\\d+(\\.\\d+)?")) return reply("input_error", "Enter Bid Price");
        Map<String, String> p = s.find("project", r.get("project_id"));
        if (p == null) return reply("reg_failed", "Project not found");
        s.insert("bid", row("project_id", p.get("id"), "bid_price", r.get("bid_price"), "user_id", r.get("user_id"),
                "user_type", r.get("user_type")));
        if (!(v(p, "user_id").equals(r.get("user_id")) && v(p, "user_type").equals(r.get("user_type")))) {
            notify(v(p, "user_id"), v(p, "user_type"), "New bid of " + r.get("bid_price") + " on "
                    + v(p, "project_name") + " by " + v(bidder, "full_name"));
        }
        return reply("reg_success", "Bid Placed Successfully");
    }

    void notify(String userId, String userType, String message) {
        s.insert("notification", row("user_id", userId, "user_type", userType, "message", message, "date", now()));
    }

    // ---- search ----

    String search(Req r) {
        String kw = r.get("keyword"), type = r.get("type");
        List<Object> out = new ArrayList<>();
        if (kw.isEmpty()) return "[]";
        if (type.equals("users")) {
            for (Map<String, String> m : s.where("register", true, "profile", r.get("profile"))) {
                if (contains(v(m, "full_name"), kw)) out.add(searchRow(m, "full_name", v(m, "profile"),
                        v(m, "profile_strength"), "registers"));
            }
            for (Map<String, String> f : s.t("film")) {
                if (contains(v(f, "name"), kw)) out.add(searchRow(f, "name", v(f, "gener") + " - " + v(f, "years"),
                        "", "films"));
            }
        } else if (type.equals("events")) {
            for (Map<String, String> m : s.t("event")) {
                if (contains(v(m, "full_name"), kw)) out.add(searchRow(m, "full_name", v(m, "city"), "", "events"));
            }
        } else if (type.equals("projects")) {
            for (Map<String, String> p : s.t("project")) {
                if (contains(v(p, "project_name"), kw)) out.add(searchRow(p, "project_name",
                        v(p, "category") + " - " + v(p, "sub_category"), "", "projects"));
            }
        }
        return json(out);
    }

    Map<String, String> searchRow(Map<String, String> x, String nameCol, String other, String other1, String table) {
        return row("id", x.get("id"), "name", v(x, nameCol), "other", other, "other1", other1,
                "image", s.url(v(x, "image")), "table", table);
    }

    String searchProduct(Req r) {
        String kw = r.get("keyword");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : s.where("vendor", true, "country", r.get("country"), "state", r.get("state"),
                "city", r.get("city"))) {
            if (!kw.isEmpty() && (contains(v(m, "full_name"), kw) || contains(v(m, "category"), kw)
                    || contains(v(m, "sub_category"), kw))) {
                out.add(m);
            }
        }
        return list(out, "id name=full_name image=@image city");
    }

    // ---- chat and notifications ----

    String chatList(Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, String> msg : s.t("message")) {
            boolean mine = v(msg, "from_id").equals(r.get("user_id")) && v(msg, "from_type").equals(r.get("user_type"))
                    && v(msg, "to_id").equals(r.get("to_id")) && v(msg, "to_type").equals(r.get("to_type"));
            boolean theirs = v(msg, "from_id").equals(r.get("to_id")) && v(msg, "from_type").equals(r.get("to_type"))
                    && v(msg, "to_id").equals(r.get("user_id")) && v(msg, "to_type").equals(r.get("user_type"));
            if (mine || theirs) {
                Map<String, String> from = s.member(v(msg, "from_type"), v(msg, "from_id"));
                out.add(row("name", v(from, "full_name"), "message", v(msg, "message"), "date", v(msg, "date")));
            }
        }
        return json(out);
    }

    String sendMessage(Req r) {
        if (r.get("user_id").isEmpty() || r.get("message").isEmpty()) return reply("input_error", "Enter Message");
        Map<String, String> from = s.member(r.get("user_type"), r.get("user_id"));
        Map<String, String> to = s.member(r.get("to_type"), r.get("to_id"));
        if (from == null || to == null) return reply("reg_failed", "Message not sent");
        s.insert("message", row("from_id", r.get("user_id"), "from_type", r.get("user_type"), "to_id", r.get("to_id"),
                "to_type", r.get("to_type"), "message", r.get("message"), "date", now()));
        notify(r.get("to_id"), r.get("to_type"), "New message from " + v(from, "full_name") + " : " + r.get("message"));
        return reply("reg_success", "Message Sent");
    }
}
