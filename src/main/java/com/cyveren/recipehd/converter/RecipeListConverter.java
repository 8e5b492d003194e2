/*
 * Fixes ObjectConverter's type parameter to a list of Recipe, adding no behaviour of its own.
 */
package com.cyveren.recipehd.converter;

import com.cyveren.recipehd.bean.recipe.Recipe;

import java.util.ArrayList;

public class RecipeListConverter extends ObjectConverter<ArrayList<Recipe>> {
}
