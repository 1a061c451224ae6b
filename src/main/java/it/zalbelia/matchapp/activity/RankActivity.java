/*
 * Fetches the ranking from the server and shows it as a list. onCreate starts a RankRetriever on
 * the rank URL. The FriendsReceiver built with this screen listens for the local broadcast action
 * "RankRetriever", but only between onResume and onPause. showFriends fills the list with
 * GameAdapter rows, sets the click handler that challenges a player and clears the loading state.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.GameAdapter;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.RankRetriever;
import it.zalbelia.matchapp.types.Friend;

import java.util.ArrayList;

/**
 * Shows the ranking of the top players by average score; tapping a player challenges them.
 */
public class RankActivity extends BaseActivity {

    private BroadcastReceiver rankReceiver = new FriendsReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        super.setupToolbar();
        new RankRetriever(new ContentValues()).execute(AppUtils.buildUrl(R.urls.getRank));
    }

    public void showFriends(ArrayList<Friend> friends) {
        ListView lstRank = (ListView) findViewById(R.id.lstRank);
        // The two true flags pause image loading while the list scrolls and while it flings.
        lstRank.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        lstRank.setAdapter(new GameAdapter(this, R.layout.template_game_panel, friends));
        lstRank.setOnItemClickListener(new RankItemClickListener(this));
        hideLoading();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so a ranking broadcast sent while the screen is paused is
        // not received.
        LocalBroadcastManager.getInstance(this).registerReceiver(rankReceiver, new IntentFilter("RankRetriever"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rankReceiver);
    }
}
