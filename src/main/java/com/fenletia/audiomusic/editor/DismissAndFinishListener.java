/*
 * Handles a dialog button by dismissing the activity's alertDialog field rather than the clicked
 * dialog, then finishing the activity. If alertDialog is null at click time, the click throws.
 */
package com.fenletia.audiomusic.editor;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener
{

    DismissAndFinishListener( final MainActivity activity )
    {
        this.activity = activity;
    }//DismissAndFinishListener


    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        this.activity.alertDialog.dismiss();
        this.activity.finish();

    }//onClick

    final MainActivity activity;

    }//DismissAndFinishListener
