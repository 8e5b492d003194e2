/*
 * Holds the home screen's two recipe lists, list and recommends, parsed from JSON (optionally
 * wrapped in "result") by running Recipe.onParseJson on each element. The same object is stored
 * through HomeListBeanDao, which reads the lists via the getters and rebuilds beans through the
 * two-list constructor or the setters.
 */
package com.cyveren.recipehd.bean.home;

import com.cyveren.bean.CyverenBaseBean;
import com.cyveren.recipehd.bean.recipe.Recipe;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeListBean extends CyverenBaseBean {

    public ArrayList<Recipe> list;
    public ArrayList<Recipe> recommends;
    {
        list = new ArrayList<Recipe>();
        recommends = new ArrayList<Recipe>();
    }

    public HomeListBean() {
    }

    /**
     * HomeListBeanDao calls this with null for a NULL column, replacing the empty lists from the
     * initializer, so callers of getList may see null.
     */
    public HomeListBean(ArrayList<Recipe> list, ArrayList<Recipe> recommends) {
        this.list = list;
        this.recommends = recommends;
    }

    public ArrayList<Recipe> getList() {
        return list;
    }

    public ArrayList<Recipe> getRecommends() {
        return recommends;
    }

    @Override
    public void onParseJson(JSONObject jb) throws IllegalAccessException, InstantiationException, JSONException {
        // Accepts both {"result":{"list":[...]}} and an unwrapped object.
        if (jb.has("result")) {
            jb = jb.getJSONObject("result");
        }

        // Recipes are appended to the lists already present, so parsing twice yields duplicates; a
        // missing key leaves that list as it was.
        if (jb.has("list")) {
            JSONArray array = jb.getJSONArray("list");
            for (int i = 0; i < array.length(); i++) {
                Recipe r = new Recipe();
                r.onParseJson(array.getJSONObject(i));
                list.add(r);
            }
        }

        if (jb.has("recommends")) {
            JSONArray recommendArray = jb.getJSONArray("recommends");
            for (int i = 0; i < recommendArray.length(); i++) {
                Recipe r = new Recipe();
                r.onParseJson(recommendArray.getJSONObject(i));
                recommends.add(r);
            }
        }

    }

    /**
     * The DAO uses these setters when refreshing an entity from a cursor; they replace the list
     * reference rather than copying it.
     */
    public void setList(ArrayList<Recipe> list) {
        this.list = list;
    }

    public void setRecommends(ArrayList<Recipe> recommends) {
        this.recommends = recommends;
    }
}
