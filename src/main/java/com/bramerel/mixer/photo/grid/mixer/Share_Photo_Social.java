package com.bramerel.mixer.photo.grid.mixer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

public class Share_Photo_Social extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_photo_social);
		
		// Any failure during ad setup is caught and ignored, so binding the views and listeners
		// below still happens.
		try{
		
			// mAdView is assigned only in this branch, so it stays null when offline; onPause,
			// onResume and onDestroy check for that.
			if(Global.isNetworkConnected(getApplicationContext()))
			{
				  mAdView = (AdView) findViewById(R.id.admob_banner);
							 
				mAdView.setVisibility(View.VISIBLE);
				
				// DEVICE_ID_EMULATOR registers emulators as test devices, so runs on an emulator
				// receive test ads.
				AdRequest adRequest = new AdRequest.Builder() .addTestDevice(AdRequest.DEVICE_ID_EMULATOR) .build();
						
				mAdView.loadAd(adRequest);
			}
			
		}
		catch (Exception e) 
		{	
			
		}
		
		// These lookups need the layout set by setContentView above; called earlier they would
		// find no views.
		relImg=(ImageView)findViewById(R.id.relImg);
		btn_whatsapp = (ImageView)findViewById(R.id.btn_whatsapp);
		btn_Fb =(ImageView)findViewById(R.id.btn_Fb);
		btn_instagram =(ImageView)findViewById(R.id.btn_instagram);
		btn_twitter =(ImageView)findViewById(R.id.btn_twitter);
		btn_other  =(ImageView)findViewById(R.id.btn_other);
		
		// The preview and every share use the same Global.share_bmp object; if it is null the
		// preview is empty and getImageUri throws inside each handler's try block, which ends at
		// that handler's toast.
		relImg.setImageBitmap(Global.share_bmp);
		
		btn_whatsapp.setOnClickListener(new OnClickListener() {
			
		
			public void onClick(View v) {
				
				  try
				  {
		               // Because the intent goes through createChooser, the user picks the
		               // receiving app; btn_whatsapp, btn_Fb, btn_twitter and btn_other build this
		               // same intent and differ only in the toast shown when both attempts fail.
		               Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		               sharingIntent.setType("image/*");
		     		   sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri (getApplicationContext(), Global.share_bmp));
		     		   // The caption is a dash, the app_name string, a newline and a store-listing
		     		   // link built from getPackageName(); for an app_name of "Mixer" the text
		     		   // begins "-Mixer" followed by a line break.
		     		   sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		     		   Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent, "Share image using"));
				   }
				   catch(Exception otherException )
				   {
					   try
					   {
		                   Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		                   sharingIntent.setType("*/*");
		                   sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri    (getApplicationContext(), Global.share_bmp));
		                   sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext().getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		                   Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent, "Share image using"));
					   }
					   catch(Exception e)
					   {
						   // Shown only after both attempts have thrown, whatever the cause.
						   Toast.makeText(Share_Photo_Social.this, "You don't have installed whatts app !!", Toast.LENGTH_LONG).show();
					   }
				   }
		}
	});
		
	
		btn_Fb.setOnClickListener(new OnClickListener() {
			
			public void onClick(View arg0) {
				
				 try
				 {
		               Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		               sharingIntent.setType("image/*");
		               sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.share_bmp));
		               sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		               Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,"Share image using"));
				  }
				  catch(Exception otherException )
				  {
					   try
					   {
		                  	Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		                   	sharingIntent.setType("*/*");
		                   	sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.share_bmp));
		                   	sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		                   	Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,"Share image using"));
		        	  } 
					  catch(Exception e)
					  {
		                  Toast.makeText(Share_Photo_Social.this, "You don't have installed facebook messenger !!", Toast.LENGTH_LONG).show();
					  }
				  }
				
			}
		});
		
		
		btn_instagram.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				  try
				  {
		               Intent share = new Intent(Intent.ACTION_SEND);
		               share.setType("image/*");
		               // setPackage sends the image to that app alone; when it is not installed,
		               // startActivity throws and the toast below says so.
		               share.setPackage("com.instagram.android");
		               share.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.share_bmp));
		               Share_Photo_Social.this.startActivity(share);
				   }
				   catch(Exception e)
				   {
					   Toast.makeText(Share_Photo_Social.this, "You don't have installed Instagram !!", Toast.LENGTH_LONG).show();
				   }
			}
		});
		
		
		btn_twitter.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				try
				{
		             
						Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		             	sharingIntent.setType("image/*");
		                sharingIntent.putExtra(Intent.EXTRA_STREAM,getImageUri(getApplicationContext(), Global.share_bmp));
		                sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		                Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,  "Share image using"));
				 
				  }
				  catch(Exception otherException )
				  {
					  try
					  {
		               Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		               sharingIntent.setType("*/*");
		               sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri    (getApplicationContext(), Global.share_bmp));
		               sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		               Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,  "Share image using"));
					  }
					  catch(Exception e)
					  {
						  Toast.makeText(Share_Photo_Social.this, "You don't have installed Twitter !!", Toast.LENGTH_LONG).show();
					  }
				  }
			}
		});
		
		
		btn_other.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				 try
				 {
		                Intent   sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		                sharingIntent.setType("image/*");
		                sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.share_bmp));
		                sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		                Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,"Share image using"));
				}
				catch(Exception e)
				{
				  try
				  {
				   	 Intent sharingIntent = new Intent(android.content .Intent.ACTION_SEND);
			         sharingIntent.setType("*/*");
			         sharingIntent.putExtra(Intent.EXTRA_STREAM, getImageUri(getApplicationContext(), Global.share_bmp));
		             sharingIntent.putExtra(Intent.EXTRA_TEXT, "-"+ getApplicationContext() .getResources().getString(R.string.app_name) + "\n" + "(https://play.google.com/store/apps/details?id=" + getPackageName() +")" );
		             Share_Photo_Social.this.startActivity(Intent.createChooser(sharingIntent,"Share image using"));
				  }
				  catch(Exception e2)
				  {
					  Toast.makeText(Share_Photo_Social.this, "Unable to share this image !!", Toast.LENGTH_LONG).show();
				  }
				}
			}
		});
		
		
	}
	
	
	/**
	 * Returns a content Uri for inImage by inserting it into the device's MediaStore image
	 * collection with the title "Title" and no description. Each call creates a new entry, so
	 * every tap leaves another copy in the gallery. insertImage returns null when the insert
	 * fails, and this method passes that result straight to Uri.parse.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) 
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
		return Uri.parse(path);
	}
	
	
	/**
	 * All six views come from the share_photo_social layout and are bound in onCreate before any
	 * listener can fire.
	 */
	ImageView relImg,btn_whatsapp,btn_Fb,btn_instagram,btn_twitter,btn_other;
	AdView mAdView;
			
			
	@Override
	protected void onDestroy() {

		// Releases the banner before the activity is torn down; System.gc below only asks the
		// runtime to collect and may do nothing.
		if (mAdView != null) {

			mAdView.destroy();
		}
	
		
		System.gc();
		super.onDestroy();
	}
	
	
	@Override
	public void onPause() {

		// Stops the banner's work while the activity is out of the foreground, before the
		// superclass pauses.
		if (mAdView != null) {

			mAdView.pause();
		}
		super.onPause();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();

		// Resumes the banner that onPause paused.
		if (mAdView != null) {

			mAdView.resume();
		}
	}
	
	
}
