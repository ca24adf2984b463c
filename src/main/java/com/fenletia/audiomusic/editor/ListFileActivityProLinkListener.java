/*
 * Opens a store page for another app when clicked, then closes the dialog; the dismiss sits after
 * the try block, so it happens whether or not the launch worked.
 */
package com.fenletia.audiomusic.editor;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ListFileActivityProLinkListener implements View.OnClickListener
{

    ListFileActivityProLinkListener( final ListFileActivity activity, final Dialog dialog )
    {
        this.activity = activity;
        this.dialog = dialog;
    }//ListFileActivityProLinkListener


    @Override
    public void onClick( View v )
    {
        try
        {
            // A VIEW intent with an https URI lets the system pick a store app or a browser; with
            // no handler, startActivity throws and the catch below logs it.
            this.activity.startActivity( new Intent( "android.intent.action.VIEW" , Uri.parse( "https://play.google.com/store/apps/details?id=com.fenletia.audiomusic.editorpro" ) ) );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }//catch
        this.dialog.dismiss();
    }//onClick

    final ListFileActivity activity;
    final Dialog           dialog;

    }//ListFileActivityProLinkListener
