/*
 * Binds Friend items to list rows and reuses recycled rows through a FriendViewHolder stored as a
 * view tag. Each row is a new LinearLayout that holds the inflated layout, which is why a recycled
 * convertView is cast back to LinearLayout. Besides filling in the text and the picture, getView
 * stores tags on the row: the friend's profile id and name, plus the numeric id and username for
 * friends that have a username. Whatever receives the row view can read these values without going
 * through the adapter.
 */
package it.zalbelia.matchapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import it.zalbelia.matchapp.types.Friend;

import java.util.List;

public class FriendAdapter extends ArrayAdapter<Friend>
{
	int layoutResId;
	/**
	 * A new instance is made per adapter, but the fade-in record it keeps is static and shared.
	 */
	FriendImageListener imageListener;

	public FriendAdapter(Context context, int layoutResId, List<Friend> friends) {
		super(context, layoutResId, friends);
		this.layoutResId = layoutResId;
		imageListener = new FriendImageListener();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		//viewHolder pattern speed up scrolling
		FriendViewHolder viewHolder;
		
		LinearLayout itemView;
		Friend item = getItem(position);
		if (convertView == null) {
			itemView = new LinearLayout(getContext());
			LayoutInflater vi;
			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// attachToRoot is true, so the inflated layout becomes the child of itemView and the
			// lookups below search inside it.
			vi.inflate(layoutResId, itemView, true);
			//instantiate the viewHolder...
			viewHolder = new FriendViewHolder(); 
			//...and populate it with children  
			viewHolder.usernameView = (LetterSpacingTextView) itemView.findViewById(R.id.lblGameStatus);
			viewHolder.profileImageView = (ImageView) itemView.findViewById(R.id.profile_pic);
			viewHolder.nameView = (LetterSpacingTextView) itemView.findViewById(R.id.lblOpponentName);
			viewHolder.inviteView = (LetterSpacingTextView) itemView.findViewById(R.id.lblElapsedTime);
			viewHolder.container = itemView.findViewById(R.id.linearLayoutGameTemplate);
			//save it for future reference
			viewHolder.position = position;
			itemView.setTag(R.string.holder, viewHolder);
			// Children can't take focus, so the list row itself keeps receiving focus and item
			// clicks.
			itemView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		} else {
			itemView = (LinearLayout) convertView;
			viewHolder = (FriendViewHolder) convertView.getTag(R.string.holder);
 		}
		
		// Clear the image of the recycled view
		viewHolder.profileImageView.setImageDrawable(null);
		
		AppUtils.displayRoundedImage(viewHolder.profileImageView, AppUtils.facebookPictureUrl(item.getIdProfile()));
		// getIdProfile() and getName() must be non-null here, because new String(null) throws.
		itemView.setTag(R.string.id_profile, new String(item.getIdProfile()));
		itemView.setTag(R.string.name, new String(item.getName()));

		// A non-null username gives a white background, text-coloured labels and a visible
		// username. Otherwise the row gets the other background, white text and a hidden username.
		if (item.getUsername() != null)
		{
			AppUtils.setBackgroundCompat(viewHolder.container, MatchApp.getAppContext().getResources().getDrawable(R.drawable.border_radius_white));	
			itemView.setTag(R.string.id, Integer.toString(item.getId()));
			itemView.setTag(R.string.username, new String(item.getUsername()));
			viewHolder.nameView.setText(item.getName());
			viewHolder.usernameView.setText(item.getUsername());
			viewHolder.inviteView.setText(MatchApp.getAppContext().getResources().getString(R.string.invite));
			viewHolder.nameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.text));
			viewHolder.usernameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.text));
			viewHolder.inviteView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.text));
			viewHolder.usernameView.setVisibility(View.VISIBLE);
		}
		else
		{
			// The username tag is cleared because a recycled row may still carry the previous
			// friend's username.
			itemView.setTag(R.string.username, null);
			AppUtils.setBackgroundCompat(viewHolder.container, MatchApp.getAppContext().getResources().getDrawable(R.drawable.border_radius_facebook));
			viewHolder.usernameView.setVisibility(View.GONE);
			viewHolder.nameView.setText(item.getName());
			viewHolder.inviteView.setText(MatchApp.getAppContext().getResources().getString(R.string.invite));
			viewHolder.nameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.white));
			viewHolder.usernameView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.white));
			viewHolder.inviteView.setTextColor(MatchApp.getAppContext().getResources().getColor(R.color.white));
		}
		
		return itemView;
	}	
	
}
