/*
 * Saves a checkbox's state as an app-wide preference: each check or uncheck writes the new value
 * at once, so the stored flag always matches the last toggle and survives a restart.
 */
package com.fenletia.audiomusic.editor;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class ExitSelectionListener implements CompoundButton.OnCheckedChangeListener
{

    ExitSelectionListener( final MainActivity activity )
    {
        this.activity = activity;
    }//ExitSelectionListener


    @Override
    public void onCheckedChanged( CompoundButton buttonView, boolean isChecked )
    {
        // Private mode keeps the preference file readable only by this app; the activity serves
        // only as the Context that opens it.
        final SharedPreferences preference_Exit = this.activity.getSharedPreferences( "EXIT_APP_PREF_voice_recorder", Context.MODE_PRIVATE );
        final SharedPreferences.Editor editor = preference_Exit.edit();
        editor.putBoolean( "EXIT_APP_SEL_voice_recorder", isChecked );
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the click handler never waits on storage.
        editor.apply();
    }//onCheckedChanged

    final MainActivity activity;

    }//ExitSelectionListener
