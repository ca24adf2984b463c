/*
 * Retries a failed banner load on the activity with two other ad unit prefixes in turn, counting
 * tries in the activity's adRetryCount; a successful load resets the count and asks the activity
 * to find its ad layout.
 */
package com.fenletia.audiomusic.editor;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import com.google.android.gms.ads.AdListener;

class MicroAudjustBannerListener extends AdListener
{

    MicroAudjustBannerListener( final MicroAudjustActivity activity )
    {
        this.activity = activity;
    }//MicroAudjustBannerListener


    @Override
    public void onAdFailedToLoad( int errorCode )
    {
        super.onAdFailedToLoad( errorCode );

        // Trace: the first failure moves the count from 0 to 1 and tries prefix 1; the second
        // moves it to 2 and tries prefix 2; a third only resets it to 0 with no new request, so a
        // later failure starts the cycle again.
        if( this.activity.adRetryCount < 2 )
        {
            ++this.activity.adRetryCount ;

            if( this.activity.adRetryCount == 1 )
            {
                this.activity.showBanner( this.activity.getString( R.string.banner_med_prefix_1 )  );
            }
            else
            if( this.activity.adRetryCount == 2 )
            {
                this.activity.showBanner( this.activity.getString( R.string.banner_med_prefix_2 )  );
            }//if
        }
        else
        {
            this.activity.adRetryCount = 0 ;
        }//if
    }//onAdFailedToLoad


    @Override
    public void onAdLoaded()
    {
        super.onAdLoaded();

        // Reset so that a later failure starts again from the first fallback.
        this.activity.adRetryCount = 0 ;

        this.activity.findAdsLayout();
    }//onAdLoaded

    final MicroAudjustActivity activity;

    }//MicroAudjustBannerListener
