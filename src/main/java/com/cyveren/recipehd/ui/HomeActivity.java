/*
 * Runs the main screen: home, search-result and user-info fragments share one content frame and
 * are switched by hiding and showing them, while a sliding recipe pane lies over them and holds a
 * collapsible product panel. Tab clicks, the category popup, the keyboard search action, VIEW
 * intents with /recipe or /search paths and EventBus login messages are handled through the same
 * few steps: switchFragment, opening or closing the pane, and crossFadeForward or
 * crossFadeBackward to swap the logo area with the return button. currentFragment is the shared
 * state that decides which fragment is visible and which tab icon is re-selected; it is saved by
 * tag name and looked up again after recreation. onCreate must call parseIntentData before
 * initViews, because initViews reads recipeId and searchKey, and initProductPanel must come after
 * initViews, because it looks up views inside slidingPageView.
 */
package com.cyveren.recipehd.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.lib.util.AppUtil;
import com.cyveren.lib.util.DebugLog;
import com.cyveren.lib.util.ImageLoader;
import com.cyveren.recipehd.App;
import com.cyveren.recipehd.R;
import com.cyveren.recipehd.adapter.RecipeClickListener;
import com.cyveren.recipehd.bean.EventMessage;
import com.cyveren.recipehd.bean.ProductSimpleBean;
import com.cyveren.recipehd.bean.recipe.Recipe;
import com.cyveren.recipehd.db.DisplayUtil;
import com.cyveren.recipehd.ui.fragment.BaseFragment;
import com.cyveren.recipehd.ui.fragment.HomeFragment;
import com.cyveren.recipehd.ui.fragment.SearchResultFragment;
import com.cyveren.recipehd.ui.fragment.UserInfoFragment;
import com.cyveren.recipehd.view.CategoryMenuView;
import com.cyveren.recipehd.view.FocusGridLayoutManager;
import com.cyveren.recipehd.view.PopupView;
import com.cyveren.recipehd.view.RecipeSlidingPageView;
import com.cyveren.recipehd.view.SlidingPaneLayout;
import com.cyveren.recipehd.widget.Rotate3dAnimation;

import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements every listener interface itself, so this one instance receives view clicks, popup
 * dismissal, editor actions, recipe and category clicks, focus interception and pane open and
 * close callbacks.
 */
public class HomeActivity extends BaseActivity
        implements View.OnClickListener, PopupWindow.OnDismissListener, TextView.OnEditorActionListener, RecipeClickListener,
        CategoryMenuView.OnFoodClickListener, FocusGridLayoutManager.onInterceptFocusSearch,
        RecipeSlidingPageView.RecipePanelListener {
    /**
     * Each handler that changes the selection resets all three tab images, so only the tab being
     * activated shows a selected drawable.
     */
    private ImageView homeTab;
    private ImageView kindTab;
    private ImageView userTab;
    private EditText searchEdit;
    private View returnButton;
    private View closeButton;
    private FrameLayout contentContainer;
    /**
     * Fragment now shown. It is null until the first switchFragment unless it is restored from
     * saved state. switchFragment compares against it to skip redundant transactions, and
     * onDismiss uses it to choose which tab icon to re-select.
     */
    private BaseFragment currentFragment;
    private RecipeSlidingPageView slidingPageView;
    /**
     * Created once in initViews through getOrAddFragment; the identity checks against
     * currentFragment depend on these exact references.
     */
    private BaseFragment homeFragment;
    private BaseFragment searchFragment;
    private BaseFragment mineFragment;
    /**
     * The same object as searchFragment, seen through the callback that every search path calls.
     */
    private SearchListener searchListener;
    private CategoryMenuView categoryMenuView;
    private PopupView popupView;
    /**
     * Filled from a VIEW intent's query parameters in parseIntentData or onNewIntent; initViews
     * uses them to choose the first screen.
     */
    private String recipeId;
    private String searchKey;
    private View logoLayout;
    private ImageView clearSearchButton;


    /**
     * Implemented by the search results fragment; onSearch receives the raw query text from the
     * search box, a category pick or a deep link.
     */
    public interface SearchListener {
        void onSearch(String key);
    }

    /**
     * Returns the fragment tagged with the class's simple name, creating it and adding it hidden
     * when none exists. Looking the tag up first stops fragments the framework restored after
     * recreation from being added a second time. An existing fragment that is not currentFragment
     * is hidden, so only the restored visible one stays on screen. If reflection fails, the error
     * is reported and null is returned.
     */
    private BaseFragment getOrAddFragment(Class<? extends Fragment> klass, Bundle args) {
        FragmentManager fm = getFragmentManager();

        // The tag is the simple class name, for example "HomeFragment", which is the same string
        // onSaveInstanceState writes.
        String simpleName = klass.getSimpleName();
        Fragment fragment = fm.findFragmentByTag(simpleName);

        if (fragment != null) {
            if (fragment != currentFragment) {
                FragmentTransaction transaction = fm.beginTransaction();
                transaction.hide(fragment);
                transaction.commitAllowingStateLoss();
            }

            return (BaseFragment) fragment;
        }

        try {
            // Needs a public no-argument constructor; on failure fragment stays null and the
            // method returns null.
            fragment = klass.newInstance();
        } catch (Exception e) {
            DebugLog.reportException(e);
        }

        if (fragment != null) {
            // Arguments are set only on a new instance. A reused fragment keeps the arguments it
            // was created with, so a new search key bundle does not reach an existing search
            // fragment.
            fragment.setArguments(args);


            if (fragment.isAdded()) {
                return (BaseFragment) fragment;
            }

            // Added and hidden in one transaction, so all three fragments exist at once and
            // switching only changes visibility; commitAllowingStateLoss lets this run even after
            // state has been saved.
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.content, fragment, simpleName);
            transaction.hide(fragment);
            transaction.commitAllowingStateLoss();
        }

        return (BaseFragment) fragment;
    }

    /**
     * Wires the header views and their listeners, creates the three fragments and the sliding
     * pane, then chooses the first content. A recipe id shows that recipe; otherwise a search key
     * shows search results; otherwise home is shown, unless a fragment was restored.
     */
    private void initViews(Bundle savedInstanceState) {
        // After recreation, the fragment that was visible is recovered by its tag, so the
        // currentFragment == null branch at the end does not force home.
        if (savedInstanceState != null) {
            String lastFragmentTag = savedInstanceState.getString("showedFragment");

            if (!TextUtils.isEmpty(lastFragmentTag)) {
                currentFragment = (BaseFragment) getFragmentManager().findFragmentByTag(lastFragmentTag);
            }
        }

        logoLayout = findViewById(R.id.logo_ll);

        closeButton = findViewById(R.id.close_app);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        returnButton = findViewById(R.id.iv_return);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick debounces repeated taps. An open pane means the list is already
                // showing, so there is nothing to return from.
                if (!DisplayUtil.isFastClick()) {
                    if (slidingPageView.isOpen()) return;

                    slidingPageView.openPane();

                    // Opening the pane brings the list back, so the logo fades in and the return
                    // button fades out.
                    crossFadeBackward(logoLayout, returnButton);
                }
            }
        });

        homeTab = (ImageView) findViewById(R.id.home);
        homeTab.setOnClickListener(this);

        kindTab = (ImageView) findViewById(R.id.kind);
        kindTab.setOnClickListener(this);

        userTab = (ImageView) findViewById(R.id.user);

        searchEdit = (EditText) findViewById(R.id.search);
        clearSearchButton = (ImageView) findViewById(R.id.btn_search_edittext_clean);
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        // Sets the starting visibility of the clear button from the current text; the watcher
        // below keeps it in step and treats whitespace-only text as empty.
        if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
            clearSearchButton.setVisibility(View.GONE);
        } else {
            clearSearchButton.setVisibility(View.VISIBLE);
        }
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    if (TextUtils.isEmpty(s.toString().trim())) {
                        clearSearchButton.setVisibility(View.GONE);
                    } else {
                        clearSearchButton.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    DebugLog.reportException(e);
                }
            }
        });
        searchEdit.setOnEditorActionListener(this);

        userTab.setOnClickListener(this);

        contentContainer = (FrameLayout) findViewById(R.id.content_container);


        // All three fragments are created up front, so later tab switches only toggle visibility.
        homeFragment = getOrAddFragment(HomeFragment.class, null);

        // A deep-link search key is passed as the "key" argument, but it only takes effect if the
        // search fragment is newly created here.
        if (TextUtils.isEmpty(searchKey)) {
            searchFragment = getOrAddFragment(SearchResultFragment.class, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("key", searchKey);
            searchFragment = getOrAddFragment(SearchResultFragment.class, bundle);
        }
        mineFragment = getOrAddFragment(UserInfoFragment.class, null);

        // Attaches the recipe pane to contentContainer; initProductPanel later looks up its views
        // inside this pane.
        slidingPageView = RecipeSlidingPageView.showSlidingPageView(contentContainer, activity);
        slidingPageView.setRecipePanelListener(this);
        searchListener = (SearchListener) searchFragment;


        // All tabs start unselected; only the plain home branch below marks home as selected.
        homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
        kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
        userTab.setImageResource(R.drawable.icon_tab_mine_normal);

        // The pane shows a recipe when closed. An open pane is made visible, closed and loaded
        // with the id, and the logo is hidden at once with alpha 0 instead of a fade.
        if (!TextUtils.isEmpty(recipeId)) {
            switchFragment(homeFragment);

            if (slidingPageView.isOpen()) {
                slidingPageView.setVisibility(View.VISIBLE);
                slidingPageView.closePane();
                slidingPageView.loadRecipe(recipeId);
                returnButton.setVisibility(View.VISIBLE);
                logoLayout.setAlpha(0);
            } else {
                slidingPageView.openPane();
            }
        } else if (!TextUtils.isEmpty(searchKey)) {
            switchFragment(searchFragment);

            searchEdit.setText(searchKey);
        } else if (currentFragment == null) {
            switchFragment(homeFragment);
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_selected);
        }
    }

    /**
     * Fades gone from 1 to 0 and appear from 0 to 1 over 200 ms, then sets gone to GONE and appear
     * to VISIBLE as the animations end. It returns early when that end state already holds, for
     * example logo alpha 0 and return button alpha 1. Both animators force their start value, so a
     * view caught mid-fade jumps to the start before animating.
     */
    private void crossFadeForward(final View gone, final View appear) {
        if (gone.getAlpha() == 0 && appear.getAlpha() == 1) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(gone, "alpha", 1, 0);
        animator.setDuration(200);

        if (!animator.isStarted()) {
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    gone.setVisibility(View.GONE);
                    appear.setVisibility(View.VISIBLE);
                }
            });
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(appear, "alpha", 0, 1);
        animator1.setDuration(200);

        if (!animator1.isStarted()) {
            animator1.start();
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    gone.setVisibility(View.GONE);
                    appear.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Hides the current fragment and shows the given one in a single transaction. It returns false
     * with no transaction when the fragment is already current. currentFragment is updated at
     * once, not when the transaction runs.
     */
    private boolean switchFragment(BaseFragment fragment) {
        if (currentFragment == fragment) return false;

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.show(fragment);
        transaction.commitAllowingStateLoss();

        currentFragment = fragment;

        return true;
    }

    /**
     * Mirror of crossFadeForward: gone fades from 0 to 1 and becomes VISIBLE, while appear fades
     * from 1 to 0 and becomes GONE. It is skipped when gone is already at 1 and appear at 0.
     * Callers pass logoLayout then returnButton, so this brings the logo back.
     */
    private void crossFadeBackward(final View gone, final View appear) {
        if (gone.getAlpha() == 1 && appear.getAlpha() == 0) return;

        ObjectAnimator animator = ObjectAnimator.ofFloat(gone, "alpha", 0, 1);
        animator.setDuration(200);

        if (!animator.isStarted()) {
            animator.start();
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    gone.setVisibility(View.VISIBLE);
                    appear.setVisibility(View.GONE);
                }
            });
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(appear, "alpha", 1, 0);
        animator1.setDuration(200);

        if (!animator1.isStarted()) {
            animator1.start();
            animator1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    gone.setVisibility(View.VISIBLE);
                    appear.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Reads only ACTION_VIEW intents that have a non-empty URI path. Path "/recipe" fills recipeId
     * from the "id" parameter and "/search" fills searchKey from "key"; any other path leaves both
     * null. For example, path /search with key=soup sets searchKey to "soup".
     */
    private void parseIntentData() {
        Intent intent = getIntent();

        if (intent == null ||
                intent.getAction() == null ||
                !intent.getAction().equals(Intent.ACTION_VIEW)) return;

        Uri uri = intent.getData();

        if (uri == null) return;

        String path = uri.getPath();

        if (TextUtils.isEmpty(path)) return;

        if (path.equals("/recipe")) {
            recipeId = uri.getQueryParameter("id");
        } else if (path.equals("/search")) {
            searchKey = uri.getQueryParameter("key");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the visible fragment's simple class name, the same tag getOrAddFragment uses, so
        // initViews can find that fragment again.
        outState.putString("showedFragment", currentFragment.getClass().getSimpleName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home);
        // Must come before initViews, which reads the recipeId and searchKey this fills in;
        // initProductPanel needs the pane that initViews creates.
        parseIntentData();
        initViews(savedInstanceState);
        initProductPanel();
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the EventBus registration in onCreate, so events stop reaching this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        timer.cancel();
    }

    /**
     * Back is consumed first when the current fragment's shouldLoad returns true. Otherwise a
     * closed pane, with a recipe showing, is opened back to the list, and the activity finishes
     * only when the pane is already open.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment.shouldLoad()) {
            return;
        }
        if (slidingPageView != null && !slidingPageView.isOpen()) {
            slidingPageView.openPane();
            crossFadeBackward(logoLayout, returnButton);
        } else {
            finish();
        }
    }

    /**
     * The home and user tabs return to the list if a recipe is showing, then switch fragment. The
     * kind tab only opens the category popup, which is built on first use and reused afterwards,
     * and it does not switch fragment.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home) {
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_selected);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
            userTab.setImageResource(R.drawable.icon_tab_mine_normal);
            if (!slidingPageView.isOpen()) {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
            switchFragment(homeFragment);
        } else if (v.getId() == R.id.kind) {
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds_select);
            userTab.setImageResource(R.drawable.icon_tab_mine_normal);

            if (null == popupView) {
                categoryMenuView = (CategoryMenuView) View.inflate(activity, R.layout.v_category_menu, null);
                categoryMenuView.setOnFoodClickListener(this);
                popupView = new PopupView(kindTab, categoryMenuView);
                popupView.setDismissListener(this);
            }
            popupView.showPopView();
        } else if (v.getId() == R.id.user) {
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
            userTab.setImageResource(R.drawable.icon_tab_mine_selected);
            if (!slidingPageView.isOpen()) {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
            switchFragment(mineFragment);
        }
    }

    /**
     * With the list showing, selecting a recipe closes the pane onto it, loads it by cook_id
     * turned into a string and fades the return button in. With a recipe already showing, the same
     * click returns to the list instead. A null recipe is ignored.
     */
    @Override
    public void onClick(Recipe recipe) {
        if (recipe != null) {
            if (slidingPageView.isOpen()) {
                slidingPageView.setVisibility(View.VISIBLE);
                slidingPageView.closePane();
                slidingPageView.loadRecipe(recipe.cook_id + "");
                returnButton.setVisibility(View.VISIBLE);
                crossFadeForward(logoLayout, returnButton);
            } else {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
        }
    }


    @Override
    public void onFoodClick(String foods) {
        homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
        kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
        userTab.setImageResource(R.drawable.icon_tab_mine_normal);
        switchFragment(searchFragment);
        if (!slidingPageView.isOpen()) {
            slidingPageView.openPane();
            crossFadeBackward(logoLayout, returnButton);
        }
        if (searchListener != null) {
            popupView.hidePopView();
            searchEdit.setText(foods);
            searchListener.onSearch(foods);
        }
    }

    /**
     * Closing the popup restores the kind tab icon and re-selects the tab of the visible fragment;
     * with search results showing, no tab is selected.
     */
    @Override
    public void onDismiss() {
        kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
        if (currentFragment == mineFragment) {
            userTab.setImageResource(R.drawable.icon_tab_mine_selected);
        } else if (currentFragment == homeFragment) {
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_selected);
        }
    }

    /**
     * Handles only the keyboard search action. Empty text shows a toast and consumes the action;
     * otherwise the keyboard is hidden, search results are shown and the raw text goes to
     * onSearch. The emptiness check does not trim, so whitespace-only text is still searched.
     * Returning false leaves other actions to default handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                DisplayUtil.showToast(activity, "请输入搜索内容", Toast.LENGTH_SHORT);
                return true;
            }
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
            userTab.setImageResource(R.drawable.icon_tab_mine_normal);
            if (!slidingPageView.isOpen()) {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
            DisplayUtil.hideSoftInput(searchEdit);
            switchFragment(searchFragment);
            if (!slidingPageView.isOpen()) {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
            if (searchListener != null) {
                searchListener.onSearch(searchEdit.getText().toString());
            }
            return true;
        }


        return false;

    }

    /**
     * In landscape, per the land boolean resource, the recipe content gets a left margin of two
     * fifths of the screen width; otherwise the margin is 0. The width is divided by 5.0 and cast
     * to int before it is doubled, so 1920 px gives 384 and then 768, and 1918 px gives 383 and
     * then 766.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (slidingPageView != null) {
            int leftMargin = 0;

            if (getResources().getBoolean(R.bool.land)) {
                leftMargin = (int) (DisplayUtil.displayMetrics.widthPixels / 5.0f) * 2;
            }

            View contentLayout = slidingPageView.findViewById(R.id.content);
            SlidingPaneLayout.LayoutParams params = (SlidingPaneLayout.LayoutParams) contentLayout.getLayoutParams();
            params.setMargins(leftMargin, 0, 0, 0);
        }
    }

    /**
     * With the pane open, null is returned. Otherwise the next focus target is searched from
     * slidingPageView in the given direction.
     */
    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (slidingPageView.isOpen()) {
            return null;
        } else {
            return slidingPageView.focusSearch(direction);
        }
    }

    /**
     * Runs when the pane opens back to the list: the keyboard is hidden, the pane view is made
     * INVISIBLE and the logo fades back in.
     */
    @Override
    public void onRecipePanelOpened() {
        DisplayUtil.hideSoftInput(searchEdit);
        slidingPageView.setVisibility(View.INVISIBLE);
        crossFadeBackward(logoLayout, returnButton);
    }

    @Override
    public void onRecipePanelClosed() {
        // Moves focus into the recipe content once the pane has closed over it.
        View view = slidingPageView.findViewById(R.id.content);
        view.requestFocus();
    }

    private long lastTouchTime = 0;
    private Timer timer = new Timer();

    /**
     * Looks up the product panel views inside slidingPageView, so it must run after initViews has
     * created the pane. The panel starts collapsed, with the mask gone, the ad image invisible and
     * the flip switcher gone. Tapping the switcher toggles the panel, and tapping the visible mask
     * collapses it.
     */
    private void initProductPanel() {

        maskContainer = slidingPageView.findViewById(R.id.mask_container);
        goToCarView = (TextView) slidingPageView.findViewById(R.id.go_to_car);
        fastBuySwitcher = (ImageSwitcher) slidingPageView.findViewById(R.id.fast_buy);
        fastBuyFrontImage = (ImageView) slidingPageView.findViewById(R.id.fast_buy_front_image);
        fastBuyAdImage = (ImageView) slidingPageView.findViewById(R.id.fast_buy_ad_image);
        fastBuyTitle = (TextView) slidingPageView.findViewById(R.id.fast_buy_title);
        productsContainer = slidingPageView.findViewById(R.id.recipe_bottom_products_container);

        maskContainer.setVisibility(View.GONE);
        fastBuyAdImage.setVisibility(View.INVISIBLE);
        fastBuySwitcher.setVisibility(View.GONE);
        fastBuySwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (productsExpanded) {
                    collapseProductPanel();
                } else {
                    expandProductPanel();
                }
            }
        });

        // Set up the flip animations once the switcher has been measured.
        fastBuySwitcher.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Before layout the switcher measures 0, so the listener stays registered and
                // returns true until real sizes exist; the flip pivots need the true centre.
                float centerX = fastBuySwitcher.getWidth() / 2.0f;
                float centerY = fastBuySwitcher.getHeight() / 2.0f;
                if (centerX == 0.0 || centerY == 0.0) {
                    return true;
                }

                Rotate3dAnimation inAnim;
                // The incoming face turns from -90 to 0 degrees after a 300 ms delay, which equals
                // the 300 ms the outgoing face takes to turn from 0 to -90, so the two faces flip
                // one after the other.
                inAnim = new Rotate3dAnimation(activity, -90, 0, centerX, centerY, 1.0f, false);
                inAnim.setStartOffset(300);
                inAnim.setDuration(300);
                inAnim.setFillAfter(true);

                fastBuySwitcher.setInAnimation(inAnim);

                Rotate3dAnimation outAnim;

                outAnim = new Rotate3dAnimation(activity, 0, -90, centerX, centerY, 1.0f, false);

                outAnim.setDuration(300);
                outAnim.setFillAfter(true);
                fastBuySwitcher.setOutAnimation(outAnim);
                // Removed after one successful setup, so the animations are built only once.
                fastBuySwitcher.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });


        goToCarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(App.appContext, CartActivity.class);
                startActivity(intent);
            }
        });
        bottomProductsContainer = (FrameLayout) slidingPageView.findViewById(R.id.bottom_products_container);
        progressBar = (ProgressBar) slidingPageView.findViewById(R.id.progress_product);
        progressBar.setVisibility(View.GONE);

        ListView productListView = (ListView) slidingPageView.findViewById(R.id.product_list_view);
        // Row contents come from ProductAdapter; notifyDataSetChanged is called after each
        // expansion finishes.
        productAdapter = new ProductAdapter();
        productListView.setAdapter(productAdapter);

        maskContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getVisibility() == View.VISIBLE) {
                    if (productsExpanded) {
                        collapseProductPanel();
                    }
                }
            }
        });
        if (hidePanelFlag) {
            maskContainer.setVisibility(View.GONE);
        }

    }






    /**
     * Slides bottomProductsContainer to translationY 0 over 300 ms. It is ignored while a panel
     * animation runs or when the panel is already expanded. animating is true from the animation's
     * start to its end, and productsExpanded becomes true only at the end.
     */
    private void expandProductPanel() {
        if (animating || productsExpanded) return;

        bottomProductsContainer.animate().translationY(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
                productAdapter.notifyDataSetChanged();
                productsExpanded = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // showNext flips the switcher to its other face using the rotations set up in
                // initProductPanel.
                fastBuySwitcher.showNext();
                animating = true;
                // The products fade in during the slide, and the mask becomes visible so a tap on
                // it can collapse the panel.
                productsContainer.animate().alpha(1).setDuration(300).start();
                maskContainer.setVisibility(View.VISIBLE);
                productsContainer.setVisibility(View.VISIBLE);
            }
        }).start();
    }






    private View maskContainer;
    private TextView goToCarView;
    private ImageSwitcher fastBuySwitcher;
    private FrameLayout bottomProductsContainer;
    private ProductAdapter productAdapter;
    private ProgressBar progressBar;
    private View productsContainer;
    private ImageView fastBuyFrontImage;
    private ImageView fastBuyAdImage;
    private TextView fastBuyTitle;
    /**
     * Guard shared by expand and collapse, so only one panel slide runs at a time.
     */
    private boolean animating;
    private boolean panelFlag;
    private boolean hidePanelFlag;
    /**
     * Reverse of expand: slides the container down by 380 dp, converted to pixels, while the
     * products fade out. At the end the products are left invisible at alpha 0 and the mask is
     * GONE. It is ignored while animating or when the panel is already collapsed.
     */
    private void collapseProductPanel() {
        if (animating || !productsExpanded) return;

        bottomProductsContainer.animate()
                .translationY(AppUtil.dp2px(App.appContext, 380.0f))
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                        productsExpanded = false;
                        productsContainer.setAlpha(0);
                        productsContainer.setVisibility(View.INVISIBLE);
                        maskContainer.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        fastBuySwitcher.showNext();
                        animating = true;

                        productsContainer.animate().alpha(0).setDuration(300).start();
                    }
                }).start();
    }


    /**
     * True only from the end of an expand animation until the end of the next collapse.
     */
    private boolean productsExpanded;
    /**
     * EventBus delivers this on the main thread, so views can be touched directly. LOGIN_OUT asks
     * for confirmation before logout(), LOGIN_ACTION acts like tapping the user tab, and
     * LOGIN_SUCCESS moves focus to the user tab. Any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        if (event.event == EventMessage.LOGIN_OUT) {
            AppUtil.createDialog(activity).setTitle("提示").setMessage("确定要退出登录？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    logout();
                }
            }
            ).setNegativeButton("取消", null
            ).show();
        } else if (event.event == EventMessage.LOGIN_ACTION) {
            homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
            userTab.setImageResource(R.drawable.icon_tab_mine_selected);
            if (!slidingPageView.isOpen()) {
                slidingPageView.openPane();
                crossFadeBackward(logoLayout, returnButton);
            }
            switchFragment(mineFragment);
        } else if (event.event == EventMessage.LOGIN_SUCCESS) {
            userTab.requestFocus();
        }
    }

    /**
     * Handles deep links that arrive while the activity already exists. It reads the same paths as
     * parseIntentData but acts at once, after first drawing every tab unselected. An empty id or
     * key leaves the screen unchanged apart from those tab icons.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getAction() != null && intent.getAction().equals(Intent.ACTION_VIEW)) {
            Uri uri = intent.getData();

            if (uri == null) return;
            String path = uri.getPath();

            if (TextUtils.isEmpty(path)) return;

            homeTab.setImageResource(R.drawable.icon_tab_cookbook_normal);
            kindTab.setImageResource(R.drawable.icon_menu_food_kinds);
            userTab.setImageResource(R.drawable.icon_tab_mine_normal);

            if (path.equals("/recipe")) {
                recipeId = uri.getQueryParameter("id");

                if (!TextUtils.isEmpty(recipeId)) {
                    // If the list is showing, the pane closes onto the recipe. If a recipe is
                    // already showing, only its content is replaced, and the cross-fade is skipped
                    // when the return button is already at full alpha.
                    switchFragment(homeFragment);
                    if (slidingPageView.isOpen()) {
                        slidingPageView.setVisibility(View.VISIBLE);
                        slidingPageView.closePane();
                        slidingPageView.loadRecipe(recipeId);
                        returnButton.setVisibility(View.VISIBLE);
                    } else {
                        slidingPageView.loadRecipe(recipeId);

                        if (returnButton.getAlpha() == 1) return;

                    }

                    crossFadeForward(logoLayout, returnButton);
                }
            } else if (path.equals("/search")) {
                searchKey = uri.getQueryParameter("key");

                if (!TextUtils.isEmpty(searchKey)) {
                    // Returns to the list before showing search results, without the logo fade
                    // that other paths run.
                    if (!slidingPageView.isOpen()) {
                        slidingPageView.openPane();
                    }

                    switchFragment(searchFragment);

                    searchEdit.setText(searchKey);

                    // onSearch is called directly because arguments set in getOrAddFragment never
                    // reach a search fragment that already exists.
                    if (searchListener != null) {
                        searchListener.onSearch(searchEdit.getText().toString());
                    }
                }
            }
        }
    }

    // Row 0 is the header, the following rows are products.
    private class ProductAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Position 0 uses the header layout, type 0, and every other position uses the product
         * layout, type 1. getViewTypeCount must stay 2 to match, or recycling could pass a
         * convertView with the wrong layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) return 0;

            return 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * Dispatches on view type. Any exception is reported, and the recycled convertView,
         * possibly null, is returned instead.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            try {
                switch (getItemViewType(position)) {
                    case 0:
                        return getHeadView(convertView, "");
                    case 1:
                        return getProductView(convertView, (ProductSimpleBean) getItem(position));
                    default:
                        break;
                }
            } catch (Exception e) {
                DebugLog.reportException(e);
            }

            return convertView;
        }

        /**
         * Reuses convertView when one is given, reading its ProductHolder from the tag; otherwise
         * it inflates the item layout and stores a new holder. The add-to-cart listener is set
         * again on every bind because rows are recycled, and it opens OrderInformationActivity.
         */
        private View getProductView(View convertView, final ProductSimpleBean productSimpleBean) {
            View view;

            ProductHolder holder;

            if (convertView == null) {
                view = View.inflate(HomeActivity.this.activity, R.layout.v_recipe_product_list_item, null);
                holder = new ProductHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ProductHolder) view.getTag();
            }

            ImageLoader.display("https://cp1.cookbook.example/upload/caiku/d/7/b/300_d74d7277609b6e278c13b925daae67ab.jpg", holder.productImage);
            holder.addCarIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //下单
                    Intent intent = new Intent(HomeActivity.this, OrderInformationActivity.class);
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Same reuse pattern as getProductView, using a HeadHolder; the title text is set from
         * count on every bind.
         */
        private View getHeadView(View convertView, String count) {
            View view;
            HeadHolder holder;
            if (convertView == null) {
                view = View.inflate(HomeActivity.this.activity, R.layout.v_recipe_product_list_head, null);
                holder = new HeadHolder(view);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (HeadHolder) view.getTag();
            }

            try {
                holder.titleView.setText(count);
            } catch (Exception e) {
                DebugLog.reportException(e);
            }

            return view;
        }

        /**
         * Caches the product row's child views, so recycled rows skip the findViewById lookups.
         */
        private class ProductHolder {
            public ImageView productImage;
            public TextView productTitle, olderPriceView, nowPriceView, freeFreightView, productCountView;
            public TextView addCarIcon;
            public ProductHolder(View view) {
                super();
                productTitle = (TextView) view.findViewById(R.id.product_title);
                olderPriceView = (TextView) view.findViewById(R.id.product_older_price);
                nowPriceView = (TextView) view.findViewById(R.id.product_now_price);
                freeFreightView = (TextView) view.findViewById(R.id.free_freight);
                productImage = (ImageView) view.findViewById(R.id.product_image);
                addCarIcon = (TextView) view.findViewById(R.id.icon_add_car);
                productCountView = (TextView) view.findViewById(R.id.product_text_count);
            }
        }

        /**
         * Caches the header title view and makes its text fake-bold once at creation, so recycled
         * headers keep that style.
         */
        private class HeadHolder {
            public TextView titleView;
            public HeadHolder(View view) {
                super();
                titleView = (TextView) view.findViewById(R.id.title_product);
                titleView.getPaint().setFakeBoldText(true);
            }
        }
    }


}
