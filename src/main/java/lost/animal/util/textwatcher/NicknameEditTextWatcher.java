package lost.animal.util.textwatcher;

import android.widget.EditText;

/**
 * Watches a nickname field. A nickname takes no emoji (the sign-in code strips them from account
 * names the same way), no apostrophe, percent sign or line break; an edit that brings one in is
 * undone, so the field keeps its previous text.
 */
public class NicknameEditTextWatcher extends EditTextWatcher {

    public NicknameEditTextWatcher(EditText editText) {
        super(editText);
    }

    @Override
    boolean isAllowed(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isSurrogate(c) || Character.isISOControl(c) || c == '\'' || c == '%') {
                return false;
            }
        }
        return true;
    }
}
