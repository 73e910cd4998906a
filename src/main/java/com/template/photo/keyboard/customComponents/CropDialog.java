/*
 * Shows a bitmap in a crop view locked to a 3:2 ratio and reports the result through static fields
 * on CustomizeActivity. onCreate builds the styled layout, loads the bitmap and clears cropDone.
 * The done button stores the cropped bitmap in croppedImage and sets cropDone to true, while
 * cancel and back set it to false, and each of the three dismisses the dialog.
 */
package com.template.photo.keyboard.customComponents;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.isseiaoki.simplecropview.CropImageView;
import com.template.photo.keyboard.R;
import com.template.photo.keyboard.activities.CustomizeActivity;

/*
  Dialog for picture manipulating
 */

public class CropDialog extends Dialog implements android.view.View.OnClickListener {
    /**Context */
    Context context;
    /**Crop UI element*/
    CropImageView cropView;
    /**Crop BitMap*/
    Bitmap bmp;
    /**Font used*/
    Typeface tf;
    /**UI elements*/
    Button doneBtn;
    Button cancelBtn;
    /**
     * The bitmap is only stored here; it is shown once onCreate runs.
     */
    public CropDialog(Context context,Bitmap bitmap) {
        super(context);
        this.context=context;
        this.bmp=bitmap;

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, and the transparent
        // window background replaces the default dialog frame.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.crop_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        tf=Typeface.createFromAsset(context.getAssets(), "arial.ttf");
        cropView =findViewById(R.id.crop_image_view);
        //set params for crop UI element
        cropView.setCustomRatio(3, 2);
        cropView.setBackgroundColor(context.getResources().getColor(R.color.crop_bg_color));
        cropView.setOverlayColor(context.getResources().getColor(R.color.crop_overlay_color));
        cropView.setFrameColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setHandleColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setGuideColor(context.getResources().getColor(R.color.crop_handle_guide_frame_color));
        cropView.setHandleSizeInDp(10);
        TextView cropTextView=findViewById(R.id.crop_text_view);
        cropTextView.setTypeface(tf);
        doneBtn=findViewById(R.id.done_crop_btn);
        doneBtn.setTypeface(tf);
        doneBtn.setOnClickListener(this);
        cancelBtn=findViewById(R.id.cancel_crop_btn);
        cancelBtn.setOnClickListener(this);
        cancelBtn.setTypeface(tf);

        cropView.setImageBitmap(bmp);
        // Reset so that a true left over from an earlier crop is not read as this dialog's result.
        CustomizeActivity.cropDone=false;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.done_crop_btn:
                //get cropped bitMap
                CustomizeActivity.croppedImage = cropView.getCroppedBitmap();
                CustomizeActivity.cropDone=true;
                dismiss();
                break;
            case R.id.cancel_crop_btn:
                CustomizeActivity.cropDone=false;
                dismiss();
                break;
        }

    }

    /*
     * Close on back
     */
    @Override
    public void onBackPressed() {
        // Back counts as cancel, so no image is stored.
        CustomizeActivity.cropDone=false;
        dismiss();
    }
}
