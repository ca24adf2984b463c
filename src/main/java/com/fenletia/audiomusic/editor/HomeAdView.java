/*
 * Shows a native ad inside a LinearLayout. Construction inflates a layout found by resource name
 * and hides the ad root. It then builds a MatrixNativeAd over AdMob, FAN and DFP channels,
 * configured from CyneDor node flags and ids, and starts loading with this view as listener. When
 * an ad arrives, onAdLoaded fills the shared title, body and call-to-action views and adds fresh
 * media and icon views for that channel before making the root visible. A click reloads the ad,
 * and each later load clears the previous media, icon and choice views first.
 */
package com.fenletia.audiomusic.editor;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cpmatrix.Channel;
import app.cpmatrix.channel.admob.AdMobNativeAdMatrix;
import app.cpmatrix.channel.admob.AdMobNativeOptions;
import app.cpmatrix.channel.doubleclickforpublisher.DfpNativeAdMatrix;
import app.cpmatrix.channel.doubleclickforpublisher.DfpNativeOptions;
import app.cpmatrix.channel.fan.FANNativeAdMatrix;
import app.cpmatrix.channel.fan.FANNativeOptions;
import app.cpmatrix.nativead.GenericNativeAd;
import app.cpmatrix.nativead.MatrixNativeAd;
import app.cpmatrix.nativead.MatrixNativeAdListener;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.cynedor.app.CyneDorApp;
import com.cynedor.app.CyneDorNode;

import java.util.ArrayList;
import java.util.List;

public class HomeAdView extends LinearLayout implements MatrixNativeAdListener {

	private LinearLayout mLayoutIcon, mLayoutAdChoice, mLayoutContentAd, mLayoutRootAd;
	private TextView mNativeTitle, mNativeBody;
	private Button mNativeCTA;
	private MatrixNativeAd matrixNativeAd;

	private int mScreenWidth;

	private LinearLayout mLayoutMediaView;

	/**
	 * The field initializer runs before any constructor body, so the node is ready when initView
	 * calls preloadAd.
	 */
	CyneDorNode cyneDorNode1 = CyneDorApp.get().getNode1();;

	public HomeAdView(Context context) {
		super(context);

		initView();
	}

	public HomeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);

		initView();
	}

	public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView();
	}

	public HomeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		initView();
	}

	private void initView() {

		// If reading the display fails, mScreenWidth stays 0, and the media area below is then
		// given a height of 0.
		try {
			DisplayMetrics displaymetrics = new DisplayMetrics();
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displaymetrics);
			mScreenWidth = displaymetrics.widthPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// With this view passed as root, the layout is attached here and the returned view is
			// this view itself. An unknown layout name resolves to 0, inflating it throws, and the
			// catch below hides the whole view.
			View view = inflate(getContext(), getResources().getIdentifier("fb_ad_view", "layout", getContext().getPackageName()), this);
			mLayoutIcon = view.findViewById(getId("native_ad_icon"));

			mNativeTitle = view.findViewById(getId("native_ad_title"));
			mNativeBody = view.findViewById(getId("native_ad_body"));
			mNativeCTA = view.findViewById(getId("native_cta"));
			mLayoutAdChoice = view.findViewById(getId("native_adchoice_view"));
			mLayoutContentAd = view.findViewById(getId("layout_content_ad"));
			mLayoutRootAd = view.findViewById(getId("root_ad_view"));
			mLayoutMediaView = view.findViewById(getId("native_layout_media"));

			if (mLayoutMediaView != null) {
				// This gives a 16:9 height with integer division done first: a width of 1080 gives
				// 1080 / 16 = 67, then 67 * 9 = 603 pixels.
				mLayoutMediaView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (mScreenWidth / 16) * 9));
				mLayoutMediaView.requestLayout();
			}

			// The root stays hidden until onAdLoaded succeeds, so a failed or slow load leaves no
			// empty frame on screen.
			mLayoutRootAd.setVisibility(GONE);

			// preloadAd must run after every view lookup, because the listener callbacks write
			// into those fields.
			preloadAd();

		} catch (Exception e) {
			e.printStackTrace();
			setVisibility(GONE);
		}
	}

	private void preloadAd() {

		// The node2 flag "extra_nt_home_live" switches the whole matrix. The node1 "_live" flags
		// switch each channel on its own, and every flag defaults to true.
		CyneDorNode cyneDorNode2 = CyneDorApp.getNode(getContext(), "node2");
		String amId = cyneDorNode1.getEString("gad_nt_home");
		String fanId = cyneDorNode1.getEString("fan_nt_home");

		matrixNativeAd = new MatrixNativeAd.Builder(getContext())
				.setEnabled(cyneDorNode2.getBool("extra_nt_home_live", true))
				.setAdMobOptions(
						new AdMobNativeOptions.Builder()
								.setAdUnitId(TextUtils.isEmpty(amId) ? "ca-app-pub-0000000000000000/0000000000" : amId)
								.setEnabled(cyneDorNode1.getBool("gad_nt_home_live", true))
								.build()
				)
				.setFANOptions(
						new FANNativeOptions.Builder()
								.setAdUnitId(TextUtils.isEmpty(fanId) ? "" : fanId)
								.setEnabled(cyneDorNode1.getBool("fan_nt_home_live", true))
								.build()
				)
				.setDfpOptions(
						new DfpNativeOptions.Builder()
								.setAdUnitId(cyneDorNode1.getString("dfp_nt_home", ""))
								.setEnabled(cyneDorNode1.getBool("dfp_nt_home_live", true))
								.build()
				)
				.setAdPriority(cyneDorNode1.getString("netPriority", "gad,fan,dfp"))
				.setListener(this)
				.build();

		matrixNativeAd.load();
	}

	/**
	 * Ids are looked up by name at runtime in the app's own package, to match the layout that was
	 * inflated by name.
	 */
	private int getId(String id) {
		return getResources().getIdentifier(id, "id", getContext().getPackageName());
	}

	public void onAdImpression(GenericNativeAd genericNativeAd) {

	}

	public void onAdClicked(GenericNativeAd genericNativeAd) {
		// After a click, reloading requests a new ad, which replaces the clicked one when
		// onAdLoaded runs again.
		matrixNativeAd.reload();
	}

	@Override
	public void onAdLoaded(GenericNativeAd genericNativeAd) {
		// Only the GAD, DFP and FAN channels are rendered. A load from any other channel changes
		// nothing.
		switch (genericNativeAd.getChannel()) {
			case GAD:
			case DFP:
				Channel channel = genericNativeAd.getChannel();
				Log.i("NativeAdsView", "Chanel: " + channel);
				try {
					// GAD and DFP both give a UnifiedNativeAd, so one rendering path serves both,
					// and the cast is chosen by channel.
					UnifiedNativeAd adMobNativeAd = channel == Channel.GAD ? ((AdMobNativeAdMatrix) genericNativeAd).getNativeAd() : ((DfpNativeAdMatrix) genericNativeAd).getNativeAd();
					// Clearing first keeps views from earlier loads from piling up. Emptying
					// mLayoutRootAd also drops the previous UnifiedNativeAdView, which held
					// mLayoutContentAd.
					mLayoutMediaView.removeAllViews();
					mLayoutIcon.removeAllViews();
					mLayoutAdChoice.removeAllViews();
					mLayoutRootAd.removeAllViews();

					mNativeTitle.setText(adMobNativeAd.getHeadline());
					mNativeBody.setText(adMobNativeAd.getBody());
					mNativeCTA.setText(adMobNativeAd.getCallToAction());

					UnifiedNativeAdView adView = new UnifiedNativeAdView(getContext());
					adView.setLayoutParams(new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

					//******Media view******
					com.google.android.gms.ads.formats.MediaView mediaView = new com.google.android.gms.ads.formats.MediaView(getContext());
					mLayoutMediaView.addView(mediaView, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

					ImageView imageViewIcon = new ImageView(getContext());
					mLayoutIcon.addView(imageViewIcon, new LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

					com.google.android.gms.ads.formats.NativeAd.Image icon = adMobNativeAd.getIcon();
					if (icon != null && icon.getDrawable() != null) {
						imageViewIcon.setImageDrawable(icon.getDrawable());
					}

					// Asset views are registered before setNativeAd, so the ad is bound to views
					// that are already known.
					adView.setHeadlineView(mNativeTitle);
					adView.setMediaView(mediaView);
					adView.setCallToActionView(mNativeCTA);
					adView.setBodyView(mNativeBody);
					adView.setIconView(imageViewIcon);
					adView.setNativeAd(adMobNativeAd);

					// A view can have only one parent. mLayoutContentAd first sits in the inflated
					// layout and later in the previous adView, so it must be detached before it is
					// added here, or addView throws.
					ViewGroup parent = (ViewGroup) mLayoutContentAd.getParent();
					if (parent != null) {
						parent.removeView(mLayoutContentAd);
					}
					adView.addView(mLayoutContentAd);
					mLayoutRootAd.addView(adView);
					// The view itself is made visible as well as the root, which undoes a GONE set
					// on this view elsewhere.
					setVisibility(VISIBLE);
					mLayoutRootAd.setVisibility(VISIBLE);
				}catch (Exception ex) {
					// A rendering failure is only logged, and the root keeps whatever visibility
					// it had before.
					ex.printStackTrace();
				}
				break;
			case FAN:
				try {
					NativeAd fanNativeAd = ((FANNativeAdMatrix) genericNativeAd).getNativeAd();

					// This branch leaves mLayoutRootAd's children in place. Content is rendered
					// directly into mLayoutContentAd wherever that view now sits.
					mLayoutMediaView.removeAllViews();
					mLayoutAdChoice.removeAllViews();
					mLayoutIcon.removeAllViews();

					AdOptionsView adOptionsView = new AdOptionsView(getContext(), fanNativeAd, null);
					// Index 0 puts the ad-options control first in its container.
					mLayoutAdChoice.addView(adOptionsView, 0);

					mNativeTitle.setText(fanNativeAd.getAdvertiserName());
					mNativeCTA.setText(fanNativeAd.getAdCallToAction());
					mNativeBody.setText(fanNativeAd.getAdBodyText());

					List<View> clickableViews = new ArrayList<>();
					clickableViews.add(mNativeTitle);
					clickableViews.add(mNativeCTA);
					clickableViews.add(mNativeBody);

					ImageView imageView = new ImageView(getContext());
					MediaView mediaView = new MediaView(getContext());

					// Both views share one MATCH_PARENT params object, so each fills its
					// container.
					LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					mLayoutIcon.addView(imageView, params);
					mLayoutMediaView.addView(mediaView, params);

					// mLayoutContentAd is registered as the container, with title, call-to-action
					// and body as the clickable views and the new ImageView as the icon target.
					fanNativeAd.registerViewForInteraction(mLayoutContentAd, mediaView, imageView, clickableViews);

					mLayoutRootAd.setVisibility(VISIBLE);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;

		}
	}

	@Override
	public void onAdFailedToLoad(GenericNativeAd genericNativeAd, Channel channel, String message, int status) {
		// A failure is only logged. The root stays hidden unless an earlier load already showed an
		// ad.
		Log.i("NativeAdsView", "Chanel: " + channel + " status: " + status + " message " + message);
	}
}
