/*
 * Shows a guide layout in a dialog with no title and two buttons. OK only closes it; the second
 * button records through GuidePrefs that the guide was shown, then closes. When fromHelp is true
 * that second button is hidden, so the preference can be set only when the dialog was opened with
 * fromHelp false.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * The editor's help: how to cut a recording. Opened by itself (fromHelp false) it offers
 * "don't show again".
 */
public class GuideDialog extends Dialog {
    private final boolean fromHelp;

    public GuideDialog(Context context, boolean fromHelp) {
        super(context);
        this.fromHelp = fromHelp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_guide);
        findViewById(R.id.btn_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View dontShow = findViewById(R.id.btn_guide_dont_show);
        // GONE also frees the button's space in the layout, unlike INVISIBLE.
        dontShow.setVisibility(fromHelp ? View.GONE : View.VISIBLE);
        dontShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preference is saved before the dialog is dismissed.
                GuidePrefs.setGuideShown(getContext());
                dismiss();
            }
        });
    }
}
