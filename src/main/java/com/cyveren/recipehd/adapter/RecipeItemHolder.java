/*
 * Holds the views of one recipe card and fills them from a Recipe in bind; both list adapters in
 * this package create it for their recipe rows.
 */
package com.cyveren.recipehd.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.recipe.Recipe;

public class RecipeItemHolder extends RecyclerView.ViewHolder {

	private ImageView recipeImage;
	private TextView recipeName;
	private ImageView authorImage;
	private TextView authorName;

	public RecipeItemHolder(View itemView) {
		super(itemView);
		recipeImage=(ImageView)itemView.findViewById(R.id.recipe_image);
		recipeName=(TextView)itemView.findViewById(R.id.recipe_name);
		authorImage=(ImageView)itemView.findViewById(R.id.author_image);
		authorName=(TextView)itemView.findViewById(R.id.author_name);
	}

	public void bind(Recipe recipe){
		// A null recipe makes the card invisible rather than gone, so it still occupies its grid
		// cell.
		if(recipe!=null){
			itemView.setVisibility(View.VISIBLE);
			recipeName.setText(recipe.title);
			ImageLoader.display(recipe.image,recipeImage);
			// Without a user, the name is cleared and the default photo set, so a recycled card
			// keeps nothing of the previous author.
			if(recipe.user!=null){
				authorName.setText(recipe.user.nick);
				ImageLoader.displayWithPlaceholder(recipe.user.user_photo,R.drawable.icon_default_store_photo,authorImage);
			}else{
				authorName.setText("");
				authorImage.setImageResource(R.drawable.icon_default_store_photo);
			}
		}else{
			itemView.setVisibility(View.INVISIBLE);
		}
	}
}
