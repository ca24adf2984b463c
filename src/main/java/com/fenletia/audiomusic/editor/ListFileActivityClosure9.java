package com.fenletia.audiomusic.editor;

import android.app.Dialog;
import android.view.View;

class ListFileActivityClosure9 implements View.OnClickListener
{

    ListFileActivityClosure9( final ListFileActivity activity, final Dialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }//ListFileActivityClosure9


    @Override
    public void onClick( View v )
    {
        this.dialog.dismiss();
    }//onClick

    final ListFileActivity activity;
    final Dialog dialog;

}//ListFileActivityClosure9
