/*
 * Receives the Recipe whose grid cell or carousel page RecipeAdapter reports as clicked.
 */
package com.cyveren.recipehd.adapter;

import com.cyveren.recipehd.bean.recipe.Recipe;

public interface RecipeClickListener {
    public void onClick(Recipe recipe);
}
