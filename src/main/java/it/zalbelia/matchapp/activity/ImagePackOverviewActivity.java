package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.MatchApp;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.types.ImagePack;

import java.util.Arrays;

/**
 * Shows one image pack as a rowCount by columnCount grid of preview cards. When the pack is
 * locked, it also shows how to unlock it. It reads the extras imagePackId, imagePackName,
 * isImagePackUnlocked (as a string), unlockType and an optional previousElementName.
 */
@SuppressWarnings("deprecation")
public class ImagePackOverviewActivity extends BaseActivity {

    /** The number of rows of preview images. */
    private static int rowCount = 3;

	/** The number of columns to populate with images. */
	static int columnCount = 6;

	/** The width of each frame. */
	int cardWidth;

	/** The height of each frame. */
	int cardHeight;
	
	/** This ImagePack's unlock type. */
	int unlockType;
	
	/** The main layout, whose width sets the card size. */
	LinearLayout mainLayout;
	
	/** The ImagePack's name. */
	String imagePackName;
	
	/** The ImagePack's ID. */
	int imagePackId;
	
    /** The folder part of the preview icon URLs. */
    private String drawableFolder = AppUtils.getDrawableFolder();
    
    /** The header label for when the image pack is not unlocked. */
    LetterSpacingTextView buyItNowLabel;
    
    /** The header label for when the image pack is already unlocked. */
    LetterSpacingTextView statusLabel;
    
    /** The label describing how to unlock this pack (e.g., by inviting a new friend.) */
    LetterSpacingTextView howToUnlockLabel;
    
    /** The "or" label. */
    LetterSpacingTextView orLabel;
    
    /** The label telling the user to unlock the previous ImagePack first. */
    LetterSpacingTextView unlockFirstLabel;
    
    /** Handles the results of the Facebook login and game request dialog. */
	private CallbackManager callbackManager;
	
	/** The Facebook game request dialog used to invite friends. */
	private GameRequestDialog gameRequestDialog;
    
	/** Receives the result of a profile update. */
    private BroadcastReceiver onProfileUpdateReceived = new OverviewProfileReceiver(this);
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_pack_overview);

		super.setupToolbar();
		
		// getExtras returns null when the intent carries no extras, so this activity must be
		// started with them. An int key that is missing reads as 0.
		Bundle bundle = getIntent().getExtras();
		imagePackId = bundle.getInt("imagePackId");
		imagePackName = bundle.getString("imagePackName");
		String previousElementName = bundle.getString("previousElementName");
		// parseBoolean is true only for "true" in any letter case. A missing or different value
		// counts as locked.
		boolean isUnlocked = Boolean.parseBoolean(bundle.getString("isImagePackUnlocked"));
		unlockType = bundle.getInt("unlockType");
		
		/* Connecting the labels */
		buyItNowLabel = (LetterSpacingTextView)findViewById(R.id.lblBuyItNowForJust);
		statusLabel = (LetterSpacingTextView)findViewById(R.id.lblImagePackStatus);
		howToUnlockLabel = (LetterSpacingTextView)findViewById(R.id.lblHowToUnlock);
		orLabel = (LetterSpacingTextView)findViewById(R.id.lblOr);
		unlockFirstLabel = (LetterSpacingTextView)findViewById(R.id.lblUnlockFirstPreviousElement);
		
		if( isUnlocked ) {
			// showUnlockedState only touches the labels and buttons looked up above, so those
			// lookups must stay before this call.
			showUnlockedState();
		} else {

			/* If this ImagePack has a previous one in the list, tell the user
			 * they need to unlock the previous one first. */
			if( previousElementName != null ) {
				String template = MatchApp.getAppContext().getResources().getString(R.string.unlock_first_previous_element);
				unlockFirstLabel.setText( String.format(template,previousElementName) );
				unlockFirstLabel.setVisibility( View.VISIBLE );
			} else {
				unlockFirstLabel.setVisibility( View.GONE );
			}
			
			// Only 1 shows the Facebook login button and only 2 shows the invite button. Any other
			// value, including a missing extra read as 0, shows neither.
			switch( unlockType ) {
				case ImagePack.UNLOCK_TYPE_FB_LOGIN:
					findViewById(R.id.cmdFacebookLogin).setVisibility(View.VISIBLE);
					break;
				case ImagePack.UNLOCK_TYPE_INVITE_NEW_FRIEND:
					findViewById(R.id.cmdInviteNewFriends).setVisibility(View.VISIBLE);
					break;
			}
			
			/* Showing the "How to unlock" header */
			statusLabel.setVisibility(View.GONE);
			howToUnlockLabel.setVisibility(View.VISIBLE);
		}
		
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);

		/* Associating the title text with the image pack passed to this activity. */
		((LetterSpacingTextView)findViewById(R.id.txtTitle)).setText(imagePackName);

		/* The card size depends on the measured width of the main layout, so the
		 * card previews are filled in once the layout pass is finished.
		 */
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new OverviewLayoutListener(this));
		
		/* Set up the Facebook game request dialog. */
		callbackManager = CallbackManager.Factory.create();
        // The dialog reports through callbackManager, which hears results only because
        // onActivityResult forwards them.
        gameRequestDialog = new GameRequestDialog(this);
        gameRequestDialog.registerCallback(callbackManager, new GameRequestCallback(this));
        
        /* Hide the loading popup. */
        hideLoading();
        
	}
	
	/**
	 * Populates an initially-empty table with match cards
     * showing previews of the image pack.
	 */
	final void populateIconGrid() {
		
		/* Each row holds columnCount preview images, numbered in order across the rows. */
		int i = 0;
		// Reads cardWidth and cardHeight, which stay 0 until they are set, so this must run after
		// they are computed. Each call adds rowCount more rows to the base layout.
		LinearLayout base = (LinearLayout)findViewById(R.id.LinearLayoutBase);
		for( int row = 0 ; row < rowCount ; row++ ) {
			// The icon index restarts at columnCount*row on each row, so 3 rows of 6 load icons 0
			// to 17. For example, row 1, column 2 gets 6*1+2 = 8.
			i = columnCount*row;
			
			/* Row and margin settings for the frames */
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER);
			// Each row is exactly one card high and as wide as its cards.
			layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,cardHeight));
			layout.setOrientation(LinearLayout.HORIZONTAL);
			base.addView(layout);

			/* This is the amount of padding, in pixels, given to card frames. */
			int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,getApplication().getResources().getDimension(R.dimen.card_padding),getApplication().getResources().getDisplayMetrics());

			for( int col = 0 ; col < columnCount ; col++ ) {				
				/* Create a RelativeLayout to hold each image frame and a
				 * frame into which the image is placed.
				 */
				RelativeLayout boxLayout = new RelativeLayout(getApplicationContext());
				ImageView view = new ImageView(this);

                /* Load the preview card for this position in the grid. */
				String iconUrl = "http://www.cardpics.example/img/icons/"+imagePackId+"/"+drawableFolder+"/"+i+".png";
                // Cards decode as RGB_565, at 2 bytes per pixel instead of 4 for ARGB_8888. They
                // are cached on disk only, and an empty or failing URL shows the launcher icon
                // instead.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig( Bitmap.Config.RGB_565 )
                        .showImageForEmptyUri(R.drawable.ic_launcher)
                        .showImageOnFail(R.drawable.ic_launcher)
                        .cacheOnDisk( true )
                        .cacheInMemory( false )
                        .build();
                /* Provide the URL to the ImageLoader to fill the ImageView. */
                ImageLoader.getInstance().displayImage( iconUrl, view, options );			
				
				/* The frame is given the card dimensions. */
				RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(cardWidth,cardHeight);
				// The same params object goes to the frame and to its image, so both are cardWidth
				// by cardHeight. A later change to it resizes both.
				boxLayout.setLayoutParams(frameParams);
				
				/* Set the image view to take up the entire bounding box for the card. */
				view.setLayoutParams(frameParams);
				
				/* Set the background of this frame */
				view.setBackgroundColor(getApplication().getResources().getColor(R.color.white));

				view.setBackgroundResource(R.drawable.card_cover_bg);
				
				/* Set the PX-amount of the border for this card. */
				view.setPadding(padding,padding,padding,padding);
				
				/* Add this child view to the frame. */
				boxLayout.addView(view);
				
				/* Finally add the child frame to the enclosing frame. */
	  			layout.addView(boxLayout);
                // Moves to the next icon index across the row.
                i++;
			}
		}
	}							
	
	/**
	 * Logs in via Facebook.
	 * @param v The view clicked.
	 */
	public void loginWithFacebook( View v ) {
		
    	/* Log in via Facebook with the needed read permissions. */
		LoginManager.getInstance().logInWithReadPermissions( this, Arrays.asList("email", "public_profile", "user_friends") );

		/* Register this login with the callback */
		LoginManager.getInstance().registerCallback( callbackManager, new LoginCallback(this) );
		
	}
	
	/**
	 * Opens the Facebook game request dialog, logging in
	 * via Facebook first if there is no access token.
	 * @param v The view clicked.
	 */
	public void showGameRequestDialog( View v ) {
		// Without an access token, this only starts the Facebook login and does not open the
		// dialog itself.
		if ( AccessToken.getCurrentAccessToken() != null ) {
			GameRequestContent content = AppUtils.buildGameRequest();
			gameRequestDialog.show(content);
		} else {
			loginWithFacebook(null);
		}
	}

	/* Passes the result on to the Facebook callback manager. */
	@Override
	public void onActivityResult( int requestCode , int resultCode , Intent data ) {
		super.onActivityResult(requestCode,resultCode,data);
		// Without this forwarding, the Facebook login and game request callbacks never receive
		// their results.
		callbackManager.onActivityResult(requestCode,resultCode,data);
	}
	
	
    @Override
    public void onResume() {
    	// The receiver is registered here and unregistered in onPause, so profile updates arrive
    	// only while this activity is in the foreground. LocalBroadcastManager does not keep
    	// broadcasts sent in between.
    	super.onResume();
    	/* Register the receiver for profile updates. */
    	LocalBroadcastManager.getInstance(this).registerReceiver(onProfileUpdateReceived, new IntentFilter("UpdateUserIdProfileRetriever"));
    }
    
    @Override
    public void onPause() {
    	super.onPause();
    	/* Unregister the receiver for profile updates. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onProfileUpdateReceived);
    }

    
    /**
     * Sets all labels and buttons to the already-unlocked state.
     */
    final void showUnlockedState() {
		// Hides every unlock prompt and button, so a pack shown as unlocked offers no purchase,
		// invite or login.
		statusLabel.setText( MatchApp.getAppContext().getResources().getString(R.string.unlocked) );
		statusLabel.setVisibility(View.VISIBLE);
		unlockFirstLabel.setVisibility(View.GONE);
		howToUnlockLabel.setVisibility(View.GONE);
		orLabel.setVisibility(View.GONE);
		findViewById( R.id.cmdBuyItNow ).setVisibility(View.GONE);
		findViewById( R.id.cmdInviteNewFriends ).setVisibility(View.GONE);
		findViewById( R.id.cmdFacebookLogin ).setVisibility(View.GONE);
    }
}
