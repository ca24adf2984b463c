package com.fenletia.audiomusic.editor;

import android.content.DialogInterface;

class MainActivityClosure26 implements DialogInterface.OnClickListener
{

    MainActivityClosure26( final MainActivity activity )
    {
        this.activity = activity;
    }//MainActivityClosure26


    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        this.activity.alertDialog.dismiss();
        this.activity.finish();

    }//onClick

    final MainActivity activity;

    }//MainActivityClosure26
