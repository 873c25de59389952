/*
 * Start screen that shows a grid of promoted apps from a remote XML feed, a gift dialog with a
 * second feed, and a button that leads to Select_Shape_Image. When the device is online, onCreate
 * starts DownloadXML, which parses "item" elements on a background thread into nodelist, then
 * turns them into arr_tick on the UI thread and has Setdata bind a TickAdapter grid. The gift
 * button runs the same flow through Gift_Dialog, DownloadXMLGift, arr_tickgift and TickGiftAdapter
 * inside the dialog. The next button first passes the storage and camera permission checks, then
 * starts the next screen and shows an interstitial ad that reloads itself whenever it is closed.
 * Both adapters open a tapped entry's Applink, and they swap any entry that links to this app for
 * the seventh item of the first feed, which is kept in Global.
 */
package com.bramerel.mixer.photo.grid.mixer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import galdatia.ads.ExitHelpActivity;
import galdatia.ads.ImageLoader;
import galdatia.ads.ticktostart;

public class Click_to_Start extends Activity{
	Dialog dialog;
	/**
	 * Each finished download replaces these static lists. An adapter keeps the list it was built
	 * with, so Setdata and SetdataGift must build a new adapter after each replacement.
	 */
	public static ArrayList<ticktostart> arr_tick = new ArrayList<ticktostart>();
	public static ArrayList<ticktostart> arr_tickgift = new ArrayList<ticktostart>();
	GridView gridView;
	GridView gridViewgift;
	TickAdapter adapter;
	TickGiftAdapter adaptergift;
	/**
	 * Written by doInBackground on a worker thread and read by onPostExecute on the UI thread. It
	 * stays null when the fetch or parse fails.
	 */
	NodeList nodelist;
	NodeList nodelistgift;
	AdView mAdView;
	Button next;
	InterstitialAd mInterstitialAd;
	Animation animFadein;
	
	@SuppressLint("InflateParams") @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.click_to_start);
		
		mInterstitialAd = new InterstitialAd(Click_to_Start.this);
		mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));

		// Loading a new ad as soon as one is closed means the next showInterstitial call usually
		// finds an ad ready.
		mInterstitialAd.setAdListener(new AdListener() {
		    @Override
		    public void onAdClosed() {
		        requestNewInterstitial();
		    }
		});
		requestNewInterstitial();
		
		// Each adapter compares every entry's Applink against this value to find entries that
		// point back to this app.
		Global.appspackage="market://details?id="+getPackageName();
		
		// When offline, no download runs, so the promo grid is never inflated on this screen.
		if(Global.isNetworkConnected(Click_to_Start.this))
		{
			new DownloadXML().execute(Global.TicktostartURL);
		}
		
		next =(Button)findViewById(R.id.next);
		next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The && short-circuits. If storage is not granted, iscamera is not called, so the
				// camera prompt only appears on a later tap once storage is granted. Both checks
				// return false right after prompting, so the user has to tap again.
				if(isWrite() && iscamera())
				{
				startActivity(new Intent(Click_to_Start.this,Select_Shape_Image.class));
				showInterstitial();
				}
			}
		});
		findViewById(R.id.gift).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Gift_Dialog();
			}
		});
	}
	
	/**
	 * If no ad has loaded yet, nothing is shown on this tap. A load is started instead so a later
	 * tap can show one.
	 */
	private void showInterstitial() {
	    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
	        mInterstitialAd.show();
	    } else {
	        requestNewInterstitial();
	    }
	}

	/**
	 * Skipping the request while an ad is loaded keeps a ready ad from being replaced.
	 */
	private void requestNewInterstitial() {
	    if (!mInterstitialAd.isLoaded()) {
	        AdRequest adRequest = new AdRequest.Builder().build();
	        mInterstitialAd.loadAd(adRequest);
	    }
	}
	
	@Override
	protected void onRestart() {
	super.onRestart();
	}
	
	/**
	 * Inflates adview_layout into the adView container and binds the current arr_tick. Each call
	 * adds another inflated copy to that container.
	 */
	private void Setdata()
    {
		if(Global.isNetworkConnected(Click_to_Start.this)){
		RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(R.id.adView);
		View localView  = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adview_layout, null);
		localRelativeLayout.addView(localView);
			gridView = (GridView) localView.findViewById(R.id.gridView1);
			adapter = new TickAdapter(arr_tick, Click_to_Start.this);
	        gridView.setAdapter(adapter);
		}
    }
	
	@Override
	public void onBackPressed()
	{
		// When online, ExitHelpActivity starts in a fresh task and the old task is cleared.
		// Offline, the activity simply finishes.
		if(Global.isNetworkConnected(getApplicationContext())){
			Intent ExitHelp = new Intent(getApplicationContext(),ExitHelpActivity.class);
			ExitHelp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(ExitHelp);
			finish();
		}
		else
		finish();
    }
	
	/**
	 * Returns the text of the first child of the first sSTag element under eElement, so
	 * <name>Foo</name> gives "Foo". The tag must exist and have a child node, or the call throws.
	 */
	private static String getNode(String sTag, Element eElement)
    {
                NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
                Node nValue = nlList.item(0);
                return nValue.getNodeValue();
    }
	
	/**
	 * Reads the grid from the dialog that Gift_Dialog created. It is only reached through
	 * DownloadXMLGift, which Gift_Dialog starts, so dialog is set by then. It reassigns the shared
	 * gridView field.
	 */
	private void SetdataGift()
    {
		if(Global.isNetworkConnected(Click_to_Start.this)){
			gridView = (GridView) dialog.findViewById(R.id.left_drawer);
			adaptergift = new TickGiftAdapter(arr_tickgift, Click_to_Start.this);
	        gridView.setAdapter(adaptergift);
		}
    }
	
	/**
	 * Builds a new dialog on every tap. Because it is not cancelable, only btnno closes it. The
	 * download is started before show(), and its results fill the grid whenever they arrive.
	 */
	private void Gift_Dialog()
    {
		dialog = new Dialog(this,R.style.FullHeightDialog);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.adview_dialog_screen);
        
		Button btnno =(Button)dialog.findViewById(R.id.btnno);
		btnno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if(Global.isNetworkConnected(Click_to_Start.this))
		{
			new DownloadXMLGift().execute(Global.GIFT_URL);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Opps..Check Internet Connections !!", Toast.LENGTH_LONG).show();
		}
		
		 dialog.show();
    }
	
	/**
	 * Shown after a denial. "Later" only dismisses the dialog, while the other button opens this
	 * app's system settings page so the permission can be granted there.
	 */
	private void permission_Dialog()
	{
		final Dialog permission_Dialog = new Dialog(this,android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		permission_Dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		permission_Dialog.setContentView(R.layout.permission_dialog);
		permission_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		permission_Dialog.setCanceledOnTouchOutside(false);
		Button btn_later = (Button) permission_Dialog. findViewById(R.id.btn_later);
		Button btn_letdothis = (Button) permission_Dialog. findViewById(R.id.btn_letdothis);
		btn_later.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        permission_Dialog.dismiss();
		        }
		});
		btn_letdothis.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        permission_Dialog.dismiss();
		        Intent intent = new Intent();
		        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		        Uri uri = Uri.fromParts("package", getPackageName(), null);
		        intent.setData(uri);
		        startActivity(intent);
		        Toast.makeText(getApplicationContext(), "Please Give Permission First !!!", Toast.LENGTH_SHORT).show();
		        }
		});
		permission_Dialog.show();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// isWrite and iscamera both use request code 1, so requestCode does not tell them apart,
		// and only the first result is examined.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// an interrupted request delivers empty results
		if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			permission_Dialog();
		}
	}
	
	@SuppressLint("NewApi")
	public boolean isWrite() {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(Click_to_Start.this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                granted = false;
            }
        }
        return granted;
    }
	
	@SuppressLint("NewApi")
	public boolean iscamera() {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(Click_to_Start.this, new String[]{
                        Manifest.permission.CAMERA}, 1);
                granted = false;
            }
        }
        return granted;
    }
	
/**
 * Grid adapter for the main promo feed. It holds the list reference it is given, so it reflects
 * that list and not a later replacement of arr_tick.
 */
public class TickAdapter extends ArrayAdapter<ticktostart>{  
		
	 	private List<ticktostart> CntList = new ArrayList<ticktostart>();
	    public ImageLoader imageLoader; 
	    
		public TickAdapter(List<ticktostart> cntList, Context ctx) {
	         super(ctx,R.layout.adview_listitem, cntList);
	         this.CntList = cntList;
	         imageLoader = new ImageLoader(getApplicationContext());
	    }

		@Override
	    public int getCount(){
	          return(CntList.size());        
	    }  

		@Override
	    public ticktostart getItem(int position){
	          return(CntList.get(position));
	    }

		@Override
	    public long getItemId(int position){
	          // Item ids come from hashCode, so they are not tied to the list position.
	          return CntList.get(position).hashCode();
	    }

	    @Override
	    public View getView(final int position, View view, ViewGroup parent){
	          ticktostart c = null;
	          String name,iconlink,Applink = null;
	          View V = view;

	          try{
	                c = CntList.get(position);
	                name = c.name;
	                iconlink= c.iconlink;
	                Applink = c.Applink;
	                
	                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                V = li.inflate(R.layout.adview_listitem, null);
	                
	                TextView title= (TextView) V.findViewById(R.id.appname);
	                ImageView thumb_image=(ImageView)V.findViewById(R.id.appicon);
	                	                
	                // An entry that links to this app is shown with the name and icon taken from
	                // the seventh feed item.
	                if (Applink.equalsIgnoreCase(Global.appspackage)){
	                title.setText(Global.appsname);
	                imageLoader.DisplayImage(Global.appsicon, thumb_image);
	                }
	                else{
	                title.setText(name);
	        		imageLoader.DisplayImage(iconlink, thumb_image);
	                }
	                
	                // The tag lets the click listener get the entry back from the view that was
	                // tapped.
	                V.setTag(c);
	                
	                V.setOnClickListener(new View.OnClickListener() {
						
	                	@Override
	    				public void onClick(View v) {
	    					ticktostart clicked = (ticktostart) v.getTag();
	    					if(clicked.Applink.equalsIgnoreCase(Global.appspackage)){
	    							try{
	    								Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Global.appslink));
	    				   				startActivity(goToMarket);
	    								}
	    								catch (Exception e1) {
	    									try{
	    										String httpvalue=Global.appslink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
	    										Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(httpvalue));
	    										startActivity(goToMarket);
	    									}catch (Exception e) {
	    										Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
											}
	    								}
	    					}
	    					else{
	    							try{
	    								// The same fallback chain applies to any other entry,
	    								// using that entry's own Applink.
	    								Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(clicked.Applink));
	    				   				startActivity(goToMarket);
	    								}
	    								catch (Exception e1) {
	    									try{
	    										String httpvalue=clicked.Applink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
	    										Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(httpvalue));
	    										startActivity(goToMarket);
	    									}catch (Exception e) {
	    										Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
											}
	    								}
	    					}	    		
	    				}
	    			});
	    		} 

	          catch(Exception e){
	                System.out.println(e.toString());
	          }
	          return V;
	    }
	
	}
	
	/**
	 * Same row building and click handling as TickAdapter, but for the gift list, with icons
	 * loaded through Picasso instead of ImageLoader.
	 */
	public class TickGiftAdapter extends ArrayAdapter<ticktostart>{  
		
		private Context context;
		private List<ticktostart> Giftlist = new ArrayList<ticktostart>();
		private LayoutInflater.Filter ContactFilter;
	    private List<ticktostart> OrgContactList = new ArrayList<ticktostart>();

	    public ImageLoader imageLoader; 
	    
		public TickGiftAdapter(List<ticktostart> cntList, Context ctx) {
	         super(ctx,R.layout.adview_listitem, cntList);
	         this.Giftlist = cntList;
	         this.context=ctx;
	         this.OrgContactList=cntList;
	         imageLoader = new ImageLoader(getApplicationContext());
	    }

		@Override
	    public int getCount(){
	          return(Giftlist.size());        
	    }  

		@Override
	    public ticktostart getItem(int position){
	          return(Giftlist.get(position));
	    }

		@Override
	    public long getItemId(int position){
	          return Giftlist.get(position).hashCode();
	    }

		@SuppressLint("ViewHolder")
	    @Override
	    public View getView(final int position, View view, ViewGroup parent){
	          ticktostart c = null;
	          String name,iconlink,Applink = null;
	          View V = view;

	          try{
	                c = Giftlist.get(position);
	                name = c.name;
	                iconlink= c.iconlink;
	                Applink = c.Applink;
	                
	                LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                V = li.inflate(R.layout.adview_listitem, null);
	                
	                TextView title= (TextView) V.findViewById(R.id.appname);
	                ImageView thumb_image=(ImageView)V.findViewById(R.id.appicon);
	                	                
	                if (Applink.equalsIgnoreCase(Global.appspackage)){
	                title.setText(Global.appsname);
	                // Picasso fetches the icon asynchronously and places it into the ImageView
	                // when it arrives.
	                Picasso.with(getApplicationContext()).load(Global.appsicon).into(thumb_image);
	                }
	                else{
	                title.setText(name);
	                Picasso.with(getApplicationContext()).load(iconlink).into(thumb_image);
	                }
	                
	                V.setTag(c);
	                
	                V.setOnClickListener(new View.OnClickListener() {
						
	                	@Override
	    				public void onClick(View v) {
	    					ticktostart clicked = (ticktostart) v.getTag();
	    					if(clicked.Applink.equalsIgnoreCase(Global.appspackage)){
	    							try{
	    								Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(Global.appslink));
	    				   				startActivity(goToMarket);
	    								}
	    								catch (Exception e1) {
	    									try{
	    										String httpvalue=Global.appslink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
	    										Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(httpvalue));
	    										startActivity(goToMarket);
	    									}catch (Exception e) {
	    										Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
											}
	    								}
	    					}
	    					else{
	    							try{
	    								Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(clicked.Applink));
	    				   				startActivity(goToMarket);
	    								}
	    								catch (Exception e1) {
	    									try{
	    										String httpvalue=clicked.Applink.replace("market://details?id=", "https://play.google.com/store/apps/details?id=");
	    										Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(httpvalue));
	    										startActivity(goToMarket);
	    									}catch (Exception e) {
	    										Toast.makeText(getApplicationContext(), "Opps.. Something Wrong..!!!", Toast.LENGTH_LONG).show();
											}
	    								}
	    					}	    		
	    				}
	    			});
	    		} 

	          catch(Exception e){
	                System.out.println(e.toString());
	          }
	          return V;
	    }
	}
	
	/**
	 * Fetches and parses the main feed off the UI thread. onPostExecute then builds arr_tick and
	 * the grid on the UI thread, where views may be touched.
	 */
	private class DownloadXML extends AsyncTask<String, Void, Void>{

    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	}
    	
		protected Void doInBackground(String... Url){
		try{
		URL url = new URL(Url[0]);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// the feed is remote, so entity references are not expanded
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		// Try-with-resources closes the network stream even when parsing throws.
		try (InputStream in = url.openStream()) {
		Document doc = db.parse(new InputSource(in));
		doc.getDocumentElement().normalize();
		nodelist= doc.getElementsByTagName("item");
		}
		}
		catch (Exception e){
		Log.e("Error", e.getMessage());
		e.printStackTrace();
		}
		return null;
		}

		protected void onPostExecute(Void args){  
		// A null list means the fetch or parse failed, so the grid is left untouched.
		if(nodelist == null){
			return;
		}
		// A new list replaces the static one, so an adapter built earlier keeps the old list.
		arr_tick = new ArrayList<ticktostart>();
		for(int temp = 0; temp < nodelist.getLength(); temp++){
		Node nNode = nodelist.item(temp);
		ticktostart tickss = new ticktostart();
		Element eElement = (Element) nNode;
		tickss.id = getNode("id", eElement);
		tickss.name = getNode("name", eElement);
		tickss.Applink = getNode("Applink", eElement);
		tickss.iconlink = getNode("iconlink", eElement);
		// Index 6, the seventh item, becomes the substitute used for entries that link back to
		// this app. A feed with fewer than seven items leaves the Global values unchanged.
		if(temp==6){
			Global.appslink=tickss.Applink;
			Global.appsname=tickss.name;
			Global.appsicon=tickss.iconlink;
		}
		arr_tick.add(tickss);
        }
		// Binding happens only after arr_tick is fully built.
		Setdata();
		}
	}
	
	/**
	 * Same fetch-and-parse flow as DownloadXML, but for the gift feed. It sets no Global values
	 * and fills the grid inside the gift dialog.
	 */
	private class DownloadXMLGift extends AsyncTask<String, Void, Void>{

    	@Override
    	protected void onPreExecute()
    	{
    		super.onPreExecute();
    	}
    	
		protected Void doInBackground(String... Url){
		try{
		URL url = new URL(Url[0]);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// the feed is remote, so entity references are not expanded
		dbf.setExpandEntityReferences(false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		try (InputStream in = url.openStream()) {
		Document doc = db.parse(new InputSource(in));
		doc.getDocumentElement().normalize();
		nodelistgift= doc.getElementsByTagName("item");
		}
		}
		catch (Exception e){
		Log.e("Error", e.getMessage());
		e.printStackTrace();
		}
		return null;
		}

		protected void onPostExecute(Void args){  
		if(nodelistgift == null){
			return;
		}
		// Each gift download rebuilds the list from scratch, so reopening the dialog does not
		// append duplicate entries.
		arr_tickgift = new ArrayList<ticktostart>();
		for(int temp = 0; temp < nodelistgift.getLength(); temp++){
		Node nNode = nodelistgift.item(temp);
		ticktostart tickss = new ticktostart();
		Element eElement = (Element) nNode;
		tickss.id = getNode("id", eElement);
		tickss.name = getNode("name", eElement);
		tickss.Applink = getNode("Applink", eElement);
		tickss.iconlink = getNode("iconlink", eElement);
		arr_tickgift.add(tickss);
        }
		// Runs on the UI thread and binds the list to the dialog that was current when this
		// download finished.
		SetdataGift();
		}
	}
}
