/*
 * Fetches movie catalogue data from a remote API. Each request sends a parameter string through
 * Utils.getResponseText and turns the JSON reply into model objects. Many methods first read a
 * stored "dataversion" from preferences under their own key, send it with the request, and pass
 * that key and version to Utils.analysisJson. getLatestVersion and getLatestMovie handle that
 * stored state themselves: they save the new dataversion and raw JSON, and fall back to the saved
 * JSON when the reply is empty. Paged methods turn a 1-based page number into a start offset. All
 * fields are final, so shared state lives only in preferences reached through the application
 * context.
 */
package tv.galnotec.movie.net;

import android.net.Uri;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.galnotec.movie.tools.PreferenceUtil;

public class XiaoVLoader {

    private final String DEFAULT_DOMAIN = "http://movieapi.example";
    /**
     * Base of every request URL; each method appends its own endpoint path to it.
     */
    private final String DEFAULT_SECTION_URL = DEFAULT_DOMAIN + "/movie/v2/";
    private final int CATEGORY_CLASSIC_ID = 2; //2经典
    private final int CATEGORY_SPECIAL_ID = 1; //1特别
    private final int DEFAULT_LATEST_COUNT = 6;
    private final int DEFAULT_RELATEDMOVIE_COUNT = 12;

    public List<Poster> getPosterList(int categoryId) {
        // The preference group name doubles as the key passed to analysisJson, so the version read
        // here and the key given later must stay the same string.
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getPosterList", "dataversion");
        String url = DEFAULT_SECTION_URL + "poster";
        String params = "id=" + categoryId + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);

        Type type = new TypeToken<List<Poster>>() {
        }.getType();
        List<Poster> list = Utils.analysisJson(responseString, type, "getPosterList", dataversion);
        return list;
    }

    public Version getLatestVersion() {
        String dataVersion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getLatestVersion", "dataversion");
        String url = DEFAULT_SECTION_URL + "version";
        String params = "package=" + WoboApplication.getAppContext().getPackageName() + "&dataversion=" + dataVersion;
        String responseString = Utils.getResponseText(url, params);
        // Only a null reply or a literal "{}" counts as empty here, and the stored JSON from the
        // last good call is used instead.
        if (responseString == null || responseString.equals("{}")) {
            responseString = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getLatestVersion", "json");
        }
        String data = "";
        Version obj = null;
        try {
            // If the stored fallback is also missing or lacks "dataversion" or "data", the
            // exception is caught below and the method returns null.
            JSONObject jsonObj = new JSONObject(responseString);
            dataVersion = jsonObj.getString("dataversion");
            data = jsonObj.getJSONObject("data").toString();

            // This runs for both fresh and fallback JSON, so a fallback simply writes the same
            // values back.
            PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), "getLatestVersion", "dataversion", dataVersion);
            PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), "getLatestVersion", "json", responseString);
            // Only the inner "data" object is mapped to Version, and dates in it must match the
            // pattern given to setDateFormat.
            obj = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(data, Version.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }

    public List<Movie> getCinemaMovieList() {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getCinemaMovieList", "dataversion");
        String url = DEFAULT_SECTION_URL + "cinema";
        String params = "dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type, "getCinemaMovieList", dataversion);

        return list;
    }

    public List<Resource> getResourceList(int id) {
        String url = DEFAULT_SECTION_URL + "resource/list";
        String params = "id=" + id;
        String responseString = Utils.getResponseText(url, params);

        Type type = new TypeToken<List<Resource>>() {
        }.getType();
        List<Resource> list = Utils.analysisJson(responseString, type);
        return list;
    }

    public List<Movie> getRandomMovieList() {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getRandomMovieList", "dataversion");
        String url = DEFAULT_SECTION_URL + "random/listMovie";
        String params = "dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type, "getRandomMovieList", dataversion);

        return list;
    }

    /**
     * Returns the raw response text without parsing it, so callers must decode the JSON
     * themselves.
     */
    public String getMovie(int id) {
        String url = DEFAULT_SECTION_URL + "movie";
        String params = "id=" + id;
        String responseString = Utils.getResponseText(url, params);
        return responseString;
    }

    public Record<List<Movie>> getFilterMovieList(List<Integer> filterCodeList, int page, int pageSize) {
        // Page numbers start at 1: page 3 with pageSize 20 gives start 40, and page 1 gives start
        // 0.
        int start = (page - 1) * pageSize;
        String url = DEFAULT_SECTION_URL + "movie/filter";
        // The filter codes go to the server as one JSON array in the "json" parameter.
        String params = "json=" + Utils.toJson(filterCodeList) + "&start=" + start + "&limit=" + pageSize;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        Record<List<Movie>> list = null;
        try {
            // The reply must have a "data" array and an integer "count"; if either is missing, the
            // exception is caught and null is returned instead of a partial Record.
            JSONObject obj = new JSONObject(responseString);
            JSONArray temp = obj.getJSONArray("data");
            List<Movie> tempList = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create().fromJson(temp.toString(), type);

            // count is taken from the reply, separate from the page's data array, so callers can
            // work out how many pages exist.
            int count = obj.getInt("count");
            list = new Record<List<Movie>>();
            list.setCount(count);
            list.setRecord(tempList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public Map<String, List<Filter>> getFilterList() {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getFilterList", "dataversion");
        String url = DEFAULT_SECTION_URL + "filter";
        String params = "dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Filter>>() {
        }.getType();
        List<Filter> list = Utils.analysisJson(responseString, type, "getFilterList", dataversion);
        // An empty or failed result gives null, not an empty map, so callers must check for null.
        if (list == null || list.size() == 0) {
            return null;
        }
        // LinkedHashMap keeps groups in the order their names first appear. For filters in groups
        // A, B, A this gives {A: [first, third], B: [second]}.
        Map<String, List<Filter>> map = new LinkedHashMap<String, List<Filter>>();
        for (Filter f : list) {
            List<Filter> tempList = map.get(f.getGroupName());
            if (tempList == null) {
                tempList = new ArrayList<Filter>();
                map.put(f.getGroupName(), tempList);
            }
            tempList.add(f);
        }
        return map;
    }

    public String getLatestMovie() {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getLatestMovie", "dataversion");
        String url = DEFAULT_SECTION_URL + "latest";
        String params = "dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        // Unlike getLatestVersion, only null or "" triggers the fallback; a "{}" reply is passed
        // on as is.
        if (responseString == null || responseString.equals("")) {
            responseString = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getLatestMovie", "json");
        } else {
            try {
                // The reply is parsed only to pull out its dataversion. If that fails, the fresh
                // text is still returned, but neither the version nor the JSON is saved.
                JSONObject jsonObj = new JSONObject(responseString);
                dataversion = jsonObj.getString("dataversion");

                PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), "getLatestMovie", "dataversion", dataversion);
                PreferenceUtil.putStringPreference(WoboApplication.getAppContext(), "getLatestMovie", "json", responseString);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return responseString;
    }

    public List<Movie> getMovieList(int groupId) {
        String url = DEFAULT_SECTION_URL + "group/listmovie";
        // dataversion is always sent empty here, and the plain analysisJson overload is used, so
        // no stored version is involved.
        String params = "id=" + groupId + "&dataversion=";
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type);
        return list;
    }

    public List<Movie> getSearchMovieList(int limit) {
        // This overload takes only a limit and, unlike the paged search overloads below, goes
        // through the keyed analysisJson path.
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getSearchMovieList", "dataversion");
        String url = DEFAULT_SECTION_URL + "movie/search";
        String params = "limit=" + limit + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);

        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type, "getSearchMovieList", dataversion);
        return list;
    }

    public List<Movie> getSearchMovieList(String letters, int page, int countPerPage) {
        int start = (page - 1) * countPerPage;
        String url = DEFAULT_SECTION_URL + "movie/search";
        // letters is added to the query as given, while the name search below encodes its value.
        String params = "letter=" + letters + "&start=" + start + "&limit=" + countPerPage;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type);
        return list;
    }

    public List<Movie> getSearchMovieListByName(String name, int page, int countPerPage) {
        int start = (page - 1) * countPerPage;
        String url = DEFAULT_SECTION_URL + "movie/search";
        // Uri.encode keeps spaces, ampersands and non-ASCII characters in the name from breaking
        // the parameter string.
        String params = "name=" + Uri.encode(name) + "&start=" + start + "&limit=" + countPerPage;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list = Utils.analysisJson(responseString, type);
        return list;
    }

    public List<Category> getCategoryList(int id) {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getCategoryList", "dataversion");
        String url = DEFAULT_SECTION_URL + "category/list";
        String params = "id=" + id + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        Type type = new TypeToken<List<Category>>() {
        }.getType();
        List<Category> list = Utils.analysisJson(responseString, type, "getCategoryList", dataversion);

        return list;
    }

    public Advert getAdvert(int id) {
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getAdvert", "dataversion");
        String url = DEFAULT_SECTION_URL + "advert";
        String params = "id=" + id + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);
        List<Advert> list = Utils.analysisJson(responseString, new TypeToken<List<Advert>>() {
        }.getType(), "getAdvert", dataversion);
        // Only the first advert in the list is used; a null or empty list gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<Movie> getMovieGroupMovieList(int categoryId, int page, int countPerPage) {
        int start = (page - 1) * countPerPage;
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getMovieGroupMovieList", "dataversion");
        String url = DEFAULT_SECTION_URL + "group/list";
        // GroupType is fixed at 1, and every category shares the one "getMovieGroupMovieList"
        // preference key.
        String params = "CategoryID=" + categoryId + "&GroupType=1&start=" + start + "&limit=" + countPerPage + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);

        Type type = new TypeToken<List<Movie>>() {
        }.getType();
        List<Movie> list;
        // Only the first page (start 0) goes through the keyed path with the stored version; later
        // pages use the plain overload, though dataversion is still sent in the query.
        if (start == 0) {
            list = Utils.analysisJson(responseString, type, "getMovieGroupMovieList", dataversion);
        } else
            list = Utils.analysisJson(responseString, type);

        return list;
    }

    public List<MovieGroup> getMovieGroupList(int categoryId, int page, int countPerPage) {
        int start = (page - 1) * countPerPage;
        // The preference key includes the category id, so each category keeps its own version. For
        // example, categoryId 5 uses the key "getMovieGroupList5".
        String dataversion = PreferenceUtil.getStringPreference(WoboApplication.getAppContext(), "getMovieGroupList" + String.valueOf(categoryId), "dataversion");
        String url = DEFAULT_SECTION_URL + "group/list";
        String params = "CategoryID=" + categoryId + "&GroupType=1&start=" + start + "&limit=" + countPerPage + "&dataversion=" + dataversion;
        String responseString = Utils.getResponseText(url, params);

        Type type = new TypeToken<List<MovieGroup>>() {
        }.getType();
        List<MovieGroup> list;
        // As above, only page 1 is handed to the keyed analysisJson call, using the same
        // per-category key built for the version lookup.
        if (start == 0) {
            list = Utils.analysisJson(responseString, type, "getMovieGroupList" + String.valueOf(categoryId), dataversion);
        } else
            list = Utils.analysisJson(responseString, type);
        return list;
    }

    public List<Category> getSepcialCategoryList() {
        // Shortcut for the category list with the id that the field comment marks as special.
        return getCategoryList(CATEGORY_SPECIAL_ID);
    }

    public void play(int id, String name, String position) {
        String url = DEFAULT_SECTION_URL + "history";
        // The history entry is sent with ItemType 0, and the position string is added without
        // encoding.
        String param = "ItemType=0&ItemID=" + id + "&ItemName=" + Uri.encode(name) + "&ItemPosition=" + position;

        String responseString = Utils.getResponseText(url, param);
        // retry as a POST when the GET gave no response
        if (responseString == null || responseString.equals(""))
            Utils.post(url, param);
    }
}
