/*
 * Click handler for an IntentDialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;

final class DialogClickListener implements DialogInterface.OnClickListener {
    private final IntentDialog owner;

    DialogClickListener(IntentDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = owner.createIntent();
        AdServices.ui();
        AdUiUtil.startActivity(owner.context, intent);
    }
}
