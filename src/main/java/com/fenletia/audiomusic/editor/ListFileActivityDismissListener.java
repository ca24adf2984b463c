/*
 * Closes the given dialog when the view it is attached to is clicked.
 */
package com.fenletia.audiomusic.editor;

import android.app.Dialog;
import android.view.View;

class ListFileActivityDismissListener implements View.OnClickListener
{

    ListFileActivityDismissListener( final ListFileActivity activity, final Dialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }//ListFileActivityDismissListener


    @Override
    public void onClick( View v )
    {
        this.dialog.dismiss();
    }//onClick

    /**
     * Kept alongside the dialog, but onClick reads only the dialog.
     */
    final ListFileActivity activity;
    final Dialog dialog;

}//ListFileActivityDismissListener
