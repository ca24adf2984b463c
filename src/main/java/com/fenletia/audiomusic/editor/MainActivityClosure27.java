package com.fenletia.audiomusic.editor;

import android.content.DialogInterface;

class MainActivityClosure27 implements DialogInterface.OnClickListener
{

    MainActivityClosure27( final MainActivity activity )
    {
        this.activity = activity;
    }//MainActivityClosure27


    @Override
    public void onClick( DialogInterface dialog, int id )
    {
        dialog.cancel();
    }//onClick

    final MainActivity activity;

    }//MainActivityClosure27
