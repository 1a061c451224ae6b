/*
 * Shows the user's in-app friends and lets the user add a friend by username. onCreate starts a
 * FriendsRetriever with no parameters, and the list comes back through the "FriendsRetriever"
 * local broadcast while the activity is resumed. showFriends fills the list and ends the loading
 * state. Pressing the add button or the keyboard action on the username field starts a search, and
 * its result arrives through the "SearchAndAddFriendRetriever" broadcast to FriendAddedReceiver.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.GameAdapter;
import it.zalbelia.matchapp.LetterSpacingButton;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.FriendsRetriever;
import it.zalbelia.matchapp.types.Friend;

import java.util.ArrayList;

public class FriendsActivity extends BaseActivity {

    LinearLayout friendsLayout;
    FriendsRetriever retriever;
    ArrayList<String> profileIds;
    String username;
    TextView usernameField;

    private final AdapterView.OnItemClickListener itemClickListener = new RankItemClickListener(this);
    /**
     * Despite its name, FriendListActivity is used here as a BroadcastReceiver for the friends
     * list result.
     */
    private BroadcastReceiver friendsReceiver = new FriendListActivity(this);
    private BroadcastReceiver searchReceiver = new FriendAddedReceiver(this);

    @Override protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_friends);
        super.setupToolbar();
        // The loading state stays on until showFriends calls hideLoading.
        setLoading(true);
        final ContentValues params = new ContentValues();
        // Empty parameters are sent; the friends URL alone determines the request.
        retriever = new FriendsRetriever(params);
        // Runs in the background; the result is received only after onResume has registered the
        // receivers.
        retriever.execute(AppUtils.buildUrl(R.urls.getFriends));
        friendsLayout = (LinearLayout)findViewById(R.id.LinearLayoutFriendsList);


        usernameField = (TextView) findViewById(R.id.txt_username);
        AppUtils.applyDefaultTypeface(usernameField);
        final LetterSpacingButton addFriendButton = (LetterSpacingButton) findViewById(R.id.cmd_submit);
        // The keyboard action on the username field gets a reference to the add button, as well as
        // to this activity.
        usernameField.setOnEditorActionListener(new SearchEditorActionListener(this, addFriendButton));
        addFriendButton.setOnClickListener(new SearchClickListener(this));
    }

    public void showFriends(ArrayList<Friend> friends){


        // Built again on each call; collects the profile ids of friends with no username.
        profileIds = new ArrayList<String>();
        for(Friend fr : friends) {
            if(fr.getUsername() == null) {
                profileIds.add(fr.getIdProfile());
            }
        }

        // With no friends the no-friends label is shown and the list stays empty.
        if(friends.size()>0)
        {
            findViewById(R.id.lblNoFriends).setVisibility(View.GONE);
            GameAdapter adapter = new GameAdapter(this,R.layout.template_game_panel,friends);
            ListView lstFriends =(ListView) findViewById(R.id.lstFriends);
            // PauseOnScrollListener pauses image loading while the list scrolls or flings.
            lstFriends.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            lstFriends.setAdapter(adapter);
            lstFriends.setOnItemClickListener(itemClickListener);


        }
        else{
            findViewById(R.id.lblNoFriends).setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so the loading state always ends once a result arrives.
        hideLoading();
    }



    @Override public void onResume() {
        super.onResume();
        // Both action strings must match the ones the retrievers broadcast; the receivers are
        // removed again in onPause.
        LocalBroadcastManager.getInstance(this).registerReceiver(friendsReceiver, new IntentFilter("FriendsRetriever"));
        LocalBroadcastManager.getInstance(this).registerReceiver(searchReceiver, new IntentFilter("SearchAndAddFriendRetriever"));
    }

    @Override public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(friendsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(searchReceiver);
    }



}
