package lost.animal.util.characterwraptextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that replaces all spaces in its text with non-breaking spaces,
 * so lines are not broken at spaces.
 */
public class CharacterWrapTextView extends AppCompatTextView {

    public CharacterWrapTextView(Context context) {
        super(context);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CharacterWrapTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // text must not be null. toString drops any styling spans. Only U+0020 spaces become
        // no-break spaces, so lines can then break only between other characters.
        super.setText(text.toString().replace(" ", "\u00A0"), type);
    }
}
