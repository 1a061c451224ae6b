package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.fragments.AccountFragment;
import it.zalbelia.matchapp.fragments.EmailEntryFragment;
import it.zalbelia.matchapp.fragments.LoginFragment;
import it.zalbelia.matchapp.fragments.OtherLoginFragment;
import it.zalbelia.matchapp.fragments.WelcomeFragment;
import it.zalbelia.matchapp.net.StartSessionRetriever;
import it.zalbelia.matchapp.types.User;

import java.util.Arrays;

/**
 * The entry screen. With a stored login it starts a session; otherwise it shows the welcome
 * fragment and hosts the email and Facebook login steps.
 */
public class LoginActivity extends BaseActivity {
    
	/** The callback manager for the Facebook login, created on each Facebook login. */
    public static CallbackManager facebookCallbackManager;
    
    /** The login fragment, shared statically. */
    public static LoginFragment loginFragment;
    
    /** The first fragment shown when the user is not logged in. */
    private WelcomeFragment welcomeFragment;
    
    /** Receives the result of starting a session. */
    private BroadcastReceiver onStartSession = new AccountInfoReceiver( this );
    
    /** Receives the result of checking an email address. */
    private BroadcastReceiver onCheckEmail = new LoginTransitionReceiver( this );

	/** Receives the result of creating a new account. */
	private BroadcastReceiver onAccountCreation = new UsernameCheckReceiver( this );
	
	/** Broadcast message for when the user tries to login to an account. */
	private BroadcastReceiver onAccountLogin = new PasswordCheckReceiver( this );

    /* Receives messages to show to the user. */
    private BroadcastReceiver onShowMessage = new LoginMessageReceiver( this );
	
    @Override
    protected void onCreate( Bundle savedInstanceState ) {

        super.onCreate(savedInstanceState);
        
        // The SDK must be initialized before any Facebook use here. That includes views inflated
        // by setContentView and LoginManager in loginWithFacebook.
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        setContentView(R.layout.activity_login);

		// With no network, only the progress view is hidden and a toast is shown. No session
		// starts and no login fragment is added.
		if( !AppUtils.isNetworkAvailable() ) {
			findViewById(R.id.progress).setVisibility(View.GONE);
			Toast.makeText( this , R.string.error_no_internet_connection , Toast.LENGTH_LONG ).show();
		} else {
			if( User.isLoggedIn() ) {
			    /* Show the transparent loading screen. */
				setLoading( true );

                /* Store the current version name. */
                String versionName = AppUtils.getAppVersionName();
				SharedPreferences prefs = this.getSharedPreferences( getString(R.string.prefs) , Context.MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = prefs.edit();
				prefsEditor.putString( getString(R.string.version_name) , versionName );
				// commit writes synchronously, so the version name is stored before the session
				// request below goes out.
				prefsEditor.commit();

                /* Start a session for this user. */
                ContentValues args = new ContentValues();
				// The session request sends the user id as a string, together with the version
				// name just stored.
				args.put("id", Integer.toString(User.getId()));
				args.put("version", versionName);
				args.put( "environment" , getString(R.config.environment) );
		        
		        new StartSessionRetriever(args).execute(AppUtils.buildUrl(R.urls.startSession));				
				
			} else {

			    /* Show the default login container. */
		        findViewById(R.id.fragment_container).setVisibility(View.VISIBLE);

		        /* Only add the welcome fragment if the activity is not being restored. */
				if( savedInstanceState == null ) {
			        // On restore, the fragment manager brings back the earlier fragment itself, so
			        // adding another would stack a second welcome fragment. welcomeFragment stays
			        // null in that case.
			        welcomeFragment = new WelcomeFragment();
			        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			        transaction.add( R.id.fragment_container , welcomeFragment );
			        transaction.commit();
			    }
			}
		}
    }
    
    /** Register all appropriate receivers for login screen actions. */
    @Override
    protected void onResume() {
        super.onResume();
        
        /* Listen to the response from the server regarding the current profile status. */
        LocalBroadcastManager.getInstance(this).registerReceiver(onStartSession, new IntentFilter("StartSessionRetriever"));	
        
        /* On response from the server regarding the existence of this email in the database. */
        LocalBroadcastManager.getInstance(this).registerReceiver(onCheckEmail, new IntentFilter("CheckEmailRetriever"));
        
        /* On response from the server regarding the creation of the new account. */
        LocalBroadcastManager.getInstance(this).registerReceiver(onAccountCreation, new IntentFilter("AccountCreationRetriever"));
        
        /* On response from the server regarding the correctness of the password. */
        LocalBroadcastManager.getInstance(this).registerReceiver( onAccountLogin, new IntentFilter("AccountLoginRetriever") );
	    
	    /* Listen for messages to show. */
        LocalBroadcastManager.getInstance(this).registerReceiver( onShowMessage, new IntentFilter("show-message") );
    }
    
    /** Unregister all appropriate receivers for login screen actions. */
    @Override
    protected void onPause() {
        super.onPause();
        
        /* Listen to the response from the server regarding the current profile status. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver( onStartSession );       
        
        /* On response from the server regarding the existence of this email in the database. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver( onCheckEmail );
        
        /* On response from the server regarding the creation of the new account. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver( onAccountCreation );
        
        /* On response from the server regarding the correctness of the password. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver( onAccountLogin );
	    
	    /* Unregister the message receiver */
	    LocalBroadcastManager.getInstance(this).unregisterReceiver( onShowMessage );

    }
    
	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data ) {
		super.onActivityResult(requestCode,resultCode,data);
		// Forwards the result so the Facebook callback registered in loginWithFacebook fires.
		facebookCallbackManager.onActivityResult(requestCode,resultCode,data);
	}
	
	@Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState(outState);

    }
    
    /**
     * Slides to the fragment to enter an email address.
     * @param v The view clicked.
     */
    public void loginWithEmailAddress( View v ) {
        EmailEntryFragment newFragment = new EmailEntryFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The four animations are enter, exit, pop enter and pop exit, in that order. Swapping
        // them changes which slide plays on Back.
        transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                        R.animator.slide_in_left, R.animator.slide_out_right);
        transaction.replace(R.id.fragment_container, newFragment);
        // Keeping the transaction on the back stack lets Back undo the slide, using the last two
        // animations.
        transaction.addToBackStack(null);
        transaction.commit();
    }
    
    /**
     * Logs in via Facebook.
     * @param v The view clicked.
     */
    public void loginWithFacebook( View v ) {

        /* Show the transparent loading screen. */
        setLoading( true );

        /* Log in via Facebook and request the permissions spelled out in the array. */
        facebookCallbackManager = CallbackManager.Factory.create();
        // A new callback manager is created for each login attempt and stored statically, so
        // onActivityResult forwards to the one from the latest attempt.
        LoginManager.getInstance().logInWithReadPermissions( this , Arrays.asList("email", "public_profile", "user_friends") );

        /* Register this login with the callback */
        LoginManager.getInstance().registerCallback( facebookCallbackManager , new FacebookLoginCallback( this ) );
    }
    
    /**
     * Re-enables the submit button of the {@link AccountFragment}, disabled while its request runs.
     */
    public void enableSubmit() {
        findViewById(R.id.cmd_submit).setEnabled(true);
    }
    
    /**
     * Slides in the {@link AccountFragment}.
     */
    public void showAccountFragment() {
    	// Replaces whatever fills fragment_container and records the change on the back stack, so
    	// Back returns to the previous step with the reverse slide.
    	AccountFragment newFragment = new AccountFragment();
    	FragmentManager fragManager = this.getSupportFragmentManager();
    	fragManager.popBackStack();
    	FragmentTransaction transaction = fragManager.beginTransaction();
    	transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                R.animator.slide_in_left, R.animator.slide_out_right);
    	transaction.replace(R.id.fragment_container, newFragment);
    	transaction.addToBackStack(null);
    	transaction.commit();
    }
    
    /**
     * Slides in the {@link OtherLoginFragment}.
     */
    public void showOtherLoginFragment() {
    	// Same transaction as showAccountFragment, but with OtherLoginFragment.
    	OtherLoginFragment newFragment = new OtherLoginFragment();
    	FragmentManager fragManager = this.getSupportFragmentManager();
    	fragManager.popBackStack();
    	FragmentTransaction transaction = fragManager.beginTransaction();
    	transaction.setCustomAnimations(R.animator.slide_in_right, R.animator.slide_out_left,
                R.animator.slide_in_left, R.animator.slide_out_right);
    	transaction.replace(R.id.fragment_container, newFragment);
    	transaction.addToBackStack(null);
    	transaction.commit();
    }
}
