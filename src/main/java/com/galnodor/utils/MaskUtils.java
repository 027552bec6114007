/*
 * Formats digit input in an EditText against a pattern in which each '#' takes one digit and every
 * other character is inserted as a separator. createMaskWatcher returns a TextWatcher that reduces
 * the text to digits, rebuilds it through the mask and writes it back. A flag on the watcher skips
 * the change event raised by its own setText. getDigits and onlyDigits strip a field or a string
 * back to raw digits.
 */
package com.galnodor.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public abstract class MaskUtils {
    public static final String CPF_MASK = "###.###.###-##";
    public static final String PHONE_MASK = "(##) #####-####";
    public static final String CEP_MASK = "#####-###";
    public static final String DATE_MASK = "##/##/####";
    public static final String TIME_MASK = "##:##";
    public static final String CARD_MASK = "#### #### #### ####";
    public static final String MONTH_YEAR_MASK = "##/##";
    public static final String CODE_MASK = "###";

    /**
     * A null view gives an empty string instead of throwing.
     */
    public static String getDigits(EditText view) {
        return view != null ? onlyDigits(view.getText().toString()) : "";
    }

    public static String onlyDigits(String str) {
        return str.replaceAll("\\D", "");
    }


    public static TextWatcher createMaskWatcher(final EditText editText, final String mask) {
        return new TextWatcher() {
            boolean ignoreChange = false;
            String previousDigits = "";

            @Override
            public void beforeTextChanged(final CharSequence sequence, final int start, final int count,
                                          final int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {

                final String digits = onlyDigits(s.toString());

                // setText below re-enters this method synchronously. This branch absorbs that
                // echo, recording its digits without reformatting.
                if (ignoreChange) {
                    previousDigits = digits;
                    ignoreChange = false;
                    return;
                }

                String maskedText = "";

                int i = 0;// Digits characters index
                for (final char m : mask.toCharArray()) {
                    // Separators are inserted only while the digit count grows. With CEP_MASK,
                    // going from "12345" to "123456" yields "12345-6" and a rewrite. On deletion
                    // the separator slot takes a digit or ends the loop, so no separator appears,
                    // no rewrite happens and the user's edit stands.
                    if (m != '#' && digits.length() > previousDigits.length()) {
                        maskedText += m;// Non digits characters are added to the masked text
                        continue;
                    }
                    // Digits of a mask are replaced with the value characters
                    try {
                        // Running out of digits throws here, which ends the masked text at the
                        // last digit.
                        maskedText += digits.charAt(i++);
                    } catch (Exception e) {
                        break;
                    }
                }


                previousDigits = digits;

                // The field is rewritten only when a separator was added, and the cursor then
                // moves to the end. Only then is the flag set, for the echo of that setText.
                if (!maskedText.isEmpty() && onlyDigits(maskedText).length() < maskedText.length()) {
                    ignoreChange = true;
                    editText.setText(maskedText);
                    editText.setSelection(maskedText.length());
                }
            }

            @Override
            public void afterTextChanged(final Editable s) {

            }
        };
    }
}
