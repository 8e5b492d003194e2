/*
 * Cart screen: it shows the cart layout, with the toolbar installed by BaseActivity, under a fixed
 * title. Its menu reuses the user-info menu and titles the action_todo item from menuTitle.
 */
package com.cyveren.recipehd.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.cyveren.recipehd.R;

public class CartActivity extends BaseActivity {
    private String menuTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_cart);
        // This works only if the a_cart layout has a toolbar that BaseActivity's setContentView
        // made the action bar.
        getSupportActionBar().setTitle("购物车");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_user_info, menu);
        MenuItem item = menu.findItem(R.id.action_todo);
        // menuTitle is not assigned anywhere in this class, so the item gets whatever value it
        // holds.
        item.setTitle(menuTitle);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
