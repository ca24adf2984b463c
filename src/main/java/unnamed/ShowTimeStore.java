/*
 * Records when three prompts were last shown and tells whether each is due again, each pair
 * keeping one timestamp in its own private SharedPreferences file. A save stores the given epoch
 * milliseconds, and the matching check compares them with the current clock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class ShowTimeStore {
	/**
	 * commit writes synchronously, so a check right after sees the new time.
	 */
	public static void saveGiftShowTime(Context context, long showTime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"GIFT_SHOW_TIME", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("GIFT_SHOW_TIME", showTime);
		editor.commit();
	}

	/**
	 * Due once more than 2 minutes (120000 ms) have passed; a never-saved time reads as 0, so the
	 * first check is due.
	 */
	public static boolean isGiftShowDue(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"GIFT_SHOW_TIME", Context.MODE_PRIVATE);

		long giftShowTime = sharedPreferences.getLong("GIFT_SHOW_TIME", 0);
		long lastShowTime = System.currentTimeMillis() - giftShowTime;

		if (lastShowTime > 2 * 60 * 1000)
			// old
			return true;
		else {
			return false;
		}
	}

	public static void saveOpenListShowTime(Context context, long showTime) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"OPL_SHOW_TIME", Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("OPL_SHOW_TIME", showTime);
		editor.commit();
	}

	/**
	 * Same rule with a 2-hour gap of 7200000 ms.
	 */
	public static boolean isOpenListShowDue(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"OPL_SHOW_TIME", Context.MODE_PRIVATE);

		long giftShowTime = sharedPreferences.getLong("OPL_SHOW_TIME", 0);
		long lastShowTime = System.currentTimeMillis() - giftShowTime;

		if ( lastShowTime> 2 * 60 * 60 * 1000)
			// old
			return true;
		else {
			return false;
		}
	}
	
		public static void saveDelShowTime(Context context, long showTime) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"DEL_SHOW_TIME", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putLong("DEL_SHOW_TIME", showTime);
			editor.commit();
		}

		/**
		 * Same rule with a 5-minute gap of 300000 ms; the test is strict, so exactly 300000 ms is
		 * not yet due.
		 */
		public static boolean isDelShowDue(Context context) {
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"DEL_SHOW_TIME", Context.MODE_PRIVATE);

			long giftShowTime = sharedPreferences.getLong("DEL_SHOW_TIME", 0);
			long lastShowTime = System.currentTimeMillis() - giftShowTime;

			if ( lastShowTime> 5 * 60 * 1000)
				// old
				return true;
			else {
				return false;
			}
		}

}
