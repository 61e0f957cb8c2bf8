package lost.animal.util.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches an email or password field. An edit that brings in anything but printable ASCII, a
 * space, an apostrophe or a percent sign is undone, so the field keeps its previous text.
 * NicknameEditTextWatcher is the same with its own rule.
 */
public class EditTextWatcher implements TextWatcher {

    private final EditText editText;
    private String beforeText = "";
    private int beforeCursor;

    public EditTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        beforeText = s.toString();
        beforeCursor = start;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!isAllowed(s.toString())) {
            String restored = beforeText;
            int cursor = Math.min(beforeCursor, restored.length());
            editText.setText(restored);
            editText.setSelection(cursor);
        }
    }

    boolean isAllowed(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c <= ' ' || c > '~' || c == '\'' || c == '%') {
                return false;
            }
        }
        return true;
    }
}
