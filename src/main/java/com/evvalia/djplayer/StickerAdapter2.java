/*
 * Builds the rows of the second list of playlist entries. Each row gets its album name, its
 * background drawable from selectImage and position tags on the row and its add-to-playlist icon.
 * The helper turns an album id into an album-art content URI.
 */
package com.evvalia.djplayer;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/***
 * 
 * 
 * Sticker adapter for player 2 view
 * to manage playlists with background
 * images for selected ones.
 * 
 *
 */

public class StickerAdapter2 extends ArrayAdapter<Integer> {
	Integer[] sticker_image = null;
    String[] albumName = null;
    Long[] artAddress = null;
    Integer[] selectImage; 
	int layoutResourceId;    
	Context context;
	
	
	TextView tv;
	
	public StickerAdapter2(Context context, int layoutResourceId, Long[] artAddress, String[] albumName, Integer[] data, Integer[] selectImage) {
	   // The number of rows follows the data array, while albumName and selectImage are indexed by
	   // the same position, so they must be at least as long.
	   super(context, layoutResourceId, data);
	   this.context = context;
	   sticker_image = data;
	   this.artAddress = artAddress;
		  this.layoutResourceId = layoutResourceId;
		  this.albumName = albumName;
		 this.selectImage = selectImage; 
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	   
		View v = convertView;
		// The inflater is looked up only when there is no recycled row to reuse.
		if (v == null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(layoutResourceId, null);
		}
		
		
		 TextView tv = (TextView)v.findViewById(R.id.textcheck2);
		 	
		 ImageView select = (ImageView)v.findViewById(R.id.addToPlaylist2_Icon);
		 
		 // Index or null-view failures are only printed, so a row can keep stale text; the
		 // background lookup below has no such guard.
		 try {
		      tv.setText(albumName[position]);
		      select.setTag(position);
		 }
		 catch(Exception e) {
			 e.printStackTrace();
		 }
		 
     	// selectImage holds drawable resource ids, one for each position.
     	v.setBackgroundResource(selectImage[position]);
		   
 		 // Handlers read this tag to map a tapped row back to its entry.
 		 v.setTag(position);

	    return v; 
	}
	
	 public Uri getImageUri(Long albm_id){
         Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
         // With album id 7 the result ends in /albumart/7.
         return ContentUris.withAppendedId(sArtworkUri, albm_id);
 } 
}
