package it.zalbelia.matchapp.activity;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import it.zalbelia.matchapp.AppUtils;
import it.zalbelia.matchapp.Constants;
import it.zalbelia.matchapp.GameListAdapter;
import it.zalbelia.matchapp.LetterSpacingTextView;
import it.zalbelia.matchapp.R;
import it.zalbelia.matchapp.net.ImagePacksRetriever;
import it.zalbelia.matchapp.types.ImagePack;

import java.util.ArrayList;

/**
 * Lists the image packs. clickAction from the extras (0 or 1) picks the title and is passed on to
 * the list adapter.
 */
public class ImagePacksActivity extends BaseActivity {

	/** The retrieved image packs. */
	ArrayList<ImagePack> imagePacks;
	
	/** The list adapter for the {@link #imagePacks} ListView. */
	GameListAdapter adapter;
	
	/** This activity's action when an image pack is selected. */
	int clickAction;
	
	/** The game ID passed to this activity. */
	Integer gameId;
	
    /** Listener for when an option is clicked. */
    private final AdapterView.OnItemClickListener itemClickListener = new ImagePackClickListener(this);
    
    /** Listener for when the image packs are retrieved. */
    private BroadcastReceiver onPacksReceived = new ImagePacksRetrievedReceiver(this);
    
    /** Listener for the result of setting an image pack. */
    private BroadcastReceiver onPackSetterReceived = new IconsetReceiver(this);
    
    /** Listener for when a new pack is unlocked. */
    private BroadcastReceiver onPackUnlocked = new ImagePackUnlockReceiver(this);
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_image_packs);
		
		super.setupToolbar();
		
        LetterSpacingTextView lblTitle = (LetterSpacingTextView)findViewById(R.id.lblTitle);
        Bundle bundle = getIntent().getExtras();
        clickAction = bundle.getInt("clickAction");
        // A missing gameId extra reads as 0, not null, because getInt returns a primitive that is
        // then boxed.
        gameId = bundle.getInt("gameId");
        // Any other clickAction value leaves the title set in the layout.
        switch( clickAction ) {
            case Constants.VIEW_MODE_GAMES:
            	lblTitle.setText(getApplication().getResources().getString(R.string.first_who_play_chooses_images));
                break;
            case Constants.VIEW_MODE_VIEWS:
            	lblTitle.setText(getApplication().getResources().getString(R.string.unlock_new_images));
                break;
        }
        
        /* Start retrieving the image packs. */
        new ImagePacksRetriever(null).execute(AppUtils.buildUrl(R.urls.getImagePacks));
        
	    /* Listening for image pack unlock messages. */
        AppUtils.reRegisterReceiver( onPackUnlocked, "ImagePackUnlocked" );

	}
	
    /**
     * On resuming the activity, we have to register our receivers again.
     */
    @Override
    public void onResume() {
    	// Pack list and setter results are received only while the activity is resumed. A result
    	// broadcast while it is paused is not delivered later.
    	super.onResume();
    	/* Register the receiver to handle the end of getting ImagePacks. */
    	LocalBroadcastManager.getInstance(this).registerReceiver(onPacksReceived, new IntentFilter("ImagePacksRetriever"));
    	/* Register the receiver to handle the result of setting the current ImagePack. */
    	LocalBroadcastManager.getInstance(this).registerReceiver(onPackSetterReceived, new IntentFilter("ImagePackSetter"));
    }
    
    /**
     * On pause, we need to unregister these receivers.
     */
    @Override
    public void onPause() {
    	super.onPause();
    	/* Unregister the receiver to handle getting ImagePacks. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onPacksReceived);
    	/* Unregister the receiver to handle the setting a new ImagePack. */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(onPackSetterReceived);
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
	    // onPackUnlocked is passed to AppUtils.reRegisterReceiver in onCreate and released only
	    // here, unlike the two receivers tied to onResume and onPause.
	    LocalBroadcastManager.getInstance(this).unregisterReceiver(onPackUnlocked);
    }
    
    /**
     * This is called after the list of {@link #imagePacks} is retrieved; it
     * sets ups the list and listener for this list.
     */
	public void setupList() {
		// Must run after imagePacks has been filled, since the adapter takes that list together
		// with clickAction.
		adapter = new GameListAdapter(this,R.layout.template_game_panel,imagePacks,clickAction);
		ListView list = (ListView)findViewById(R.id.lstImagePacks);
	    // Pauses image loading while the list scrolls or flings and resumes it when scrolling
	    // stops.
	    PauseOnScrollListener scrollListener = new PauseOnScrollListener( ImageLoader.getInstance(), true, true );		
		list.setOnScrollListener(scrollListener);
		list.setAdapter(adapter);
		list.setOnItemClickListener(itemClickListener);

		hideLoading();
	}
}
