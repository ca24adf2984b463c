/*
 * Handles a dialog button by cancelling the clicked dialog, which fires any OnCancelListener set
 * on it.
 */
package com.fenletia.audiomusic.editor;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{

    CancelDialogListener( final MainActivity activity )
    {
        this.activity = activity;
    }//CancelDialogListener


    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        dialog.cancel();
    }//onClick

    final MainActivity activity;

    }//CancelDialogListener
