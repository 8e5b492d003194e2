/*
 * A popup panel that lists recipe catalogs as collapsible rows, each opening to lines of tags
 * whose clicks go to an OnFoodClickListener. After inflation, initUI sizes the scroll view and
 * fromAssets parses the bundled "tags" asset on the Queues.queue thread; back on the main thread,
 * updateViewModels turns the catalogs into RecipeCatalogViewModel objects and handleUI inflates
 * one row per model. Each row's ClassifcationViewHolder flips its model's isExpand on a title
 * click. Opening a row closes the others, builds its FoodClassificationLine children when needed,
 * grows its height and scrolls it into view. width, height and itemHeight are static, so every
 * instance shares them.
 */
package com.cyveren.recipehd.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cyveren.bean.CyverenResult;
import com.cyveren.lib.net.ApiRequests;
import com.cyveren.lib.net.BeanCallback;
import com.cyveren.lib.net.Request;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.bean.RecipeCatalogTagsBean;
import com.cyveren.recipehd.bean.RecipeCatalogViewModel;
import com.cyveren.recipehd.bean.RecipeCatalogsBean;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.db.Queues;

import java.util.ArrayList;

public class CategoryMenuView extends FrameLayout implements FoodClassificationLine.OnFoodClickListener {


    /**
     * Receives the tag text from onFoodLineItemClick; null means tag clicks are dropped.
     */
    private OnFoodClickListener                 onFoodClickListener;
    //横划的格数
    private static final int                    TAG_LINE_COUNT             = 3;
    private              LinearLayout           container;
    private              ScrollView             rootScrollView;
    /**
     * Starts at half the screen width; initUI and onConfigurationChanged replace it with a third
     * in landscape or two thirds otherwise.
     */
    private static       int                    width                      = DisplayUtil.displayMetrics.widthPixels / 2;
    private static       int                    height;
    private              Request                getCatalogsProtocol;
    private              RecipeCatalogsBean     catalogBean;
    private              ArrayList<RecipeCatalogViewModel> viewModels = new ArrayList<>();
    /**
     * Height of one row, measured once from the first row handleUI adds; expand uses it to place
     * an opened row two rows below the top of the visible area.
     */
    private static       int itemHeight;

    static {
        // Example: a width of 540 px gives a height of (int) 972.0 = 972 px.
        height = (int) (width * 1.8);
        itemHeight = 0;
    }


    public CategoryMenuView(Context context) {
        super(context);
    }

    public CategoryMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CategoryMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shrinks the view from its measured height to 0 and then sets it GONE. Example: 300 px at
     * density 2 runs 150 ms, and halfway the height is 300 - 150 = 150.
     */
    public static void collapse(final View view) {
        final int initialHeight = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 1dp/ms
        a.setDuration((int) (initialHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Measures the view's full height, starts it at height 0 and grows it to that height, then
     * scrolls scrollView so scrollTo sits two item heights below the visible top. At the end the
     * height becomes WRAP_CONTENT, so the view still fits if its content changes later.
     */
    public static void expand(final View view, final ScrollView scrollView, final View scrollTo) {
        view.measure(FrameLayout.LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        final int targtetHeight = view.getMeasuredHeight();
        DebugLog.errorWithTag("CustomLinearLayout", scrollView.getScrollY() + "");
        // The height is set to 0 before the view is made visible, so it does not appear at full
        // size for one frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                view.getLayoutParams().height = interpolatedTime == 1f
                        ? LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Example: with scrollTo.getTop() 800, scroll 200 and itemHeight 100, it scrolls
                // by 400, leaving the row top 200 px (two rows) below the visible top.
                int scrollY = scrollTo.getTop() - scrollView.getScrollY() - itemHeight * 2;
                scrollView.smoothScrollBy(0, scrollY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        // 1dp/ms
        a.setDuration((int) (targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Turns the arrow from 0 to -180 degrees around its centre in 500 ms; setFillAfter keeps the
     * final angle after the animation ends. shrinkAnimation turns it back.
     */
    private void expandAnimation(final View view) {
        RotateAnimation r = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration(500);
        r.setFillAfter(true);
        r.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(r);
    }

    /**
     * Reads and parses the "tags" asset on the Queues.queue thread, then posts the model and view
     * rebuild to the main handler. On a parse error the exception is reported and no rows are
     * built.
     */
    private void fromAssets() {
        Queues.queue.post(new Runnable() {
            @Override
            public void run() {
                String json = DisplayUtil.readAsset(App.appContext, "tags");
                try {
                    RecipeCatalogsBean catalogsBean = new RecipeCatalogsBean();
                    catalogsBean.parse(json);
                    catalogBean = catalogsBean;
                    App.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateViewModels();
                            handleUI();
                        }
                    });


                } catch (Exception e) {
                    DebugLog.reportException(e);
                }
            }
        });
    }

    private void handleUI() {
        // Rows are rebuilt from scratch on every call, one per model in viewModels.
        container.removeAllViews();
        for (int i = 0; i < viewModels.size(); i++) {
            View            rootView  = View.inflate(getContext(), R.layout.v_food_classification_item, null);
            RecipeCatalogViewModel model = viewModels.get(i);
            ClassifcationViewHolder holder    = new ClassifcationViewHolder(rootView, model);
            // The holder is kept on the row so a click on any row can reach the others through
            // container.getChildAt(i).getTag().
            rootView.setTag(holder);

            try {
                ImageLoader.display(viewModels.get(i).catalogBean.icon, new ColorDrawable(0xFFFFFF), holder.icon);
                holder.title.setText(viewModels.get(i).catalogBean.name);

                // The open or closed state comes from the model, shown with a fixed arrow image
                // and without animation.
                if (model.isExpand) {
                    holder.arrow.setImageResource(R.drawable.food_classification_line_up_arrow);
                    holder.content.setVisibility(VISIBLE);
                } else {
                    holder.content.setVisibility(GONE);
                    holder.arrow.setImageResource(R.drawable.food_classification_line_down_arrow);
                }
                rootView.setTag(holder);
                // The index is read back as pos in the title click handler and used as the child
                // index in container.
                holder.titleLayout.setTag(i);
                container.addView(rootView);
                // Only the first row added is measured; because itemHeight is static, later
                // instances reuse that value.
                if (itemHeight == 0) {
                    measureView(rootView);
                    itemHeight = rootView.getMeasuredHeight();
                }
            } catch (Exception e) {
                DebugLog.reportException(e);
            }
        }
    }

    /**
     * Landscape (R.bool.land) uses a third of the screen width, otherwise two thirds; the height
     * is 1.8 × width, capped at the screen height minus 86 dp. Example: portrait 1080 × 1920 at
     * density 3 gives width 720 and min(1296, 1920 - 258) = 1296.
     */
    private void initUI() {
        width = getResources().getBoolean(R.bool.land) ? DisplayUtil.displayMetrics.widthPixels / 3
                : DisplayUtil.displayMetrics.widthPixels / 3 * 2;
        height = Math.min((int) (width * 1.8), DisplayUtil.displayMetrics.heightPixels - DisplayUtil.dpToPx(86 ));

        rootScrollView = (ScrollView) findViewById(R.id.scroll_view_container);
        container = (LinearLayout) findViewById(R.id.root_container);
        setBackgroundResource(R.drawable.bg_popup_list);
        // The size goes onto the scroll view's layout params just before its first draw; the
        // listener removes itself, so it runs only once.
        rootScrollView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                rootScrollView.getLayoutParams().width = width;
                rootScrollView.getLayoutParams().height = height;
                rootScrollView.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
        rootScrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        fromAssets();
    }

    /**
     * Measures a row outside the normal layout pass. Missing params are treated as MATCH_PARENT ×
     * WRAP_CONTENT. The width spec comes from getChildMeasureSpec with a parent spec and padding
     * of 0. The height is EXACTLY the params height when that is positive; otherwise it is
     * UNSPECIFIED, so the row takes its natural height.
     */
    private void measureView(View rootView) {
        ViewGroup.LayoutParams p = rootView.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        rootView.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Shows content and rebuilds its tag lines only when it has no children yet or its stored tag
     * list no longer equals model.tags. With no children the check stops before calling equals on
     * a null tag. One FoodClassificationLine is added per inner list, and then the content is
     * grown with expand.
     */
    private void refreshTags(final View itemView, final LinearLayout content, RecipeCatalogViewModel model, int pos) {
        content.setVisibility(VISIBLE);
        ArrayList<ArrayList<RecipeCatalogTagsBean>> originTagsBean  =
                (ArrayList<ArrayList<RecipeCatalogTagsBean>>) content.getTag();
        if (content.getChildCount() == 0 || !originTagsBean.equals(model.tags)) {
            ArrayList<ArrayList<RecipeCatalogTagsBean>> tags = model.tags;
            content.setTag(tags);
            content.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                FoodClassificationLine classificationLine = new FoodClassificationLine(App.appContext);
                classificationLine.setData(tags.get(i), model.catalogBean.type);
                content.addView(classificationLine);
                classificationLine.setOnFoodClickListener(this);
            }
        }
        expand(content, rootScrollView, itemView);
    }

    /**
     * Loads the catalogs from the network instead of the asset. On success the models are rebuilt
     * in the callback, and handleUI is posted to this view's message queue. On failure nothing
     * changes.
     */
    private void request() {
        getCatalogsProtocol = ApiRequests.createFlatCatalogsRequest(App.appContext);
        getCatalogsProtocol.execute(new BeanCallback<RecipeCatalogsBean>() {
            @Override
            public void onResultBean(CyverenResult<RecipeCatalogsBean> result) {
                if (result.isSuccess) {
                    catalogBean = result.data;
                    updateViewModels();
                    post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handleUI();
                            } catch (Exception e) {
                                DebugLog.reportException(e);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Mirrors expandAnimation, turning the arrow from -180 back to 0 degrees in 500 ms and keeping
     * the end angle.
     */
    private void shrinkAnimation(View view) {
        RotateAnimation r = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration(500);
        r.setFillAfter(true);
        r.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {}

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        view.startAnimation(r);
    }

    /**
     * Replaces every model with a fresh one per catalog, in catalog order, with the tags laid out
     * using TAG_LINE_COUNT.
     */
    private void updateViewModels() {
        viewModels.clear();
        for (int i = 0; i < catalogBean.catalogs.size(); i++) {
            RecipeCatalogViewModel recipeCatalogViewModel = new RecipeCatalogViewModel();
            recipeCatalogViewModel.setData(TAG_LINE_COUNT, catalogBean.catalogs.get(i));
            viewModels.add(recipeCatalogViewModel);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait uses two thirds of the width, as at inflate.
        width = getResources().getBoolean(R.bool.land) ? DisplayUtil.displayMetrics.widthPixels / 3
                : DisplayUtil.displayMetrics.widthPixels / 3 * 2;
        height = Math.min((int) (width * 1.8), DisplayUtil.displayMetrics.heightPixels - DisplayUtil.dpToPx(86 ));
        // The new size is written straight to the scroll view's layout params, which initUI's
        // pre-draw listener set first.
        rootScrollView.getLayoutParams().width = width;
        rootScrollView.getLayoutParams().height = height;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after inflation because initUI looks up the scroll view and container children,
        // which exist only then.
        initUI();
    }

    @Override
    public void onFoodLineItemClick(String text) {
        // Forwards a tag click from any FoodClassificationLine, since refreshTags registers this
        // view on each line.
        if (onFoodClickListener != null)
            onFoodClickListener.onFoodClick(text);
    }

    public void setOnFoodClickListener(OnFoodClickListener onFoodClickListener) {
        this.onFoodClickListener = onFoodClickListener;
    }

    public interface OnFoodClickListener {
        void onFoodClick(String text);
    }



    /**
     * Holds one row's views and its model; a click on the title opens or closes that row and
     * closes all the others.
     */
    private class ClassifcationViewHolder {
        private LinearLayout                       content;
        private ImageView                          icon;
        private TextView                           title;
        private ImageView                          arrow;
        private RelativeLayout                     titleLayout;
        private RecipeCatalogViewModel                    viewModel;
        private ArrayList<FoodClassificationLine> contentItems = new ArrayList<>();

        private ClassifcationViewHolder(View rootView, RecipeCatalogViewModel model) {
            this.viewModel = model;
            titleLayout = (RelativeLayout) rootView.findViewById(R.id.food_classifcation_title_layout);
            icon = (ImageView) rootView.findViewById(R.id.food_classifcation_icon);
            title = (TextView) rootView.findViewById(R.id.food_classifcation_name);
            arrow = (ImageView) rootView.findViewById(R.id.food_classifcation_arrow);
            content = (LinearLayout) rootView.findViewById(R.id.food_classifcation_content);

            titleLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row index stored on the title layout by handleUI.
                    int pos = (int) v.getTag();
                    DebugLog.error("Click: " + viewModel.isExpand);
                    viewModel.isExpand = !viewModel.isExpand;
                    // Closing turns the arrow back and shrinks the content; opening turns the
                    // arrow and calls refreshTags, which builds the tags if needed and grows the
                    // content.
                    if (!viewModel.isExpand) {
                        shrinkAnimation(arrow);
                        collapse(content);
                    } else {
                        expandAnimation(arrow);
                        refreshTags(container.getChildAt(pos), content, viewModel, pos);
                    }
                    // Every other row is closed at once: its flag is cleared, its content hidden
                    // without animation, and its arrow animation cleared so the down-arrow image
                    // shows again. At most one row stays open.
                    for (int i = 0; i < container.getChildCount(); i++) {
                        if (i != pos) {
                            ClassifcationViewHolder childHolder =
                                    (ClassifcationViewHolder) container.getChildAt(i).getTag();
                            RecipeCatalogViewModel chileModel = childHolder.viewModel;
                            if (chileModel.isExpand)
                                chileModel.isExpand ^= true;
                            if (!childHolder.viewModel.isExpand) {
                                childHolder.content.setVisibility(GONE);
                                childHolder.arrow.clearAnimation();
                            }
                        }

                    }
                    // Also clears isExpand on every other model in viewModels by index, including
                    // any model whose row is not in container.
                    for (int i = 0; i < viewModels.size(); i++) {
                        RecipeCatalogViewModel recipeCatalogViewModel = viewModels.get(i);
                        if (i != pos) {
                            if (recipeCatalogViewModel.isExpand) {
                                recipeCatalogViewModel.isExpand ^= true;
                            }
                        }
                    }

                }
            });
        }




    }
}
