/*
 * Lists the user's Facebook friends and lets them send game requests. onCreate first makes sure
 * there is a Facebook access token with the user_friends permission, and logs the user in or asks
 * for that permission when needed. loadFriends then starts a FacebookFriendsRetriever for the
 * friends URL, and showFriends fills the list and hides the loading state. Login and game request
 * results arrive through onActivityResult into the CallbackManager, and the three local broadcast
 * receivers are active only between onResume and onPause.
 */
package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.FriendAdapter;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.FacebookFriendsRetriever;
import it.zalbelia.matchapp.types.Friend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

public class FacebookFriendsActivity extends BaseActivity {

    /**
     * Looked up at the end of onCreate, so it is null during the login and loading steps above it.
     */
    LinearLayout friendsLayout;
    FacebookFriendsRetriever retriever;
    /**
     * Filled by showFriends with the profile ids of friends whose username is null.
     */
    ArrayList<String> profileIds;
    /**
     * Receives the activity results that onActivityResult forwards, so the LoginManager and
     * GameRequestDialog callbacks can run.
     */
    private CallbackManager callbackManager;
    private GameRequestDialog gameRequestDialog;

    private final AdapterView.OnItemClickListener itemClickListener = new FacebookFriendClickListener(this);
    private BroadcastReceiver recipientsReceiver = new FacebookInviteReceiver(this);
    private BroadcastReceiver profileReceiver = new FacebookTokenReceiver(this);
    private BroadcastReceiver friendsReceiver = new FacebookFriendsRetrieverReceiver(this);

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_facebook_friends);
        super.setupToolbar();
        // The loading state stays on until showFriends calls hideLoading.
        setLoading(true);

        callbackManager = CallbackManager.Factory.create();
        gameRequestDialog = new GameRequestDialog(this);
        // GameRequestCallback gets the outcome of game requests sent from showGameRequestDialog.
        gameRequestDialog.registerCallback(callbackManager, new GameRequestCallback(this));

        // With no network the user only sees a toast, no friends are requested, and the loading
        // state is not cleared.
        if(!AppUtils.isNetworkAvailable()) Toast.makeText(this, R.string.error_no_internet_connection, Toast.LENGTH_LONG).show();
        else {
            final AccessToken token = AccessToken.getCurrentAccessToken();
            if(token != null) {
                final Set<String> permissions = token.getPermissions();
                // A token without user_friends starts a login that asks only for that permission;
                // the result comes back through onActivityResult to the callback registered next.
                if (!permissions.contains("user_friends")) {
                    LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("user_friends"));
                    LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback(this));
                }
                else loadFriends();
            }
            else {
                callbackManager = CallbackManager.Factory.create();
                // With no token at all, the login asks for email, public_profile and user_friends
                // together.
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile", "user_friends"));
                LoginManager.getInstance().registerCallback(callbackManager, new LoginCallback(this));
            }
        }
        friendsLayout = (LinearLayout)findViewById(R.id.LinearLayoutFriendsList);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without this forwarding the login and game request callbacks would never receive their
        // results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void loadFriends() {

        final ContentValues params = new ContentValues();
        // Requires a current access token; if there is none, getToken throws here.
        String token = AccessToken.getCurrentAccessToken().getToken();
        // The server gets the Facebook token as the "token" parameter.
        params.put("token", token);

        retriever = new FacebookFriendsRetriever(params);
        // Runs in the background; the friends come back through the "FacebookFriendsRetriever"
        // broadcast, which is received only while the activity is resumed.
        retriever.execute(AppUtils.buildUrl(R.urls.getFacebookFriends));

    }

    public void showFriends(ArrayList<Friend> friends){

        // Built again on each call, so ids from an earlier list do not remain.
        profileIds = new ArrayList<String>();
        for(Friend fr : friends) {
            if(fr.getUsername() == null) {
                profileIds.add(fr.getIdProfile());
            }
        }

        // An empty list shows the no-friends label and hides the challenge label instead of the
        // list.
        if(friends.size()>0)
        {
            findViewById(R.id.lblNoFacebookFriends).setVisibility(View.GONE);
            FriendAdapter adapter = new FriendAdapter(this,R.layout.template_game_panel,friends);
            ListView lstFriends = (ListView) findViewById(R.id.lstFriends);
            // PauseOnScrollListener pauses image loading while the list scrolls or flings, so
            // scrolling stays smooth.
            lstFriends.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
            lstFriends.setAdapter(adapter);
            lstFriends.setOnItemClickListener(itemClickListener);


        }
       else{
            findViewById(R.id.lblNoFacebookFriends).setVisibility(View.VISIBLE);
            findViewById(R.id.lblChallengeFacebookFriend).setVisibility(View.GONE);
        }
        // Runs in both branches, so the loading state ends whether or not there are friends.
        hideLoading();
    }

    public void showGameRequestDialog(View v){
        // The request content comes from AppUtils, and the outcome goes to the callback registered
        // in onCreate.
        final GameRequestContent content = AppUtils.buildGameRequest();
        gameRequestDialog.show(content);
    }

    public void inviteAll(View v){

        Bundle params = new Bundle();
        String message = "Make your Android apps social";
        params.putString("message", message);
    }


    @Override public void onResume() {
        super.onResume();
        // Each action string must match the action its sender broadcasts.
        LocalBroadcastManager.getInstance(this).registerReceiver(friendsReceiver, new IntentFilter("FacebookFriendsRetriever"));
        LocalBroadcastManager.getInstance(this).registerReceiver(profileReceiver, new IntentFilter("UpdateUserIdProfileRetriever"));
        LocalBroadcastManager.getInstance(this).registerReceiver(recipientsReceiver, new IntentFilter("FbGameRequestRecipientsSetter"));
    }

    @Override public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(friendsReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(profileReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(recipientsReceiver);
    }

}
