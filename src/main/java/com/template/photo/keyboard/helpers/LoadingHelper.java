/*
 * Drives a full-screen loading overlay inside a given container. The constructor finds the
 * progress bar and background image, then fills the background with a splash drawable scaled to
 * cover the screen, or with a translucent color. It then starts a five-second countdown that
 * advances the bar. Hiding starts either when the countdown ends or on an explicit hideLoading
 * call. The bar is animated to its maximum, the container fades out, and then it is set to GONE
 * and the bitmap recycled. isHiding keeps the countdown's finish from starting a second hide.
 */
package com.template.photo.keyboard.helpers;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.template.photo.keyboard.R;

public class LoadingHelper {

    public ProgressBar progressBar;
    public ImageView loadingBackGroundPreview;
    RelativeLayout loadingContainerR;
    /**
     * Progress in milliseconds, advanced by loadingTick per timer tick.
     */
    int pStatus = 0;
    /**
     * The progress bar's max is set to this value, so progress and time share units. With 20 ms
     * ticks that is about 250 steps.
     */
    int loadingDuration = 5000;
    int loadingTick = 20;
    CountDownTimer loadingTimer;
    /**
     * Filled with the display size in pixels by getScreenSize and shared by all instances.
     */
    public static float WIDTH, HEIGHT;

    /**
     * init must run first, because the image lookups below need mContext and
     * loadingBackGroundPreview. Drawables are tried in order: loading_splash, then android_v, then
     * a plain color.
     */
    public LoadingHelper(RelativeLayout _loadingContainerR) {
        init(_loadingContainerR);
        if (loadingBackGroundPreview != null) {
            if (mContext != null && mContext.getResources()
                    .getIdentifier(
                            "loading_splash",
                            "drawable",
                            mContext.getPackageName()) != 0) {
                loadResourceToImageView("loading_splash");
            } else if (mContext != null && mContext.getResources()
                    .getIdentifier(
                            "android_v",
                            "drawable",
                            mContext.getPackageName()) != 0) {
                loadResourceToImageView("android_v");
            } else {
                loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
            }
        }
        startAnimationOfProgress();
    }

    /**
     * Scales by the larger of the width and height ratios so the image covers the screen. For
     * example, a 1080x1920 screen and a 540x1200 bitmap give ratios 2.0 and 1.6. Using 2.0
     * produces 1080x2400, which fills the width and overflows the height. A bitmap that cannot be
     * decoded falls back to the color.
     */
    private void loadResourceToImageView(String resImgName) {
        bmp = BitmapFactory.decodeResource(mContext.getResources(),
                mContext.getResources()
                        .getIdentifier(resImgName,
                                "drawable",
                                mContext.getPackageName()));

        if (bmp != null) {
            getScreenSize(mContext);
            float scaleWidth = (WIDTH / bmp.getWidth());
            float scaleHeight = (HEIGHT / bmp
                    .getHeight());
            float mx = Math.max(scaleWidth, scaleHeight);
            bmp = Bitmap.createScaledBitmap(bmp,
                    (int) (bmp.getWidth() * mx),
                    (int) (bmp.getHeight() * mx),
                    true);
            loadingBackGroundPreview.setImageBitmap(bmp);
        } else {
            loadingBackGroundPreview.setBackgroundColor(Color.parseColor("#BE000000"));
        }
    }

    /**
     * With a null container every view and mContext stay null, so the constructor skips the image
     * and the progress animation.
     */
    private void init(RelativeLayout _loadingContainerR) {
        loadingContainerR = _loadingContainerR;
        if (loadingContainerR != null) {
            progressBar = loadingContainerR.findViewById(R.id.loadingProgressBar);
            loadingBackGroundPreview =
                    loadingContainerR.findViewById(R.id.loadingBackGroundPreview);
            mContext = loadingContainerR.getContext();
        }
    }

    Context mContext;

    private void startAnimationOfProgress() {
        // Without the bar or the container there is nothing to animate, so no timer starts and the
        // overlay stays until hideLoading.
        if (progressBar == null || loadingContainerR == null) {
            return;
        }
        progressBar.setMax(loadingDuration);

        // Swallow clicks so the content underneath stays untouched while loading
        loadingContainerR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        loadingTimer = new CountDownTimer(loadingDuration, loadingTick) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Counts ticks rather than elapsed time. The <= check keeps progress from
                // exceeding the bar's max.
                pStatus += loadingTick;
                if (pStatus <= loadingDuration) {
                    if (progressBar != null) {
                        progressBar.setProgress(pStatus);
                    }
                }
            }

            @Override
            public void onFinish() {
                // After an explicit hideLoading the timer is cancelled, and this flag also stops a
                // late finish from repeating the hide.
                if (!isHiding){
                    hideLoading();
                }
            }
        }.start();
    }
    boolean isHiding=false;
    /**
     * Sets the flag and cancels the timer before animating, so no later tick moves the bar
     * backward. The bar runs from its current value to max in 300 ms and then the container fades.
     * Without a bar the fade starts at once.
     */
    public void hideLoading() {
        isHiding=true;
        if (loadingTimer != null) {
            loadingTimer.cancel();
        }
        if (progressBar != null) {
            ValueAnimator animator = ValueAnimator.ofInt(progressBar.getProgress(), progressBar.getMax());
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    animateLoadingContainer();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int ani = (int) animation.getAnimatedValue();
                    progressBar.setProgress(ani);
                }
            });
            animator.start();
        } else {
            animateLoadingContainer();
        }
    }

    Bitmap bmp;

    /**
     * Fades alpha to 0 over 300 ms. End and cancel both call clearAll, so the container is removed
     * even if the fade is interrupted.
     */
    private void animateLoadingContainer() {
        if (loadingContainerR != null) {
            loadingContainerR.animate()
                    .alpha(0f)
                    .setDuration(300)
                    .setInterpolator(new LinearInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                            clearAll();
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    })
                    .start();
        }
    }

    private void clearAll() {
        // Drops the click-swallowing listener set in startAnimationOfProgress.
        loadingContainerR.setOnClickListener(null);
        loadingContainerR.setVisibility(View.GONE);
        if (bmp != null) {
            bmp.recycle();
            bmp = null;
        }
    }

    /**
     * Writes the default display's pixel size into the static WIDTH and HEIGHT, which every
     * instance shares.
     */
    public void getScreenSize(Context context) {
        WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        Display display = windowManager.getDefaultDisplay();

        WIDTH = display.getWidth();
        HEIGHT = display.getHeight();

    }
}
