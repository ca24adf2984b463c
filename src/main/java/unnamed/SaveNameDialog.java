/*
 * Shows a dialog without a title, with the name field filled from defaultName and a group of kind
 * buttons. OK runs save, which refuses a blank name with a toast and keeps the dialog open.
 * Otherwise save fills the caller's Message, sends it and closes. Cancel closes without sending,
 * so the caller hears nothing.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

/*
 * Asks the editor for the name and the kind of the cut to save. The reply message gets the name
 * in obj and the kind in arg1.
 */
public class SaveNameDialog extends Dialog {
    public static final int FILE_KIND_MUSIC = 0;
    public static final int FILE_KIND_ALARM = 1;
    public static final int FILE_KIND_NOTIFICATION = 2;
    public static final int FILE_KIND_RINGTONE = 3;

    private final Resources resources;
    private final String defaultName;
    /**
     * The caller owns this message and sets its target. It is sent at most once, because a
     * successful save closes the dialog right after sending.
     */
    private final Message response;
    private EditText nameEdit;
    private RadioGroup kindGroup;

    public SaveNameDialog(Context context, Resources resources, String defaultName, Message response) {
        super(context);
        this.resources = resources;
        this.defaultName = defaultName;
        this.response = response;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_save_name);
        nameEdit = findViewById(R.id.edt_save_name);
        nameEdit.setText(defaultName);
        kindGroup = findViewById(R.id.rad_group_save_kind);
        findViewById(R.id.btn_save_name_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        findViewById(R.id.btn_save_name_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void save() {
        // Trimmed, so a name of spaces alone counts as empty, and the stored name has no
        // surrounding spaces.
        String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(getContext(), resources.getString(R.string.can_not_rename), Toast.LENGTH_SHORT).show();
            return;
        }
        int checked = kindGroup.getCheckedRadioButtonId();
        response.obj = name;
        // Any checked id other than the three kind buttons, including no selection (-1), gives
        // music.
        response.arg1 = checked == R.id.rad_save_kind_alarm ? FILE_KIND_ALARM
                : checked == R.id.rad_save_kind_notification ? FILE_KIND_NOTIFICATION
                : checked == R.id.rad_save_kind_ringtone ? FILE_KIND_RINGTONE : FILE_KIND_MUSIC;
        response.sendToTarget();
        dismiss();
    }

    @Override
    public void dismiss() {
        // nameEdit is still null if the dialog is dismissed before onCreate ran. Otherwise the
        // keyboard opened for the field is hidden before the window goes.
        if (nameEdit != null) {
            ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);
        }
        super.dismiss();
    }
}
