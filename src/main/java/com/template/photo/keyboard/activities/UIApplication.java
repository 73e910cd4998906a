/*
 * Prepares app-wide state once per process: it stores screen size figures in static fields,
 * registers ad test devices, starts the CMS library from string resources, loads settings and
 * configures the shared ImageLoader. Its static helpers serve the activities: isOnline checks
 * connectivity, while checkForNative and getNativeColor read switches and colors from Constants.
 * WIDTH and HEIGHT stay 0 until onCreate has run getScreenSizeInInches.
 */
package com.template.photo.keyboard.activities;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.kovacnicaCmsLibrary.CMSMain;
import com.kovacnicaCmsLibrary.helpers.CMSHelperFunctions;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.helpers.Constants;
import com.template.photo.keyboard.parsers.SettingsParser;

public class UIApplication extends Application {

	// ui size parameters
	public static float scale;
	/**
	 * Screen size in pixels from the default display; activities size rows and icons as fractions
	 * of WIDTH.
	 */
	public static float WIDTH;
	public static float HEIGHT;
	/**
	 * inches is the diagonal taken from the resource display metrics and drives scale;
	 * screenInches holds the value returned for the default display.
	 */
	public static double inches;
	public static double screenInches;

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first, so WIDTH, HEIGHT, scale and inches are set before any activity reads them.
		screenInches = UIApplication.getScreenSizeInInches(getApplicationContext());

		// FACEBOOK
		AdSettings.addTestDevice("a302a2748dcefebce1d62e1a840a4bca");
		AdSettings.addTestDevice("eca12d540a2116eb962fcc28091cbef5");
		AdSettings.addTestDevice("410280d2fe58bdb324d418d17bdab050");
		AdSettings.addTestDevice("537DB7B75D936D3B9309FC171CF732C6");
		AdSettings.addTestDevice("0EAB152358A5F1232120F3EFB1A0841E");
		AdSettings.addTestDevice("80608fe8c3da50845a0e08546055d102");
		AdSettings.addTestDevice("39563592f187877aa63ce28e45d6117b");
		AdSettings.addTestDevice("359746c9dfa1876653770890d5b0570b");
		AdSettings.addTestDevice("a9b19d8b7cfeec38285c70b0ea7c0cd8");
    AdSettings.addTestDevice("fbbc6bef1e400b99fdaf3d1c206f7dae");
    // Shows a long warning toast when the fbStartInterEmbed resource is still "0" and
    // CMSHelperFunctions.checkFromGooglePlay returns false.
    if(getString(R.string.fbStartInterEmbed).equalsIgnoreCase("0") && !CMSHelperFunctions.checkFromGooglePlay(this)) {
      Toast.makeText(this,Html.fromHtml("<big><b>CMS START INTERSTITIAL WARNING!</b></big>" +
          "<br /><br /> Niste uneli broj za fbStartInterEmbed koji se nalazi u " +
          "strings.xml ili dontranslate.xml !!!"),Toast.LENGTH_LONG).show();

    }
		//CMS
    CMSMain.startCMS(getString(R.string.CMSfromServer).equalsIgnoreCase("YES"),
        getString(R.string.fbStartInterEmbed),
        getString(R.string.appLovinStartInterEmbed),
        getString(R.string.crossPromotion).equalsIgnoreCase("YES"));

		// Any exception from SettingsParser is printed and startup continues.
		loadSettings();
		// ImageLoader must be initialised before NativeHolder calls displayImage.
		initImageLoader();
	}

	private void initImageLoader() {
		// Caches on disc, scales to the exact target size and decodes as RGB_565, two bytes per
		// pixel instead of four for ARGB_8888; the weak memory cache lets the garbage collector
		// reclaim bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheOnDisc(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(options).memoryCache(
				new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);
	}

	protected void loadSettings() {
		SettingsParser sp = new SettingsParser(getApplicationContext());
		try {
			sp.loadSettings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the diagonal in inches from the default display's metrics and, as side effects, sets
	 * inches, scale, WIDTH and HEIGHT. For 1080 by 1920 at 480 dpi the sides are 2.25 and 4
	 * inches, so the diagonal is about 4.59.
	 */
	public static double getScreenSizeInInches(Context con) {
		// taking screen size into account
		double tryInches = 0;
		// using window manager to calculate screen size
		WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		double wi = (double) width / (double) dens;
		double hi = (double) height / (double) dens;
		double x1 = Math.pow(wi, 2);
		double y1 = Math.pow(hi, 2);
		// using non deprecated formula again :)
		DisplayMetrics metrics = con.getResources().getDisplayMetrics();
		inches = Math.sqrt(metrics.widthPixels * metrics.widthPixels + metrics.heightPixels
				* metrics.heightPixels) / metrics.densityDpi;
		scale = metrics.density;
		// Enlarges the UI scale on big screens: density 2.0 becomes 4.0 above 9 inches and 3.0
		// above 6 inches.
		if(inches > 9) {
			scale = scale * 2;
		} else if(inches > 6) {
			scale = (float) (scale * 1.5);
		}
		// use scale variable to take full UI scale into account
		Display display = wm.getDefaultDisplay();
		WIDTH = display.getWidth();

		HEIGHT = display.getHeight();

		// return result from calculations above
		tryInches = Math.sqrt(x1 + y1);
		return tryInches;
	}

	/**
	 * True only when an active network exists and reports itself connected.
	 */
	public static boolean isOnline(Context con) {
				ConnectivityManager cm = (ConnectivityManager) con
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
	}

	/**
	 * A missing key counts as enabled; otherwise only the exact, case-sensitive value YES does.
	 */
	public static boolean checkForNative(String key) {
		return (Constants.getInstance().getValue(key) == null || Constants.getInstance().getValue(key).equals("YES"));
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installs MultiDex so that classes in secondary dex files load on platforms without
		// native multidex support.
		MultiDex.install(this);
	}

	/**
	 * Reads a hex color stored without the leading #, so FF0000 gives red; a missing or unparsable
	 * value leaves white.
	 */
	public static int getNativeColor(String key){
		int value = Color.WHITE;
		try{
			if(Constants.getInstance().getValue(key) != null){
				value = Color.parseColor("#"+Constants.getInstance().getValue(key));
			}
		}
		catch (Exception e){
		}
		return value;
	}
}
