/*
 * Wraps a text input, inflated from a layout, with a message view that appears when a required
 * input is left empty. XML attributes, read once at construction, set whether the input is
 * required, its hint, its message text and whether it masks text as a password; the public setters
 * change the same settings later. Callers read the text with getValue and call checkField to
 * validate, which also shows or hides the message.
 */
package com.dorvadex.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorvadex.polymertrack.R;

public class SPEditField  extends LinearLayout {

    private Context mContext;
    private EditText mEditField;
    private TextView mMissingField;
    private boolean mIsRequired;



    public SPEditField(Context context) {
        super(context);
        init(context, null);
    }

    public SPEditField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public SPEditField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With attach set to true, the inflated views become children of this layout and the
        // returned view is this layout itself, so the lookups below search this field.
        View view = inflater.inflate(R.layout.edit_field, this, true);

        mEditField = (EditText)view.findViewById(R.id.edit_field);
        mMissingField = (TextView)view.findViewById(R.id.empty_field);

        // With no attributes, as from the one-argument constructor, the field is not required, and
        // its input type, hint and message keep the values from the layout.
        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SPEditField,
                    0, 0);
            try {
                mIsRequired = a.getBoolean(R.styleable.SPEditField_required, false);
                setHintText(a.getString(R.styleable.SPEditField_editHint));
                setMissingFieldText(a.getString(R.styleable.SPEditField_missingText));
                boolean hasPassword = a.getBoolean(R.styleable.SPEditField_textPassword, false);
                if (hasPassword) {
                    mEditField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    mEditField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                }
            } finally {
                // Runs even if reading an attribute throws, so the TypedArray is always released.
                a.recycle();
            }
        }
    }

    public void setMissingFieldText(String missingFieldText) {
        // findViewById returns null when the layout has no view with that id; these checks let the
        // setters do nothing in that case.
        if (mMissingField != null) {
            mMissingField.setText(missingFieldText);
        }
    }

    public void setHintText(String hintText) {
        if (mEditField != null) {
            mEditField.setHint(hintText);
        }
    }

    /**
     * Sets the flag that checkField reads, replacing any value from the required attribute.
     */
    public void isFieldRequired(boolean isRequired) {
        mIsRequired = isRequired;
    }

    public String getValue() {

        return mEditField.getText().toString();
    }

    /**
     * Returns true when the field is not required, or when it is required and holds at least one
     * character; whitespace counts, so " " passes. The message view changes only in the required
     * case, so a message shown by a failed check stays visible after the field is made optional.
     */
    public boolean checkField() {

        boolean isCorrect = false;

        if (mIsRequired) {
            String editFieldValue = mEditField.getText().toString();
            if (editFieldValue.isEmpty()) {
               mMissingField.setVisibility(View.VISIBLE);
            }else {
                mMissingField.setVisibility(View.GONE);
                isCorrect = true;
            }
        }else {
            isCorrect = true;
        }
        return isCorrect;
    }

    /**
     * Chooses between the same two input types that the textPassword attribute picks from in init.
     */
    public void setHasPassword(boolean hasPassword) {
        mEditField.setInputType(hasPassword ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }
}
