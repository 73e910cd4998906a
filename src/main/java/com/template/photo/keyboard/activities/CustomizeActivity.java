/*
 * Lets the user pick, crop and save a photo as the keyboard background. A tap on the pick-photo
 * row starts GalleryActivity for a result, and the path it returns is decoded and shown in
 * CropDialog. When that dialog closes with cropDone set, the static croppedImage is written as a
 * PNG and its path is stored in the default shared preferences. The screen then finishes with
 * RESULT_OK. The two static fields are the only link between CropDialog and this screen, so the
 * dialog must set both before it is dismissed.
 */
package com.template.photo.keyboard.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.template.photo.keyboard.R;
import com.template.photo.keyboard.SharedPreferencesCompat;
import com.template.photo.keyboard.customComponents.CropDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Theme screen: a photo picked in GalleryActivity is cropped 3:2 in CropDialog and kept in the
 * files dir as the keyboard's background; its path is stored under KEYBOARD_BACKGROUND_PATH.
 */
public class CustomizeActivity extends MasterActivity {

	/**
	 * Matched in onActivityResult so that results from any other screen this activity starts are
	 * ignored.
	 */
	private static final int GALLERY_REQUEST_CODE = 10002;
	public static final String KEYBOARD_BACKGROUND_PATH = "keyboard_background_path";
	/** Written by CropDialog: the cropped photo, valid only while cropDone is true. */
	public static Bitmap croppedImage;
	/**
	 * Read only when the crop dialog is dismissed; false means the dialog closed without a crop
	 * and nothing is written.
	 */
	public static boolean cropDone = false;
	Typeface tf;
	View header;
	ImageView backButton;
	RelativeLayout pickPhoto;
	TextView pickPhotoText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customize);
		// MasterActivity.onBackPressed looks up this screen's back interstitial by this id.
		setBackButtonId(getString(R.string.OtherBack));
		tf = Typeface.createFromAsset(getAssets(), "arial.ttf");

		header = findViewById(R.id.header);
		backButton = header.findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through MasterActivity.onBackPressed, so a tap may show an interstitial
				// before the screen finishes.
				onBackPressed();
			}
		});

		pickPhotoText = findViewById(R.id.pick_photo_text);
		pickPhotoText.setTypeface(tf);
		pickPhoto = findViewById(R.id.pick_photo_layout);
		pickPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent galleryIntent = new Intent(CustomizeActivity.this, GalleryActivity.class);
				// The gallery answers in onActivityResult with the chosen file's path in the
				// selectedImagePath extra.
				startActivityForResult(galleryIntent, GALLERY_REQUEST_CODE);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, another request code or a null intent leaves the screen as it is.
		if (requestCode == GALLERY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			showCropDialog(data.getStringExtra("selectedImagePath"));
		}
	}

	/**
	 * Photos wider than the screen are scaled down to its width before cropping.
	 */
	private void showCropDialog(String path) {
		// decodeFile returns null for a null path or an undecodable file, and the next check turns
		// that into a toast.
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		if (bitmap == null) {
			Toast.makeText(this, R.string.photo_not_readable, Toast.LENGTH_SHORT).show();
			return;
		}
		// The height is scaled to keep the aspect ratio: with WIDTH 1080, a 2160x1440 photo
		// becomes 1080x720 (1440 * 1080 / 2160). A photo no wider than the screen keeps its size.
		if (bitmap.getWidth() > UIApplication.WIDTH) {
			bitmap = Bitmap.createScaledBitmap(bitmap, (int) UIApplication.WIDTH,
					(int) (bitmap.getHeight() * UIApplication.WIDTH / bitmap.getWidth()), true);
		}
		CropDialog cropDialog = new CropDialog(this, bitmap);
		cropDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Cancelling the dialog also dismisses it, so this check is what limits saving to
				// a finished crop.
				if (cropDone) {
					saveCroppedImage();
				}
			}
		});
		cropDialog.show();
	}

	private void saveCroppedImage() {
		// A fixed name, so each saved background replaces the previous file.
		File file = new File(getFilesDir(), "keyboard_background.png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect.
			croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, R.string.photo_not_saved, Toast.LENGTH_SHORT).show();
			// If the write fails, the preference keeps any earlier path and the screen stays open.
			return;
		}
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString(KEYBOARD_BACKGROUND_PATH, file.getAbsolutePath());
		// apply writes to disk in the background, but the new path is readable from the
		// preferences at once.
		SharedPreferencesCompat.apply(editor);
		// Tells the screen that started this one that a new background was saved.
		setResult(RESULT_OK);
		finish();
	}
}
