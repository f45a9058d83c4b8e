/*
 * Callback pair for a two-button dialog, one method for each button.
 */
package metronome.app.core.shared.util;

public interface PermissionDialogListener {
    void onConfirm();

    void onCancel();
}
