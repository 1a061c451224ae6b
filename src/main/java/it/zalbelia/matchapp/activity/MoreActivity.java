/*
 * Builds its layout and toolbar, then wires the logout button to MoreMenuClickListener. The two
 * selectMenuItem overloads send a view click to sharing and a menu item to the logout
 * confirmation.
 */
package it.zalbelia.matchapp.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import it.zalbelia.matchapp.R;

/**
 * Lists the menu actions as buttons: share and log out.
 */
public class MoreActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		super.setupToolbar();
		findViewById(R.id.cmdLogout).setOnClickListener(new MoreMenuClickListener(this));
	}

	public void selectMenuItem(View view) {
		goToShare(null);
	}

	public void selectMenuItem(MenuItem item) {
		confirmLogout(item);
	}
}
