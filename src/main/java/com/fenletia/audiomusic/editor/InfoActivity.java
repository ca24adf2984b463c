/*
 * Builds the app info screen. onCreate sets the version caption, underlines the feedback text and
 * gives each row a click handler that starts an external intent: store page, share chooser, email,
 * privacy page or back navigation. When AppFlags.TEST_MODE is set, it also shows the remove-ads
 * row and runs loadBannerAd with the first banner unit id. Its listener keeps a retry count on the
 * activity.
 */
package com.fenletia.audiomusic.editor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import com.google.android.gms.ads.AdListener;
import unnamed.AppFlags;
import unnamed.IntentHelper;

public class InfoActivity extends Activity {

	LinearLayout backLayout;
	TextView feedbackText;
	LinearLayout rateAppLayout, shareAppLayout, moreAppLayout, privacyPolicyLayout, removeAdsLayout;

	/**
	 * The count lives on the activity, not the listener, so it persists across the new listener
	 * that each recursive loadBannerAd call creates.
	 */
	private int adRetryCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_info);

		TextView tvInfoCaption = findViewById(R.id.tv_info_caption);
		// The caption reads as the app_info string followed by the name_version_code string in
		// parentheses.
		tvInfoCaption.setText(getResources().getString(R.string.app_info) + " (" + getResources().getString(R.string.name_version_code) + ")");

		backLayout = findViewById(R.id.layout_back_info);
		feedbackText = findViewById(R.id.tv_feedback);
		// The text is wrapped in <u> and parsed with Html.fromHtml to underline it.
		feedbackText.setText(Html.fromHtml("<u>" + getResources().getString(R.string.text_info_feedback) + "</u>"));

		rateAppLayout = findViewById(R.id.layout_rate_app);
		shareAppLayout = findViewById(R.id.layout_share_app);
		moreAppLayout = findViewById(R.id.layout_more_app);
		privacyPolicyLayout = findViewById(R.id.layout_privacy_policy);
		removeAdsLayout = findViewById(R.id.layout_remove_ads);

		removeAdsLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Any failure to open the store page is caught and logged, and the click then does
				// nothing.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.fenletia.audiomusic.editorpro")));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Only TEST_MODE changes the row's visibility here. Otherwise it keeps whatever visibility
		// the layout sets.
		if (AppFlags.TEST_MODE) {
			removeAdsLayout.setVisibility(View.VISIBLE);
		}

		rateAppLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String title = getResources().getString(R.string.title_mail);
				IntentHelper.sendEmail(InfoActivity.this, "feedback@mail.example", title);
			}
		});

		shareAppLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				// The shared link is built from the running package name, so it follows the
				// installed package.
				sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + InfoActivity.this.getPackageName());
				startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.common_share_with)));
			}
		});

		moreAppLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				IntentHelper.openMoreApps(InfoActivity.this);
			}
		});

		privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Uri dynamicLink = Uri.parse("https://policy.example/privacy");
				Intent intentDynamicLink = new Intent(Intent.ACTION_VIEW, dynamicLink);
				// Checking resolveActivity first means that with no app to open the link, the
				// click does nothing instead of throwing ActivityNotFoundException.
				if (intentDynamicLink.resolveActivity(InfoActivity.this.getPackageManager()) != null) {
					startActivity(intentDynamicLink);
				}
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InfoActivity.this.onBackPressed();
			}
		});

		feedbackText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_SENDTO with a mailto: URI limits the chooser to email apps. A device
				// without one throws ActivityNotFoundException, which is swallowed below.
				Intent Email = new Intent(Intent.ACTION_SENDTO);
				Email.setData(Uri.parse("mailto:feedback@mail.example"));
				Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.title_mail));
				try {
					startActivity(Intent.createChooser(Email, getResources().getString(R.string.rate_dislike)));
				} catch (ActivityNotFoundException activityNotFoundException) {
				}
			}
		});

		if (AppFlags.TEST_MODE) {
			loadBannerAd(getString(R.string.banner_bottom_0));
		}
	}

	private void loadBannerAd(String id) {
		if (AppFlags.TEST_MODE) {
			getContext();
			new AdListener(){
				// On failure, retry with the next banner unit (up to two more).
				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);

					// Traced: the first failure raises the count from 0 to 1 and loads
					// banner_bottom_1, and the second raises it to 2 and loads banner_bottom_2.
					// The third finds 2 not below 2, resets it to 0 and stops, so a later call
					// starts over.
					if (adRetryCount < 2) {
						adRetryCount++;
						if (adRetryCount == 1) {
							loadBannerAd(InfoActivity.this.getString(R.string.banner_bottom_1));
						} else if (adRetryCount == 2) {
							loadBannerAd(InfoActivity.this.getString(R.string.banner_bottom_2));
						}
					} else {
						adRetryCount = 0;
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// Success resets the count, so a failure on a later load starts again from the
					// second unit.
					adRetryCount = 0;
					initAdsLayout();
				}
			};
		}
	}

	private void initAdsLayout() {
		LinearLayout llAds = findViewById(R.id.ll_ads);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns the activity itself, so code inside anonymous listeners can reach the Context with
	 * getContext().
	 */
	public Context getContext() {
		return this;
	}
}
