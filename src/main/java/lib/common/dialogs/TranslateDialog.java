/*
 * Shows the language names as an alert list. The code at the chosen index goes to
 * OCRScanActivity.getInstance().translateLanguage, and then the dialog closes.
 */
package lib.common.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.obmeren.camscanner.OCRScanActivity;

/**
 * List of target languages. A pick asks OCRScanActivity to translate its text into that language.
 */
public class TranslateDialog extends DialogFragment {
    /**
     * CODES and NAMES are parallel arrays: entry i of one matches entry i of the other. Both must
     * change together and keep the same length, or a pick sends the wrong code or goes out of
     * bounds.
     */
    public static final String[] CODES = {"en", "es", "fr", "de", "it", "pt", "hi", "ar", "ru", "zh", "ja"};
    public static final String[] NAMES = {"English", "Spanish", "French", "German", "Italian", "Portuguese",
            "Hindi", "Arabic", "Russian", "Chinese", "Japanese"};

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Translate to")
                .setItems(NAMES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row tapped in NAMES, used directly as the index into CODES.
                        OCRScanActivity.getInstance().translateLanguage(CODES[which]);
                        dismiss();
                    }
                })
                .create();
    }
}
