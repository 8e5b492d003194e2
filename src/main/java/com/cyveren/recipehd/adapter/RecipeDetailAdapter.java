/*
 * Shows one recipe as a grid list whose rows come in this order: a header, an ingredient label,
 * one cell per ingredient, a step label, one cell per step, an optional tips row and a collect
 * button. getItemCount lays out those positions and records where ingredients and steps begin in
 * foodStart and stepStart. onBindViewHolder later subtracts these to index recipe.major and
 * recipe.steps, so binding depends on a count taken after the current recipe was set. The span
 * lookup gives ingredient and step cells one column each and every other row the full width. The
 * header's expandable story saves its expand state per position through onExpand and onShrink, and
 * that state is restored on rebind.
 */
package com.cyveren.recipehd.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.recipe.Major;
import com.cyveren.recipehd.bean.recipe.ProductBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.bean.recipe.RecipeStep;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.view.ExpandableTextView;
import com.cyveren.recipehd.widget.TaobaoDialog;

import java.util.HashMap;
import java.util.Map;

public class RecipeDetailAdapter extends RecyclerView.Adapter implements ExpandableTextView.OnExpandListener {
	/**
	 * View type ids 0 through 6 in row order; getItemViewType returns them, and onCreateViewHolder
	 * and the span lookup branch on them.
	 */
	private static int typeHeader = 0, typeLabel = typeHeader + 1, typeFood = typeLabel + 1, typeStepLabel = typeFood
			+ 1, typeStep = typeStepLabel + 1, typeTips = typeStep + 1, typeCollection = typeTips + 1;
	private Recipe recipe;
	/**
	 * Expand state of the story view keyed by adapter position; onExpand and onShrink write it,
	 * and the header bind reads it back, treating a missing entry as 0.
	 */
	private SparseArray<Integer> expandStates = new SparseArray<>();
	private int foodStart, stepStart;
	public final static Map<String, ProductBean> productCache = new HashMap<>();
	private CollectionListener collectionListener;
	private Context context;
	private GridLayoutManager layoutManager;

	public RecipeDetailAdapter(Context context, GridLayoutManager layoutManager) {
		this.context = context;
		this.layoutManager = layoutManager;
		// Ingredient and step cells share a row with their neighbours, one column each, while the
		// header, labels, tips and collection rows span all columns.
		this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				int viewType = getItemViewType(position);
				if (viewType == typeStep || viewType == typeFood)
					return 1;
				return layoutManager.getSpanCount();
			}
		});
	}

	@Override
	public int getItemCount() {
		int count = 0;
		if (recipe != null) {
			// header, food label, foods, step label, steps, optional tips, collection
			foodStart = typeLabel + 1;
			count = typeLabel + recipe.major.size() + 1;
			stepStart = count + 1;
			count = count + 1 + recipe.steps.size();
			if (!TextUtils.isEmpty(recipe.tips)) {
				count += 1;
			}
			count += 1;
		}
		return count;
	}

	@Override
	public int getItemViewType(int position) {
		// Assumes recipe is set, which holds whenever getItemCount has reported rows.
		if (position == 0)
			return typeHeader;
		if (position == 1)
			return typeLabel;
		if (position <= typeLabel + recipe.major.size())
			return typeFood;
		if (position == typeLabel + recipe.major.size() + 1)
			return typeStepLabel;
		int stepEnd = typeLabel + recipe.major.size() + 1 + recipe.steps.size();
		if (position <= stepEnd)
			return typeStep;
		// The pre-increment only runs when tips exist, because && short-circuits. With tips,
		// stepEnd moves one on, so the collection row sits after the tips row; without tips it
		// stays put and the collection row follows the last step directly.
		if (!TextUtils.isEmpty(recipe.tips) && position == ++stepEnd)
			return typeTips;
		if (position == stepEnd + 1)
			return typeCollection;
		return super.getItemViewType(position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == typeHeader) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_header, parent, false);
			holder = new HeaderHolder(v);
		} else if (viewType == typeLabel) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_food_label, parent, false);
			holder = new LabelHolder(v);
		} else if (viewType == typeFood) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_food, parent, false);
			holder = new FoodHolder(v);
		} else if (viewType == typeStepLabel) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_step_label, parent, false);
			holder = new StepLabelHolder(v);
		} else if (viewType == typeStep) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_step, parent, false);
			holder = new StepHolder(v);
		} else if (viewType == typeTips) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_tips, parent, false);
			holder = new TipsHolder(v);
		} else if (viewType == typeCollection) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_recipe_collection, parent, false);
			holder = new CollectionHolder(v);
		}
		return holder;
	}

	/**
	 * collectionWidth is a third of the screen width, read once when the adapter is built and
	 * applied to each collection button in CollectionHolder. textWidth holds the measured width of
	 * the story view and stays 0 until measured.
	 */
	private int textWidth,collectionWidth=DisplayUtil.displayMetrics.widthPixels/3;
	/**
	 * Set by setRecipe so the next header bind can reset a story left expanded for the previous
	 * recipe.
	 */
	private boolean needsCollapse;

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		if (holder instanceof HeaderHolder) {
			final HeaderHolder header = (HeaderHolder) holder;
			ImageLoader.display(recipe.photo_path, header.recipeImage);
			ImageLoader.displayRound(recipe.author_photo, header.userAvatar);
			// The width is only known after layout, so it is read in a posted runnable; on the
			// very first bind, updateForRecyclerView still receives 0.
			if(textWidth==0)
			header.story.post(new Runnable() {
				@Override
				public void run() {
					textWidth = header.story.getWidth();
				}
			});
			// Hidden first because holders are recycled; shown again only when the recipe has an
			// ad image.
			header.recipeImageAd.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(recipe.tb_ad_image)) {
				header.recipeImageAd.setVisibility(View.VISIBLE);
				ImageLoader.display(recipe.tb_ad_image, header.recipeImageAd);
			}
			if (!TextUtils.isEmpty(recipe.cookstory)) {
				// Only cleared inside this branch, so for a recipe without a story the flag stays
				// set until a later header bind that has one.
				if(needsCollapse){
					needsCollapse=false;
					if(header.story.getExpandState()!=0)
						header.story.toggle();
				}
				// The tag tells onExpand and onShrink which position's state to store.
				header.story.setTag(position);
				header.story.setExpandListener(this);
				Integer state = expandStates.get(position);
				header.story.updateForRecyclerView(recipe.cookstory, textWidth, state == null ? 0 : state);
				header.story.setVisibility(View.VISIBLE);
			} else
				header.story.setVisibility(View.GONE);
			header.userName.setText(recipe.author);
			header.recipeTitle.setText(recipe.title);
		} else if (holder instanceof FoodHolder) {
			final FoodHolder foodHolder = (FoodHolder) holder;
			// Reset on every bind so a recycled cell does not keep a shopping button from an
			// earlier ingredient.
			foodHolder.goShopping.setVisibility(View.GONE);
			// Index into recipe.major; for example, layout position 4 with foodStart 2 gives the
			// third ingredient.
			int layoutPosition = holder.getLayoutPosition() - foodStart;
			if (layoutPosition < recipe.major.size()) {
				final Major major = recipe.major.get(layoutPosition);
				// The shopping button needs both ids; its click opens a dialog that shows the QR
				// code and loads the item by tb_pid.
				if (!TextUtils.isEmpty(major.tb_pid) && !TextUtils.isEmpty(major.tb_qr_code)) {
					foodHolder.goShopping.setVisibility(View.VISIBLE);
					foodHolder.goShopping.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							TaobaoDialog dialog = new TaobaoDialog(context, R.style.Dialog);
							dialog.showQrCode(major.tb_qr_code);
							dialog.loadTaobaoItem(major.tb_pid);
						}
					});
				}
				if (!TextUtils.isEmpty(major.title)) {
					foodHolder.foodName.setVisibility(View.VISIBLE);
					foodHolder.foodName.setText(major.title);
				} else
					foodHolder.foodName.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(major.note)) {
					foodHolder.foodNote.setVisibility(View.VISIBLE);
					foodHolder.foodNote.setText(major.note);
				} else
					foodHolder.foodNote.setVisibility(View.GONE);
			}
		} else if (holder instanceof StepHolder) {
			StepHolder stepHolder = (StepHolder) holder;
			// Index into recipe.steps; for example, layout position 7 with stepStart 6 gives the
			// second step, numbered 2 in its text.
			int layoutPosition = holder.getLayoutPosition() - stepStart;
			if (layoutPosition < recipe.steps.size()) {
				RecipeStep step = recipe.steps.get(layoutPosition);
				LinearLayout.LayoutParams stepLp, txtLp;
				// With an image, image and text split the row by the weights from resources.
				// Without one, the image gets weight 0 and the text weight 6, so the text fills
				// the row. Params are rebuilt on each bind because a recycled cell may hold the
				// other arrangement.
				if (!TextUtils.isEmpty(step.image)) {
					stepHolder.stepImage.setVisibility(View.VISIBLE);
					ImageLoader.display(step.image, stepHolder.stepImage);
					stepLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, context
							.getResources().getInteger(R.integer.recipe_image_step_weight));
					stepLp.setMargins(0, 0, 0, DisplayUtil.dpToPx(12));
					stepHolder.stepImage.setLayoutParams(stepLp);
					txtLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, context
							.getResources().getInteger(R.integer.recipe_text_step_weight));
				} else {
					stepHolder.stepImage.setVisibility(View.GONE);
					stepLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
					stepLp.setMargins(0, 0, 0, DisplayUtil.dpToPx(12));
					stepHolder.stepImage.setLayoutParams(stepLp);
					txtLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 6);
				}
				txtLp.setMargins(DisplayUtil.dpToPx(25), 0, 0, 0);
				stepHolder.stepContent.setLayoutParams(txtLp);
				int step_dot_number, step_dot_dot;
				// The step number is prefixed; for example, step index 0 gives "1.  " followed by
				// the text.
				String content = (layoutPosition + 1) + ".  " + step.content;
				SpannableString spannableString = new SpannableString(content);
				AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayUtil.dpToPx(32));
				StyleSpan styleSpan = new StyleSpan(Typeface.BOLD_ITALIC);
				step_dot_number = 0;
				step_dot_dot = 2;
				// Size and bold-italic cover characters 0 and 1 only, so they cover "1." for steps
				// below 10. From step 10 on they cover just the two digits, such as "10", and not
				// the dot. AbsoluteSizeSpan takes pixels, hence dpToPx.
				spannableString.setSpan(sizeSpan, step_dot_number, step_dot_dot,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				spannableString.setSpan(styleSpan, step_dot_number, step_dot_dot,
						Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				stepHolder.stepContent.setText(spannableString);
			}
		} else if (holder instanceof TipsHolder) {
			TipsHolder tipsHolder = (TipsHolder) holder;
			tipsHolder.tips.setText(recipe.tips);
		} else if (holder instanceof CollectionHolder) {
			// collect_status 1 shows the collected label; any other value shows the label for
			// collecting.
			if (recipe.collect_status == 1)
				((CollectionHolder) holder).collectionView.setText("已收藏");
			else
				((CollectionHolder) holder).collectionView.setText("收藏");
			((CollectionHolder) holder).collectionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (collectionListener != null)
						collectionListener.onCollection();
				}
			});
		}
	}

	public void setCollectionListener(CollectionListener collectionListener) {
		this.collectionListener = collectionListener;
	}

	public class HeaderHolder extends RecyclerView.ViewHolder {
		ImageView recipeImage, recipeImageAd, userAvatar;
		TextView recipeTitle, userName;
		ExpandableTextView story;

		public HeaderHolder(View itemView) {
			super(itemView);
			recipeImage = (ImageView) itemView.findViewById(R.id.recipe_image);
			recipeImageAd = (ImageView) itemView.findViewById(R.id.recipe_image_ad);
			recipeTitle = (TextView) itemView.findViewById(R.id.recipe_title);
			story = (ExpandableTextView) itemView.findViewById(R.id.recipe_story);
			userAvatar = (ImageView) itemView.findViewById(R.id.user_avatar);
			userName = (TextView) itemView.findViewById(R.id.user_name);
		}

	}

	public class LabelHolder extends RecyclerView.ViewHolder {

		public LabelHolder(View itemView) {
			super(itemView);
		}
	}

	public class FoodHolder extends RecyclerView.ViewHolder {
		TextView foodName, foodNote;
		LinearLayout goShopping;

		public FoodHolder(View itemView) {
			super(itemView);
			foodName = (TextView) itemView.findViewById(R.id.food_name);
			foodNote = (TextView) itemView.findViewById(R.id.food_note);
			goShopping = (LinearLayout) itemView.findViewById(R.id.go_shapping);
		}
	}

	public class StepLabelHolder extends RecyclerView.ViewHolder {

		public StepLabelHolder(View itemView) {
			super(itemView);
		}
	}

	public class StepHolder extends RecyclerView.ViewHolder {
		ImageView stepImage;
		TextView stepContent;

		public StepHolder(View itemView) {
			super(itemView);
			stepImage = (ImageView) itemView.findViewById(R.id.step_image);
			stepContent = (TextView) itemView.findViewById(R.id.step_content);
		}
	}

	public class TipsHolder extends RecyclerView.ViewHolder {
		TextView tips;

		public TipsHolder(View itemView) {
			super(itemView);
			tips = (TextView) itemView.findViewById(R.id.tips);
		}
	}

	public class CollectionHolder extends RecyclerView.ViewHolder {
		private TextView collectionView;

		public CollectionHolder(View itemView) {
			super(itemView);
			collectionView = (TextView) itemView.findViewById(R.id.collection);
			// Each collection button is sized to collectionWidth when its holder is created.
			ViewGroup.LayoutParams lp=collectionView.getLayoutParams();
			lp.width=collectionWidth;
			collectionView.setLayoutParams(lp);
		}
	}

	/**
	 * Called when the collection button is clicked; the adapter only forwards the click.
	 */
	public interface CollectionListener {
		void onCollection();
	}

	/**
	 * Stores the recipe without notifying the list, so rows change only once the RecyclerView is
	 * told to refresh. It also asks the next header bind to reset the story's expand state.
	 */
	public void setRecipe(Recipe recipe) {
		this.recipe = recipe;
		needsCollapse=true;
	}

	@Override
	public void onExpand(ExpandableTextView view) {
		// Both callbacks store the view's current state under the position tag set in
		// onBindViewHolder; views without an Integer tag are ignored.
		Object tag = view.getTag();
		if (tag != null && tag instanceof Integer) {
			expandStates.put((Integer) tag, view.getExpandState());
		}
	}

	@Override
	public void onShrink(ExpandableTextView view) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof Integer) {
			expandStates.put((Integer) tag, view.getExpandState());
		}
	}
}
