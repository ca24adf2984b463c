/*
 * Lets the user choose how new recordings are named: a default name or a user-set prefix, with an
 * option to ask for a name each time. Stored values are read and written through static getters
 * and setters on SoundRecorderPreferenceActivity. The radio group and a rename dialog are the only
 * ways the choice changes. Each exit (back, choosing the default, or confirming a prefix) ends the
 * activity with RESULT_OK and a "prefix_name" extra holding the name now in effect. Choosing the
 * default finishes at once, while choosing the prefix opens the rename dialog first.
 */
package com.fenletia.audiomusic.editor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;
import com.android.misoundrecorder.UtilsFun;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.AppFlags;
import com.google.android.gms.ads.AdListener;

public class PrefixNameActivity extends Activity {
    ImageView backButton;
    LinearLayout editLayout;
    TextView defaultLabel, prefixLabel, exampleLabel;
    TextView askNameToggle;
    RadioButton defaultRadio, prefixRadio;
    /**
     * Holds the activity itself so the anonymous listeners can pass it to the preference helpers.
     */
    Context context;
    /**
     * Display text for the default option: the pre_example string, a space, then the "value_timer"
     * intent extra. This is also returned as "prefix_name" when the default option is in effect.
     */
    String defaultName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_prefix_name);

        context = this;

        defaultName = getIntent().getStringExtra("value_timer");
        // If the caller sent no "value_timer" extra, getStringExtra returns null and the
        // concatenation ends in the text "null".
        defaultName = getString(R.string.pre_example) + " " + defaultName;

        String prefix = SoundRecorderPreferenceActivity.getPrefixFile(context);
        boolean isPrefix = SoundRecorderPreferenceActivity.getIsPrefix(context);

        backButton = (ImageView) findViewById(R.id.btn_prefix_back);
        defaultLabel = (TextView) findViewById(R.id.tv_default);
        prefixLabel = (TextView) findViewById(R.id.tv_prefix);
        RadioGroup prefixGroup = (RadioGroup) findViewById(R.id.rad_group_prefix_name);
        defaultRadio = (RadioButton) findViewById(R.id.rad_button_default);
        prefixRadio = (RadioButton) findViewById(R.id.rad_button_prefix);
        editLayout = (LinearLayout) findViewById(R.id.ln_edit);
        askNameToggle = (TextView) findViewById(R.id.tv_ask_file_name);
        exampleLabel = (TextView) findViewById(R.id.tv_example_prefix);
        // With a stored prefix of "Rec" this shows the pre_example text followed by " Rec_1,
        // Rec_2, Rec_3,...".
        String exampleText = getString(R.string.pre_example) + " " + prefix + "_1, " + prefix + "_2, " + prefix + "_3,...";
        exampleLabel.setText(exampleText);

        // The checkbox icon mirrors the stored ask-for-name flag. It is redrawn after every toggle
        // from the value read back, not from a local copy.
        if (SoundRecorderPreferenceActivity.getAskForNewName(context)) {
            askNameToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_on, 0, 0, 0);
        } else {
            askNameToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_off, 0, 0, 0);
        }
        askNameToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SoundRecorderPreferenceActivity.setAskForNewName(context, !SoundRecorderPreferenceActivity.getAskForNewName(context));
                if (SoundRecorderPreferenceActivity.getAskForNewName(context)) {
                    askNameToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_on, 0, 0, 0);
                } else {
                    askNameToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_checkbox_off, 0, 0, 0);
                }
            }
        });
        editLayout.setOnClickListener(editClickListener);

        prefixLabel.setText(prefix);
        defaultLabel.setText(defaultName);

        // The chosen option is drawn at full opacity and the other at half. Prefix editing is
        // enabled only while the prefix option is selected. prefixCheckListener repeats this same
        // styling.
        if (isPrefix) {
            exampleLabel.setAlpha(1);
            editLayout.setEnabled(true);
            defaultLabel.setAlpha(0.5f);
            prefixLabel.setAlpha(1);
            defaultRadio.setAlpha(0.5f);
            prefixRadio.setAlpha(1);
            prefixGroup.check(R.id.rad_button_prefix);
        } else {
            exampleLabel.setAlpha(0.5f);
            editLayout.setEnabled(false);
            defaultLabel.setAlpha(1);
            prefixLabel.setAlpha(0.5f);
            defaultRadio.setAlpha(1);
            prefixRadio.setAlpha(0.5f);
            prefixGroup.check(R.id.rad_button_default);
        }
        // Attached only after the initial check() so restoring the saved choice does not fire the
        // listener. Firing it here would finish the activity or pop the dialog as soon as the
        // screen opens.
        prefixGroup.setOnCheckedChangeListener(prefixCheckListener);

        backButton.setOnClickListener(backClickListener);

        // A banner load starts only when AppFlags.TEST_MODE is set; it begins with ad unit 0.
        if (AppFlags.TEST_MODE) loadBanner(getString(R.string.banner_med_prefix_0));
    }

    /**
     * Shared by every listener that loadBanner creates, so it counts failures across the whole
     * chain of ad unit ids.
     */
    private int adFailureCount = 0;

    private void loadBanner(final String adUnitId) {
        if (AppFlags.TEST_MODE) {
            getActivityContext();
            new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    // Retry with the next ad unit id, at most twice
                    if (adFailureCount < 2) {
                        adFailureCount++;
                        if (adFailureCount == 1) loadBanner(getString(R.string.banner_med_prefix_1));
                        else if (adFailureCount == 2) loadBanner(getString(R.string.banner_med_prefix_2));
                    } else {
                        adFailureCount = 0;
                    }
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    adFailureCount = 0;
                    findAdsLayout();
                }
            };

        }
    }

    private void findAdsLayout() {
        LinearLayout llAd = (LinearLayout) findViewById(R.id.ll_ads);
    }

    /**
     * Shows the dialog for editing the file name prefix.
     */
    private Dialog showRenameDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_prefix_name);
        // Touching outside cannot dismiss the dialog, so it closes only through OK or Cancel, each
        // of which hides the keyboard first.
        dialog.setCanceledOnTouchOutside(false);

        final EditText nameInput = (EditText) dialog.findViewById(R.id.edt_prefix_name);
        if (nameInput != null) {
            nameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        nameInput.setText(SoundRecorderPreferenceActivity.getPrefixFile(context));

        TextView btnOk = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_ok);
        TextView btnCancel = (TextView) dialog.findViewById(R.id.dialog_delete_audio_file_cancel);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String inputText = UtilsFun.cutSpaceCharFirst(nameInput.getText().toString());
                // Input that UtilsFun.isAllSpaces reports as all spaces is rejected with a toast,
                // and the dialog stays open for another try.
                if (UtilsFun.isAllSpaces(inputText)) {
                    Toast.makeText(context, PrefixNameActivity.this.getResources().getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
                    return;
                }
                InputMethodManager mgr = (InputMethodManager) PrefixNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                // The prefix counter restarts at 1 only when the prefix text actually changes.
                // Changing "Rec" to "Talk" resets it, while confirming "Rec" again keeps the
                // running count.
                if (!SoundRecorderPreferenceActivity.getPrefixFile(context).equals(inputText)) {
                    SoundRecorderPreferenceActivity.setCountPrefixFile(context, 1);
                }
                SoundRecorderPreferenceActivity.setPrefixFile(context, inputText);
                Intent intent = new Intent();
                // The result carries the value read back from storage after saving, not the raw
                // input.
                intent.putExtra("prefix_name", SoundRecorderPreferenceActivity.getPrefixFile(context));
                setResult(RESULT_OK, intent);
                dialog.dismiss();
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager mgr = (InputMethodManager) PrefixNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(nameInput.getWindowToken(), 0);
                dialog.dismiss();
            }
        });
        dialog.show();
        InputMethodManager imm = (InputMethodManager) PrefixNameActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        return dialog;
    }

    @Override
    public void onBackPressed() {
        // The returned name follows the stored flag rather than the radio buttons; the two match
        // because prefixCheckListener saves every change.
        Intent intent = new Intent();
        boolean isPrefixChecked = SoundRecorderPreferenceActivity.getIsPrefix(context);
        if (isPrefixChecked) {
            intent.putExtra("prefix_name", SoundRecorderPreferenceActivity.getPrefixFile(context));
        } else {
            intent.putExtra("prefix_name", defaultName);
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The on-screen back arrow behaves exactly like the system back key.
            onBackPressed();
        }
    };

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showRenameDialog();
        }
    };

    RadioGroup.OnCheckedChangeListener prefixCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            // Choosing the default saves the flag, then finishes immediately with defaultName as
            // the result.
            if (i == R.id.rad_button_default) {
                editLayout.setEnabled(false);
                defaultLabel.setAlpha(1);
                exampleLabel.setAlpha(0.5f);
                prefixLabel.setAlpha(0.5f);
                defaultRadio.setAlpha(1);
                prefixRadio.setAlpha(0.5f);
                SoundRecorderPreferenceActivity.setIsPrefix(context, false);
                Intent intent = new Intent();
                intent.putExtra("prefix_name", defaultName);
                setResult(RESULT_OK, intent);
                finish();
            }
            // Choosing the prefix saves the flag and opens the rename dialog. The activity
            // finishes only if the dialog is confirmed; cancelling leaves the screen open with the
            // prefix option active.
            if (i == R.id.rad_button_prefix) {
                editLayout.setEnabled(true);
                defaultRadio.setAlpha(0.5f);
                prefixRadio.setAlpha(1);
                defaultLabel.setAlpha(0.5f);
                exampleLabel.setAlpha(1);
                prefixLabel.setAlpha(1);
                SoundRecorderPreferenceActivity.setIsPrefix(context, true);
                showRenameDialog();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns the outer activity, for use from inner classes where this refers to the listener.
     */
    public Context getActivityContext() {
        return PrefixNameActivity.this;
    }
}
