/*
 * Runs the start screen: a splash is shown for five seconds or until tapped, and all keys are
 * swallowed while it is up. When the splash hides, the handler unblocks keys, counts launches in
 * preferences, offers a rating dialog on the fourth launch and starts a web icon download if
 * online. The buttons open the letter pager, a game picker that sends locked games to a purchase
 * dialog, and the settings screen. The flag toggles the language between "ru" and "en", saves it,
 * and re-reads the button texts. The last letter position returned by the pager is kept and passed
 * back on its next start.
 */
package com.meldaro.alphabet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meldaro.alphabet.games.Game0;
import com.meldaro.alphabet.games.Game1;
import com.meldaro.alphabet.games.Game2;
import com.meldaro.alphabet.other.Prefs;
import com.meldaro.library.common.markets.Market;
import com.meldaro.library.common.trial.Trial;
import com.meldaro.library.common.utils.BitmapUtils;
import com.meldaro.library.common.utils.Utils;
import com.meldaro.library.common.utils.WebUtils;

import java.util.Locale;

public class Main extends Activity {

    /**
     * The rating dialog appears when the stored launch count becomes equal to this value.
     */
    public static final int LAUNCH_COUNT_BEFORE_DIALOG = 4;
    private static final int STOPSPLASH = 0;
    private static final int SPLASH_DELAY = 5000;
    private TextView btn1;
    private TextView btn2;
	private ImageView btn3;
	private ImageView imageAlphabet;
	private ImageView imageGames;
	private ImageView flag;
    private LinearLayout splash;
    private Configuration config;
    /**
     * The letter position last returned by the pager; it is sent with each new start of the pager.
     */
    private int startWith;
    /**
     * Stays true until the splash is hidden, and while true onKeyDown consumes every key.
     */
    private boolean keysBlocked = true;
    private SharedPreferences settings;
    private static final String FULL_PACKAGE = "com.meldaro.alphabetfull";
    private boolean isRussian = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has an effect only when IS_TRIAL is true.
        updateTrial();
        settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A reference to the base context's live Configuration; updateLocale changes its locale in
        // place and then pushes it back through updateConfiguration.
        config = getBaseContext().getResources().getConfiguration();
        setContentView(R.layout.main);
        ImageView splashImage = (ImageView) findViewById(R.id.splashscreen_image);
        // The splash bitmap loaded here is recycled by splashHandler once the splash is hidden.
        splashImage.setImageBitmap(BitmapUtils.getBitmapUnscaled(this, R.drawable.splash_main));
        startWith = 0;
        splash = (LinearLayout) findViewById(R.id.splashscreen);
        // The views must be looked up before initListeners and setInitialLocale use them, and
        // settings must be assigned before setInitialLocale reads it.
        initElements();
        initListeners();
        setInitialLocale();
        hideSplashDelayed(SPLASH_DELAY);
    }

	/**
	 * Posts STOPSPLASH so that splashHandler hides the splash after the given delay; a delay of 0
	 * hides it on the next message loop pass.
	 */
	private void hideSplashDelayed(int delayedTime) {
		Message msg = new Message();
		msg.what = STOPSPLASH;
		splashHandler.sendMessageDelayed(msg, delayedTime);
	}

    private void initElements() {
        btn1 = (TextView) findViewById(R.id.button1);
        btn2 = (TextView) findViewById(R.id.button2);
        btn3 = (ImageView) findViewById(R.id.button3);
        imageAlphabet = (ImageView) findViewById(R.id.abc);
        imageGames = (ImageView) findViewById(R.id.game);
        flag = (ImageView) findViewById(R.id.flag);
    }

    private void initListeners() {
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLearnAlphabet();
            }
        });
        imageAlphabet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLearnAlphabet();
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGameSelectionDialog();
            }
        });
        imageGames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createGameSelectionDialog();
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Main.this, Prefs.class));
            }
        });
        flag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two languages; updateLocale then saves the choice, swaps the
                // flag image and refreshes the button texts.
                isRussian = !isRussian;
                updateLocale();
                if (WebUtils.isOnline(Main.this)) {
                    new GetWebIconTask().execute();
                }
            }
        });
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap hides the splash at once, in place of the pending delayed hide.
                splashHandler.removeMessages(STOPSPLASH);
                hideSplashDelayed(0);
            }
        });
    }

	/**
	 * Builds the game picker. The first entry launches Game2 without restriction, while the second
	 * and third launch Game0 and Game1 and require the full version. When IS_FULL is false, the
	 * backgrounds of the locked entries are dimmed to alpha 100 of 255.
	 */
	private void createGameSelectionDialog() {
		LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_select_game,
          (ViewGroup) findViewById(R.id.dialog_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        TextView game0Id = (TextView) layout.findViewById(R.id.dialog_game0);
        TextView game1Id = (TextView) layout.findViewById(R.id.dialog_game1);
        TextView game2Id = (TextView) layout.findViewById(R.id.dialog_game2);
        if (!AlphabetApplication.IS_FULL) {
            game1Id.getBackground().setAlpha(100);
            game2Id.getBackground().setAlpha(100);
        }
        addListeners(game0Id, alertDialog, Game2.class, false);
        addListeners(game1Id, alertDialog, Game0.class, true);
        addListeners(game2Id, alertDialog, Game1.class, true);
        // Any exception from show is swallowed, so a failure to show the picker leaves the screen
        // as it was and does not crash.
        try {
            alertDialog.show();
        } catch (Exception ignored) {
        }
	}

    /**
     * The picker is dismissed before either the purchase dialog is shown or the game activity is
     * started.
     */
    private void addListeners(TextView gameId, final AlertDialog alertDialog,
        final Class gameClazz, final boolean needFull) {
        gameId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                // Example: an entry created with needFull true, while IS_FULL is false, opens the
                // purchase dialog instead of the game.
                if (needFull && !AlphabetApplication.IS_FULL) {
                    showBuyFullAppDialog();
                } else {
                    startActivity(new Intent(Main.this, gameClazz));
                }
            }
        });
    }

    private void startLearnAlphabet() {
		Intent intent = new Intent(Main.this, Alphabet.class);
    	intent.putExtra(Alphabet.START_WITH_LABEL, startWith);
    	// The position the pager returns comes back in onActivityResult under this same request
    	// code.
    	startActivityForResult(intent, Alphabet.START_WITH_CODE);
	}
    
	/**
	 * Runs on the main thread; it acts only on STOPSPLASH, which comes either after the
	 * five-second delay or from a tap.
	 */
	private final Handler splashHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if (msg.what == STOPSPLASH) {
                keysBlocked = false;
                splash.setVisibility(View.GONE);
                // The splash image is recycled only after its container is set to GONE, so the
                // recycled bitmap is no longer drawn.
                BitmapUtils.recycle((ImageView) splash.findViewById(R.id.splashscreen_image));
                int launchNums = settings.getInt("launch_nums", 0);
                // The count is raised only while it is at or below 4. Example: a stored 3 becomes
                // 4 and shows the dialog, 4 becomes 5 with no dialog, and 5 or more is left
                // unchanged, so the dialog shows at most once.
                if (launchNums <= LAUNCH_COUNT_BEFORE_DIALOG) {
                    launchNums++;
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putInt("launch_nums", launchNums);
                    editor.commit();
                    if (launchNums == LAUNCH_COUNT_BEFORE_DIALOG) {
                        // BadTokenException is thrown when the activity window can no longer host
                        // a dialog, for example while it is finishing; the rating prompt is then
                        // skipped.
                        try {
                            showRateOurAppDialog();
                        } catch (WindowManager.BadTokenException ignored) {
                        }
                    }
                }
                if (WebUtils.isOnline(Main.this)) {
                	new GetWebIconTask().execute();
                }
        	}
            super.handleMessage(msg);
        }
    };

    /**
     * doInBackground runs off the main thread and first checks that the configured URL exists. It
     * returns the loaded drawable, or null when the URL does not exist, and the result goes to
     * onPostExecute on the main thread.
     */
    class GetWebIconTask extends AsyncTask<Void, Void, Drawable> {
    	@Override
    	protected Drawable doInBackground(Void... params) {
    		if (WebUtils.checkURLexistence(getString(R.string.web_icon_url))) {
    			return WebUtils.loadImageFromWeb(getString(R.string.web_icon_url));
    		} else {
    			return null;
    		}
    	}

        @Override
        protected void onPostExecute(Drawable drawable) {
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the key as handled, so back and every other key do nothing until
        // the splash hides.
        if (keysBlocked) {
            return true;
        }
        switch (keyCode) {
            // Back closes the app through closeApp, and the search key is consumed with no action.
            case KeyEvent.KEYCODE_BACK:
                closeApp();
                return true;
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case Alphabet.START_WITH_CODE:
                // data is null when the pager finished without a result intent; startWith then
                // keeps its earlier value.
                if (data != null) {
                    startWith = data.getIntExtra(Alphabet.START_WITH_LABEL, 0);
                }
                break;
        }
    }
	
	private void closeApp() {
		// Resets the remembered letter so the next start of the pager begins at position 0.
		startWith = 0;
		finish();
	}
	
	private void setInitialLocale() {
        // Uses the saved pref_locale, falling back to the system language. Example: with no saved
        // value and an "en" system, isRussian becomes false.
        isRussian = "ru".equals(settings.getString("pref_locale", Locale.getDefault().getLanguage()));
		updateLocale();
    }
	
	/**
	 * Writes the same "ru" or "en" value under two keys: the one named by key_app_language and
	 * pref_locale. AlphabetApplication reads pref_locale when the configuration changes.
	 */
	private void updateLocale() {
        //update preference
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        //save language to preferences
        editor.putString(getString(R.string.key_app_language), isRussian ? "ru" : "en").commit();
        //update locale
        Locale myLocale;
        if (isRussian) {
            myLocale = new Locale("ru");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_rus));
        } else {
            myLocale = new Locale("en");
            flag.setImageDrawable(getResources().getDrawable(R.drawable.flag_usa));
        }
        settings.edit().putString("pref_locale", isRussian ? "ru" : "en").commit();
        // Sets the JVM default locale and the resource configuration together, so getString
        // returns text in the new language.
        Locale.setDefault(myLocale);
        config.locale = myLocale;
        //update strings
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // Views inflated earlier keep the text they had, so the button labels are read again after
        // the resources have been updated.
        btn1.setText(getString(R.string.button1_text));
        btn2.setText(getString(R.string.button2_text));
    }
	
	private void showBuyFullAppDialog() {
		LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_buy_full,
          (ViewGroup) findViewById(R.id.dialog_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();
        
        TextView goToMarketId = (TextView) layout.findViewById(R.id.go_to_market);
        goToMarketId.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		alertDialog.dismiss();
        		// For the BLACKBERRY market the fixed full-version id is used; for any other
        		// market it is the full package name.
        		String app = (AlphabetApplication.MARKET == Market.BLACKBERRY) ?
                        AlphabetApplication.BLACKBERRY_LINK : FULL_PACKAGE;
				// Passes two targets, the market's link prefix plus the app id and the market's
				// alternative link plus the app id.
				Utils.goToMarket(AlphabetApplication.MARKET.linkPrefix + app,
                        AlphabetApplication.MARKET.alternativeLinkToAllApps + app, Main.this);
			}

		});
        alertDialog.show();
	}

    private void showRateOurAppDialog() {
        LayoutInflater inflater = getLayoutInflater();
        final View layout = inflater.inflate(R.layout.dialog_rate_our_app,
                (ViewGroup) findViewById(R.id.dialog_root));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final AlertDialog alertDialog = builder.create();

        TextView rateAppId = (TextView) layout.findViewById(R.id.go_to_market_for_app);
        TextView cancelId = (TextView) layout.findViewById(R.id.cancel_dialog);
        rateAppId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                Utils.goToMarket(AlphabetApplication.MARKET.linkPrefix + getPackage(),
                        AlphabetApplication.MARKET.webLinkPrefix + getPackage(), Main.this);
            }

            // For the BLACKBERRY market, returns the full or lite id depending on IS_FULL; for any
            // other market, returns this app's own package name.
            private String getPackage() {
                return (AlphabetApplication.MARKET == Market.BLACKBERRY) ?
                        (AlphabetApplication.IS_FULL ? AlphabetApplication.BLACKBERRY_LINK
                                : AlphabetApplication.BLACKBERRY_LINK_LITE) : getPackageName();
            }
        });
        cancelId.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void updateTrial() {
        if (AlphabetApplication.IS_TRIAL) {
            Trial.isOver(this, getString(R.string.app_name), AlphabetApplication.MARKET, FULL_PACKAGE);
        }
    }

}
