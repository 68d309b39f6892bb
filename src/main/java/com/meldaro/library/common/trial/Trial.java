/*
 * Tracks when a trial started and shows an expiry or warning dialog from the elapsed time. The
 * start date is kept in two places, the default shared preferences and a file under the external
 * storage data folder named after the package, and isOver reconciles them before measuring. Dates
 * are stored as text in the default locale's date-time format and parsed back with the same shared
 * formatter.
 */
package com.meldaro.library.common.trial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.meldaro.library.common.R;
import com.meldaro.library.common.markets.Market;
import com.meldaro.library.common.utils.Utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Trial {

	private static final long TRIAL_DAYS = 90;
	private static final long WARNING_DAYS = 14;
	private static final long TRIAL_MIN = 5L;
	private static final long WARNING_MIN = 1L;
	private static final DateFormat format = SimpleDateFormat.getDateTimeInstance();
	private static final String TAG_TRIAL_STARTED = "trial_started";

	public static boolean isOver(final Activity activity, String appNme, final Market m, final String fullPackage) {

		File file = new File(Environment.getExternalStorageDirectory() + File.separator + "data", activity.getPackageName() + ".dat");
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);

		String dateFromSP = sp.getString(TAG_TRIAL_STARTED, null);
		String dateFromExternalStorage = readDateFromFile(file);

		// First run: no date in either store, so the current time is written to both and no dialog
		// shows.
		if (TextUtils.isEmpty(dateFromSP) && TextUtils.isEmpty(dateFromExternalStorage)) {
			String date = getCurrentDate();
			writeDateToPreference(sp, date);
			writeDateToFile(file, date);
			return false;
		}

		String startDate;
		// Preference empty but file present: the file's date is copied back into the preference
		// and used.
		if (TextUtils.isEmpty(dateFromSP)) {
			writeDateToPreference(sp, dateFromExternalStorage);
			startDate = dateFromExternalStorage;
		} else {
			// When the preference has a date it wins; the file is rewritten if it is empty or
			// holds a different date.
			startDate = dateFromSP;
			if (TextUtils.isEmpty(dateFromExternalStorage)) {
				writeDateToFile(file, startDate);
			} else {
				if (!dateFromExternalStorage.equals(startDate)) {
					writeDateToFile(file, startDate);
				}
			}
		}

		// Milliseconds since the start; a date that fails to parse gives 0, which is below both
		// thresholds, so no dialog appears.
		long passedTime = getPassedTime(startDate);

		// TRIAL_DAYS is long, so the product is computed in long: 90 days is 7,776,000,000 ms,
		// beyond the int range.
		if (passedTime >= TRIAL_DAYS * 24 * 60 * 60 * 1000) {
			AlertDialog alertDialog =
					(new AlertDialog.Builder(activity))
							.setTitle(R.string.trial_dialog_header)
							.setMessage(R.string.trial_dialog_expired)
							.setPositiveButton(R.string.trial_dialog_buy_now_button, null)
							.setNegativeButton(R.string.trial_dialog_exit_button, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									activity.finish();
								}
							}).setCancelable(false).create();
			alertDialog.show();
			// The dialog has no buttons before show, so the listener is replaced here; this one
			// opens the store without dismissing, and the non-cancelable dialog stays until Exit
			// finishes the activity.
			alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.goToMarket(m.linkPrefix + fullPackage, m.webLinkPrefix + fullPackage, activity);
				}
			});
			return false;
		}
		else if (passedTime >= WARNING_DAYS * 24 * 60 * 60 * 1000) {
			Date start = null;
			try {
				start = format.parse(startDate);
			} catch (ParseException ignored) {}

			// If the stored text no longer parses, start is null and the generic about-to-expire
			// message is used instead of the dated one.
			AlertDialog alertDialog = (new AlertDialog.Builder(activity))
					.setTitle(R.string.trial_dialog_header)
					.setMessage(start == null
							? activity.getString(R.string.trial_dialog_about_to_expire)
							: String.format(activity.getString(R.string.trial_dialog_will_expire), DateFormat.getDateInstance().format(start)))
					.setPositiveButton(R.string.trial_dialog_buy_now_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							Utils.goToMarket(m.linkPrefix + fullPackage, m.webLinkPrefix + fullPackage, activity);
							arg0.dismiss();
						}
					}).setNegativeButton(R.string.trial_dialog_continue_button, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					}).setCancelable(false).create();
			alertDialog.show();
		}
		return false;
	}

	private static void writeDateToPreference(SharedPreferences sp, String date) {
		// apply writes to disk asynchronously; the in-memory value is visible at once.
		sp.edit().putString(TAG_TRIAL_STARTED, date).apply();
	}

	private static long getPassedTime(String startDate) {
		long s = 0;
		try {
			Date start = format.parse(startDate);
			s = Calendar.getInstance().getTimeInMillis() - start.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return s;
	}

	private static void writeDateToFile(File file, String dateStr) {
		// Creates the data folder if absent; write failures are ignored, leaving only the
		// preference copy.
		file.getParentFile().mkdirs();
		BufferedWriter br = null;
		try {
			br = new BufferedWriter(new FileWriter(file));
			br.write(dateStr);
		} catch (IOException ignored) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static String readDateFromFile(File file) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(file));
			// Only the first line is read; a missing file or read error gives null, and an empty
			// file also gives null from readLine.
			return br.readLine();
		} catch (IOException e) {
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static String getCurrentDate() {
		return format.format(Calendar.getInstance().getTime());
	}

}
