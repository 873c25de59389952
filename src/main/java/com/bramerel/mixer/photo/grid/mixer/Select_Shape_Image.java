/*
 * Lets the user fit a photo into one of eight shapes, tint the shape's frame, and hand the result
 * to the Sticker screen. A photo comes from the camera or the gallery, goes through one temporary
 * file into CropImage, and is decoded into Global.tmpbitmap, which makeMaskImage cuts to the
 * chosen shape. The shape index, frame colour and captured result are kept in the "clock_position"
 * preferences. Both setBackgroun_Color and makeMaskImage read maskview from there on every call,
 * so a shape button must commit it before redrawing. Banner and interstitial ads load alongside,
 * and the interstitial is requested again after it is closed.
 */
package com.bramerel.mixer.photo.grid.mixer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import galdatia.cropimage.CropImage;

import yuku.ambilwarna.AmbilWarnaDialog;

public class Select_Shape_Image extends Activity 
{
	/**
	 * The eight shape buttons, where imgShapeN stores maskview N-1 (0 to 7) before redrawing.
	 */
	private ImageView imgShape1,imgShape2,imgShape3,imgShape4,imgShape5,imgShape6,imgShape7,imgShape8;
	
    SharedPreferences sp_clock;
    private SharedPreferences.Editor editor;
	ImageView imageview,camara,gallery,themecolor;
	RelativeLayout mainbg;
	Bitmap bitmap = null;
	String path;
	Uri imageUri;
	public static final String TAG = "Act_Camera_Gallary";
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * The distinct request codes let onActivityResult tell camera, gallery and crop results apart.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    static Boolean for_reflection = false;
    View child_rel;
    /**
     * The single handoff file: the camera writes to it when storage is mounted, gallery picks are
     * copied into it, CropImage is given its path, and the cropped photo is decoded from it.
     */
    private File mFileTemp;
    InputStream localInputStream1 = null;
    TextView txt1;
    BitmapFactory.Options localOptions;
    Bitmap tmpbitmap;
    String bitmap_String;
    /**
     * shape_dwable_int is a field, so a maskview outside 0 to 7 leaves setBackgroun_Color with
     * whatever frame it picked last.
     */
    int startflag =0,shape_dwable_int;
    Boolean selectimgflg = false; 
    InterstitialAd mInterstitialAd;
    AdView mAdView;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shape_images); 
        
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
        // Reloading on close means the next showInterstitial call can find a fresh ad ready.
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
            	
            	requestNewInterstitial();
            }
        });
		// The banner is shown only with a network connection, and any failure here is swallowed so
		// the screen still opens without it.
		try {
		    if (Global.isNetworkConnected(getApplicationContext())) {
		    	
		    	mAdView = (AdView)findViewById(R.id.admob_banner);
		    	mAdView.setVisibility(View.VISIBLE);
		    	AdRequest adRequest = new AdRequest.Builder()
		    	.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)        // All emulators
		    	.build();
		    	mAdView.loadAd(adRequest);
		    }
		} catch (Exception e) {
		   
		}
		// requestNewInterstitial dereferences mInterstitialAd, so it must run after the ad object
		// is created above.
		requestNewInterstitial();
        // Picks external storage when mounted, otherwise app-private storage; takePicture makes
        // the same check to choose where the camera writes.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) 
        {
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } 
        else 
        {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }
     
     // The file "clock_position" holds my_photo, maskview, shapecolor, saveimage and shape_photo.
     sp_clock = getApplicationContext().getSharedPreferences("clock_position", MODE_PRIVATE);
     // One editor is shared by all listeners; commit() writes before returning, so the sp_clock
     // reads that follow see the new values.
     editor = sp_clock.edit();  
    
     RelativeLayout layout = (RelativeLayout)findViewById(R.id.mainLayout1);
     imgShape1 = (ImageView)findViewById(R.id.imgShape1);
     imgShape2= (ImageView)findViewById(R.id.imgShape2);
     imgShape3 = (ImageView)findViewById(R.id.imgShape3);
     imgShape4 = (ImageView)findViewById(R.id.imgShape4);
     imgShape5 = (ImageView)findViewById(R.id.imgShape5);
     imgShape6= (ImageView)findViewById(R.id.imgShape6);
     imgShape7 = (ImageView)findViewById(R.id.imgShape7);
     imgShape8 = (ImageView)findViewById(R.id.imgShape8);
     imageview = (ImageView)findViewById(R.id.imageView1);
     camara = (ImageView)findViewById(R.id.camara);
     gallery = (ImageView)findViewById(R.id.gallery);
     themecolor = (ImageView)findViewById(R.id.themecolor);
     txt1 = (TextView)findViewById(R.id.txt1);

     // "img1" is the default when no my_photo entry exists, and the check after the shape
     // listeners relies on that value.
     img1 = sp_clock.getString("my_photo", "img1");
     maskview=sp_clock.getInt("maskview", 0);
     layout.setOnClickListener(new View.OnClickListener() 
	    {
			@Override
			public void onClick(View v) 
			{
				 
                 // Capturing frameimg takes the masked photo together with its frame background as
                 // one bitmap.
                 child_rel = findViewById(R.id.frameimg);
			
    		     // The drawing cache must be on for getDrawingCache to return a bitmap; onRestart
    		     // turns it off again.
    		     child_rel.setDrawingCacheEnabled(true);  
    		     Global.shapebmp =  child_rel.getDrawingCache();
				 
			     // The captured image is stored as a string under shape_photo, for the screen
			     // started next to read.
			     String bitmap_String = Global.BitMapToString(Global.shapebmp);   
				 
			     editor.putString("shape_photo", bitmap_String);  
			     editor.commit();
			     
			     Toast.makeText(getApplicationContext(), "Touch to move your photo anywhere to set in screen", Toast.LENGTH_SHORT).show();
			     startActivity(new Intent(Select_Shape_Image.this , Sticker.class));
			     finish();
				 showInterstitial();
			} 
	    });
     
    
        // Each shape listener commits its index first, because setBackgroun_Color and
        // makeMaskImage read maskview from the preferences and not from the field.
        imgShape1.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				editor.putInt("maskview",0);
				editor.commit();
				
				img1 = sp_clock.getString("my_photo", "img1");
				// White is the frame colour when the user has never picked one.
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape2.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",1);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape3.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v) 
			{
				editor.putInt("maskview",2);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape4.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",3);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape5.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",4);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape6.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",5);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
      
        imgShape7.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",6);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
        imgShape8.setOnClickListener(new View.OnClickListener() 
        {
			
			@Override
			public void onClick(View v)
			{
				editor.putInt("maskview",7);
				editor.commit();
				img1 = sp_clock.getString("my_photo", "img1");
				setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
				makeMaskImage(imageview,Global.tmpbitmap);
			}
		});
     
        // Initial render of the saved shape and colour; a null Global.tmpbitmap is replaced by the
        // transparent drawable inside makeMaskImage.
        img1 = sp_clock.getString("my_photo", "img1");
        setBackgroun_Color(sp_clock.getInt("shapecolor", Color.WHITE));
		makeMaskImage(imageview,Global.tmpbitmap);
		
	    // Runs only when a my_photo value was saved, that is, when it differs from the "img1"
	    // default in any letter case.
	    if(!img1.equalsIgnoreCase("img1"))
	     {
	    	 
	    	 makeMaskImage(imageview,Global.tmpbitmap);
	     }
	    
	    camara.setOnClickListener(new View.OnClickListener() 
		{ 
			@Override 
			public void onClick(View v)
			{ 
				takePicture();
			} 
		});
         
		gallery.setOnClickListener(new View.OnClickListener()
		{ 
			@Override 
			public void onClick(View v)
			{ 
				openGallery();
			} 
		});
        // *******************themecolor**************************//
  
		 themecolor.setOnClickListener(new View.OnClickListener() 
		    {

			   @Override
			public void onClick(View v) {
				
				
				// The picker always opens at green, not at the saved shapecolor.
				AmbilWarnaDialog dialog = new AmbilWarnaDialog(Select_Shape_Image.this, Color.GREEN,new AmbilWarnaDialog.OnAmbilWarnaListener() {
					
				
					@Override
					public void onCancel(AmbilWarnaDialog dialog) {
						
					}

					@Override
					public void onOk(AmbilWarnaDialog dialog, int selColor) {
						// The colour is applied first and then saved, so later shape changes reuse
						// it through the shapecolor read.
						setBackgroun_Color(selColor);
						editor.putInt("shapecolor", selColor);
						editor.commit();
						showInterstitial();
					}
				});
				dialog.show();
			}
		});
        
		 if(Global.tmpbitmap != null)
		 {
			 makeMaskImage(imageview,Global.tmpbitmap); 
		 }
		
    }
    
	/**
	 * Tints the selected shape's frame with backcolor and sets it as txt1's background. Any
	 * exception during decoding or drawing is printed and the background is left unchanged.
	 */
	private void setBackgroun_Color(int backcolor) {
    	// Multiply 0 and add backcolor: every pixel's RGB becomes backcolor and its alpha is kept.
    	// The frame's outline is tinted a flat colour.
    	LightingColorFilter filter = new LightingColorFilter(0, backcolor);
		Paint paint = new Paint();
		paint.setColorFilter(filter);
    	try{
        	
          
            
    		// Index 0 to 7 maps to frame to frame8, the same frames makeMaskImage pairs with each
    		// mask.
    		int shape_number=sp_clock.getInt("maskview", 0);
            
            if(shape_number==0)
            {
                shape_dwable_int=R.drawable.frame ;
                
            }
            else if(shape_number==1)
            {
            	shape_dwable_int=R.drawable.frame2 ;
              
               
            }
            else if(shape_number==2)
            {
            	shape_dwable_int=R.drawable.frame3 ;
                
                 
            }
            
            else if(shape_number==3)
            {
            	shape_dwable_int=R.drawable.frame4 ;
                
                
            }
            else if(shape_number==4)
            {
            	shape_dwable_int=R.drawable.frame5 ;
              
                 
            }
            
            else if(shape_number==5)
            {
            	shape_dwable_int=R.drawable.frame6 ;
             
                 
            }
            else if(shape_number==6)
            {
            	shape_dwable_int=R.drawable.frame7;
                
            } 
            else if(shape_number==7)
            {
            	shape_dwable_int=R.drawable.frame8;
                
            }
            // decodeResource may return an immutable bitmap; a Canvas needs a mutable one, hence
            // the ARGB_8888 copy.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), shape_dwable_int).copy(Bitmap.Config.ARGB_8888, true);
           
            Canvas canvas = new Canvas(bmp);
            // Drawing the bitmap onto itself through the filtered paint overwrites its colours in
            // place with the tint.
            canvas.drawBitmap(bmp, 0.0F, 0.0F, paint);
            txt1.setBackgroundDrawable( new BitmapDrawable(bmp) );
       
        }
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
 	}
 	
    
	@SuppressWarnings("unused")
	public Bitmap getRoundedShape(Bitmap scaleBitmapImage) {
		Bitmap targetBitmap = null;
		try {
			int targetWidth = getResources().getDisplayMetrics().widthPixels/2;
			int targetHeight = getResources().getDisplayMetrics().heightPixels/2;
			
			targetBitmap = Bitmap.createBitmap(targetWidth,
					targetHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(targetBitmap);
			Path path = new Path();
			
				path.addCircle(((float) targetWidth - 1) / 2,
						((float) targetHeight - 1) / 2,
						(Math.min(((float) targetWidth), ((float) targetHeight)) / 2),
						Path.Direction.CCW);
			canvas.clipPath(path);
			canvas.drawBitmap(scaleBitmapImage, new Rect(0, 0, scaleBitmapImage.getWidth(),
					scaleBitmapImage.getHeight()), new Rect(0, 0, targetWidth,
					targetHeight), null); 
		} 
		catch (Exception e) {
 
		}
		return targetBitmap;
		 
	}
    
    
    /**
     * Looks up the file path of a media URI from the first row of its DATA column.
     */
    public String getRealPathFromURI(Uri contentUri) 
    {

	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}
    private Bitmap decodeUri(Uri selectedImage) throws IOException{
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        // First pass reads only the dimensions; inJustDecodeBounds keeps pixels from being
        // allocated.
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            BitmapFactory.decodeStream(in, null, o);
        }
        // The new size we want to scale to
        final int REQUIRED_SIZE = 140;
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while(true){
            // Halves while both halves stay at least 140. For 1000x800: 500x400 gives scale 2,
            // then 250x200 gives scale 4, then 125 < 140 stops, so scale is 4.
            if(width_tmp / 2 < REQUIRED_SIZE
               || height_tmp / 2 < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        // A second stream is opened because the first was consumed by the bounds pass.
        try (InputStream in = getContentResolver().openInputStream(selectedImage)) {
            return BitmapFactory.decodeStream(in, null, o2);
        }
           }

    /**
     * Like getRealPathFromURI, but returns null when the query yields no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor == null) return null;
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }
    
    /**
     * Path-like marker read from my_photo; "img1" means nothing was saved.
     */
    private String img1;
    /**
     * Last shape index read from the preferences, 0 to 7 for the known shapes.
     */
    int maskview;
    /**
     * makeMaskImage reads saveimage from the preferences, defaulting to 0 or 1 depending on the
     * branch.
     */
    int saveimage = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() 
    {
    	if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();

        // Releases the bitmap's pixel memory once the activity is going away.
        if(bitmap!=null)
        {
            bitmap.recycle();
        }
        if(tmpbitmap!=null)
        {
        	bitmap.recycle();
        }
    }
	
	/** BitmapFactory returns null when the bytes are not a decodable image. */
	public static Bitmap decodeBase64(String input) 
	{
		// Base64.decode throws IllegalArgumentException on malformed input, so callers get an
		// exception rather than null in that case.
		byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}
	
	/**
	 * Decodes at half width and height (a quarter of the pixels) through a file descriptor.
	 * Returns null if the URI cannot be opened, and closes the descriptor whatever happens.
	 */
	public Bitmap readBitmap(Uri selectedImage)
	{
		Bitmap image = null;
		AssetFileDescriptor fileDescriptor = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		   opts.inSampleSize = 2;
		   try
		      {
			 fileDescriptor =
			getContentResolver().openAssetFileDescriptor(selectedImage, "r");
			 
		 image = BitmapFactory.
			 decodeFileDescriptor(fileDescriptor.getFileDescriptor(),
		     null, opts);
		      }
		      catch(FileNotFoundException e)
		      {
		 e.printStackTrace();
		      }
		      finally
		      {
		 try{
		 if(fileDescriptor != null)
		 fileDescriptor.close();
		 }catch (IOException e)
		 {
		 e.printStackTrace();
		 } 
		      }
			return image;
	} 

	/**
	 * Cuts the photo to the shape's mask and shows it with that shape's frame as the view
	 * background. The mask bitmap sets the output size, and the photo is stretched to it whatever
	 * its aspect ratio.
	 */
	@SuppressWarnings("deprecation")
	public void makeMaskImage(ImageView imageView, Bitmap bitmap) 
	{
	  
		int maskdrow;
		int maskframe;
		// With no photo yet, the transparent drawable is masked, so only the frame shows.
		if (bitmap == null)
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.trans);
		
		maskview=sp_clock.getInt("maskview", 0);
		saveimage = sp_clock.getInt("saveimage", 0);
       
      // Indexes 0 to 7 pick matching mask and frame pairs; any other value falls back to the first
      // pair.
      if(maskview==0)
      {
         maskdrow = R.drawable.mask_1;
         maskframe=R.drawable.frame;
         
      }
      else if(maskview==1)
      {
    	  maskdrow = R.drawable.mask_2;
    	  maskframe=R.drawable.frame2;
         
      }
      else if(maskview==2)
      {
    	  maskdrow = R.drawable.mask_3;
    	  maskframe=R.drawable.frame3;
         
      }
      
      else if(maskview==3)
      {
    	  maskdrow = R.drawable.mask_4;
    	  maskframe=R.drawable.frame4;
         
      }
      else if(maskview==4)
      {
    	  maskdrow = R.drawable.mask_5;
    	  maskframe=R.drawable.frame5;
         
      }
      
      else if(maskview==5)
      {
    	  maskdrow = R.drawable.mask_6;
    	  maskframe=R.drawable.frame6;
         
      }
      else if(maskview==6)
      {
    	  maskdrow = R.drawable.mask_7;
          maskframe=R.drawable.frame7;
            
      } 
      else if(maskview==7)
      {
    	  maskdrow = R.drawable.mask_8;
          maskframe=R.drawable.frame8;
            
      }
      else
      {
    	  maskdrow = R.drawable.mask_1;
    	  maskframe=R.drawable.frame;
      }
      
      Bitmap mask = BitmapFactory.decodeResource(getResources(), maskdrow);
		// The photo is resized to exactly the mask's size, without filtering, so the two line up
		// pixel for pixel.
		Bitmap workingBitmap = Bitmap.createScaledBitmap(bitmap,
				mask.getWidth(), mask.getHeight(), false);
		
		Bitmap bmpMaskedImage = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmpMaskedImage);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// DST_IN keeps the photo only where the mask is opaque and scales the photo's alpha by the
		// mask's alpha, giving the shape cut-out.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(workingBitmap, 0.0F, 0.0F, null);
		canvas.drawBitmap(mask, 0.0F, 0.0F, paint);
		// The photo is drawn first with no paint, so the mask acts on it; swapping the two draws
		// would leave only the mask.
		paint.setXfermode(null);
		
		// With no view given, falls back to imageView1 from the layout.
		if (imageView == null)
		{
			saveimage = sp_clock.getInt("saveimage", 1);
			ImageView images1 = (ImageView) findViewById(R.id.imageView1);
			images1.setImageBitmap(bmpMaskedImage);
			images1.setScaleType(ImageView.ScaleType.FIT_XY);
			images1.setBackgroundResource(maskframe);
			
		}
		else 
		{
			
			imageView.setImageBitmap(bmpMaskedImage);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// The frame goes in the background and the masked photo in the foreground, both
			// stretched to the view by FIT_XY.
			imageView.setBackgroundResource(maskframe);
		}

	}
	
	/**
	 * Renders a view into a new ARGB_8888 bitmap. A view not yet measured is measured and laid out
	 * at the origin first; otherwise its current size and bounds are used.
	 */
	public static Bitmap loadBitmapFromView(View v) {
		Bitmap bitmap;
		if (v.getMeasuredHeight() <= 0) 
		{
			v.measure(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			bitmap = Bitmap.createBitmap(v.getMeasuredWidth(),
					v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.layout(0, 0, v.getMeasuredWidth(),
					v.getMeasuredHeight());
			v.draw(c);
		} else {
			bitmap = Bitmap.createBitmap(v.getWidth(),
					v.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			v.layout(v.getLeft(), v.getTop(),
					v.getRight(), v.getBottom());
			v.draw(c);
		}

		return bitmap;
	}
 /**
  * Asks a camera app to write the full photo to the temp file, or to the internal content provider
  * when external storage is not mounted. If no camera app exists, the failure is only logged.
  */
 private void takePicture()
 {
 	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

 	try {
 		Uri mImageCaptureUri = null;
 		String state = Environment.getExternalStorageState();
 		if (Environment.MEDIA_MOUNTED.equals(state)) 
 		{
 			mImageCaptureUri = Uri.fromFile(mFileTemp);
 		}
 		else {

 			mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
 		}
 		intent.putExtra(MediaStore.EXTRA_OUTPUT,mImageCaptureUri);
 		intent.putExtra("return-data", true);
 		startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
 	} 
 	catch (ActivityNotFoundException e) 
 	{
 		Log.d(TAG, "cannot take picture", e);
 	}
 }
 
 /**
  * The picked image comes back as a URI in REQUEST_CODE_GALLERY, to be copied into the temp file.
  */
 private void openGallery() 
 {
 	Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
 	photoPickerIntent.setType("image/*");
 	startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);
 }

 /**
  * CropImage receives only the temp file's path, so the file must hold the photo before this is
  * called.
  */
 private void startCropImage() 
 {
 	Intent intent = new Intent(Select_Shape_Image.this, CropImage.class);
 	intent.putExtra("image-path", mFileTemp.getPath());
 	intent.putExtra("scale", true);
 	intent.putExtra("aspectX", 0);
 	intent.putExtra("aspectY", 0);
 	startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
 }

 
 
 /**
  * Routes results in this order: camera or gallery to crop, then crop to mask. A cancelled or
  * failed result returns before super is called.
  */
 @Override
 protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
 {
     if (resultCode != RESULT_OK)
     {
         return;
     }
     InputStream inputStream;
     FileOutputStream fileOutputStream;
     switch (requestCode) 
     {
         case REQUEST_CODE_TAKE_PICTURE : //start image cropper activity for pre-captured image
         {
        	 // The camera has already written to mFileTemp, so cropping can start straight away.
        	 startCropImage();
             break;
         }
         case REQUEST_CODE_GALLERY:       //start cropping activity for pre-acquired image saved on the device
         {
             try 
             {
                 // The picked content is copied into mFileTemp so CropImage can work on a plain
                 // file path; on error it is logged and no crop starts.
                 inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
                 fileOutputStream = new FileOutputStream(mFileTemp);
                 copyStream(inputStream, fileOutputStream);
                 fileOutputStream.close();
                 inputStream.close();
                 startCropImage();
             } 
             catch (Exception e) 
             {
                 Log.e(TAG, "Error while creating temp file", e); 
             }
             break;
         }
         
         case REQUEST_CODE_CROP_IMAGE:
         {
             String path = imageReturnedIntent.getStringExtra("image-path");
             // The extra is used only to check that a crop result came back; the bitmap itself is
             // read from mFileTemp.
             if (path == null) 
             {
                 return;
             }
             // Global.tmpbitmap is what later shape changes and the initial render mask, so the
             // new photo carries over to them.
             Global.tmpbitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
             makeMaskImage(imageview, Global.tmpbitmap);
             break;
         }
     }

     super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
 }

 /**
  * Copies in 1 KB chunks until read returns -1; both streams stay open and belong to the caller.
  */
 public static void copyStream(InputStream input, OutputStream output) throws IOException 
 {
     byte[] buffer = new byte[1024];
     int bytesRead = 0;
     while ((bytesRead = input.read(buffer)) != -1) 
     {
         output.write(buffer, 0, bytesRead);
     }
 }
 @Override
 protected void onRestart() 
 {
     super.onRestart();
     // Frees the drawing cache enabled when the result was captured, if a capture happened.
     if( child_rel!= null)
     {
         child_rel.setDrawingCacheEnabled(false);
     }
 } 
	@Override
     public void onPause() 
	{
     	// The banner is paused before the activity pauses and resumed after it resumes.
     	if (mAdView != null) {
            mAdView.pause();
        }
         super.onPause();
     }
	@Override
     public void onResume() 
	{
         super.onResume();
     	if (mAdView != null) {
            mAdView.resume();
        }
     }
     /**
      * When no ad is ready yet, a load is started instead, so a later call can show it.
      */
     private void showInterstitial() {
         if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
             mInterstitialAd.show();
         }
         else
         {
         	requestNewInterstitial();
         }
     }
     private void requestNewInterstitial() {
         // Skips the request when an ad is already loaded, so a ready ad is not replaced.
         if (!mInterstitialAd.isLoaded()) {
             AdRequest adRequest = new AdRequest.Builder()

                     .build();
             mInterstitialAd.loadAd(adRequest);
         }
     }
}
