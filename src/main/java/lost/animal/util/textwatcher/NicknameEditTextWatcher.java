package lost.animal.util.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Watches a nickname field. A nickname takes no emoji (the sign-in code strips them from account
 * names the same way), no apostrophe, percent sign or line break; an edit that brings one in is
 * undone, so the field keeps its previous text.
 */
public class NicknameEditTextWatcher implements TextWatcher {

    private final EditText editText;
    private String beforeText = "";
    private int beforeCursor;

    public NicknameEditTextWatcher(EditText editText) {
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

    static boolean isAllowed(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c) || c == '\'' || c == '%') {
                return false;
            }
        }
        return true;
    }
}
