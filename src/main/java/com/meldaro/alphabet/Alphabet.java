/*
 * Shows the letters in a full-screen pager that opens at the position passed by the caller, and
 * hands the current position back as the result when the user presses back. While the activity is
 * in the foreground, an accelerometer shake listener jumps to a random letter. A flag shared with
 * a handler blocks further shakes until a delayed message clears it one second later.
 */
package com.meldaro.alphabet;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.viewpager.widget.ViewPager;

import com.meldaro.alphabet.components.AlphabetPagerAdapter;
import com.meldaro.alphabet.utils.LettersInfo;
import com.meldaro.alphabet.utils.ShakeEventListener;

import java.util.Random;

public class Alphabet extends Activity {

    /**
     * Serves both as the request code the caller starts this activity with and as the result code
     * passed to setResult.
     */
    public final static int START_WITH_CODE = 1;
    public final static String START_WITH_LABEL = "START_WITH";
    private ViewPager viewPager;
    private AlphabetPagerAdapter pagerAdapter;
	private static final int MESSAGE_SHAKED = 1;
	private static final long AFTER_SHAKE_PAUSE = 1000;
	private ShakeEventListener mSensorListener;
	private SensorManager mSensorManager;
	/**
	 * Set to false by a shake and set back to true by the delayed MESSAGE_SHAKED message, so
	 * shakes are handled at most about once per AFTER_SHAKE_PAUSE.
	 */
	private boolean canUpdate = true;
	/**
	 * Handles messages on the thread that created the activity, so the flag is always written on
	 * the main thread.
	 */
	private final Handler handler = new Handler() {
	@Override
		public void handleMessage(Message msg) {
			if (msg.what == MESSAGE_SHAKED) {
				canUpdate = true;
			}
			super.handleMessage(msg);
		}
	};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewPager = new ViewPager(this);
        int startWith = getInitialPosition();
        pagerAdapter = new AlphabetPagerAdapter(this, viewPager, startWith);
        // The adapter must be attached before setCurrentItem, otherwise the pager has no pages to
        // select.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(startWith);
        setContentView(viewPager);
        
        mSensorListener = new ShakeEventListener();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mSensorListener
				.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
					public void onShake() {
						// Example: a shake at 0 ms clears the flag and queues the message for 1000
						// ms, so a shake at 400 ms is ignored and one at 1200 ms is handled.
						if (canUpdate == true) {
							canUpdate = false;
							Message msg = new Message();
							msg.what = MESSAGE_SHAKED;
							handler.sendMessageDelayed(msg, AFTER_SHAKE_PAUSE);
							// Gives an index from 0 to LettersInfo.SIZE - 1, which has to be a
							// valid page position.
							int position = new Random().nextInt(LettersInfo.SIZE);
							// Passing false jumps straight to the page without a smooth scroll.
							viewPager.setCurrentItem(position, false);
				    		pagerAdapter.showArrows(position);
							pagerAdapter.playLetterInfo(position);
						}
					}
				});
    }

    /**
     * Returns 0 when the intent has no extras or the extras lack START_WITH_LABEL.
     */
    private int getInitialPosition() {
    	Bundle extras = getIntent().getExtras();
    	int startWith = 0;
    	if (extras != null) {
    		startWith = extras.getInt(START_WITH_LABEL, 0);
    	}
    	return startWith;
    }
    
    @Override
	public void onBackPressed() {
        pagerAdapter.release();
    	Intent intent = new Intent();
    	// The caller stores this position and passes it back next time, so the letters reopen
    	// where the user left off; the result is set before super.onBackPressed finishes the
    	// activity.
    	intent.putExtra(START_WITH_LABEL, viewPager.getCurrentItem());
    	setResult(START_WITH_CODE, intent);
    	super.onBackPressed();
	}
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Registering here and unregistering in onPause keeps the accelerometer active only while
    	// the activity is resumed.
    	mSensorManager.registerListener(mSensorListener,
    	          mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
    	          SensorManager.SENSOR_DELAY_UI);
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mSensorManager.unregisterListener(mSensorListener);
    }
    
}
