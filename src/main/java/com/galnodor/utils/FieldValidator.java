package com.galnodor.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import java.util.InputMismatchException;

public class FieldValidator {

    private Context context;

    public FieldValidator(Context context) {
        this.context = context;
    }

    /**
     * Check whether the email domain looks like a misspelling of a common provider
     *
     * @param email - Email string
     * @return Return true if the domain looks misspelled else return false
     */
    private boolean isMistypedEmailDomain(String email) {
        // Correct domains return first because "@gmai", "@hotmai" and "@yaho" are substrings of
        // them and would otherwise be flagged.
        if (email.contains("@gmail")) {
            return false;
        }
        if (email.contains("@hotmail")) {
            return false;
        }
        if (email.contains("@yahoo")) {
            return false;
        }

        if (email.contains("@gmal")) return true;
        if (email.contains("@gmai")) return true;
        // This also flags any domain that starts with "mail", such as mail.com.
        if (email.contains("@mail")) return true;
        if (email.contains("@htmail")) return true;
        if (email.contains("@hotmai")) return true;
        if (email.contains("@hotmal")) return true;
        if (email.contains("@yaho")) return true;
        if (email.contains("@yahhoo")) return true;
        if (email.contains("@yaoo")) return true;
        if (email.contains("@tahoo")) return true;

        return false;
    }

    /**
     * Expects exactly 11 digit characters and a non-null input. Worked example: digits 123456789
     * give sums 210 and 255, hence check digits 0 and 9, so "12345678909" passes.
     */
    public static boolean isValidCpf(String CPF) {
        //CPF deve conter 11 digitos

        int firstDigit, secondDigit, soma, i, r, peso;

        // Repeated-digit strings satisfy the checksum, so they are rejected explicitly.
        if (CPF.equals("00000000000") || CPF.equals("11111111111") ||
                CPF.equals("22222222222") || CPF.equals("33333333333") ||
                CPF.equals("44444444444") || CPF.equals("55555555555") ||
                CPF.equals("66666666666") || CPF.equals("77777777777") ||
                CPF.equals("88888888888") || CPF.equals("99999999999") ||
                (CPF.length() != 11)) {
            return (false);
        }

        try {

            //A fim de determinar o primeiro dígito (DV) do CPF, multiplicamos cada um dos primeiros 9 dígitos por [10 (peso), 9, 8, 7, 6, 5, 4, 3 e 2]
            //Em seguida, a soma dos produtos é feita em Soma.
            for (i = 0, soma = 0, peso = 10; i < 9; soma += ((CPF.charAt(i) - 48) * peso), i++, peso--) ;

            //r é 11 menos o resto da soma dos produtos por 11
            r = 11 - (soma % 11);

            //Se r for 10 ou 11, o primeiro dígito verificador se torna um zero. Do contrário, será r.
            if ((r == 10) || (r == 11)) {
                // Check digits are kept as character codes so they compare directly with charAt.
                firstDigit = '0';
            } else {
                firstDigit = (char) (r + 48); /* converte no respectivo caractere numerico */
            }

            //A fim de determinar o segudo (DV) do CPF, multiplicamos cada um dos primeiros 10 dígitos por [11,10,9,8,7,6,5,4,3 e 2]

            for (i = 0, soma = 0, peso = 11; i < 10; soma += ((CPF.charAt(i) - 48) * peso), i++, peso--) ;

            //calcula r
            r = 11 - (soma % 11);

            //Se r for 10 ou 11
            if ((r == 10) || (r == 11)) {
                secondDigit = '0';
            } else {
                secondDigit = (char) (r + 48); /* converte no respectivo caractere numerico */
            }

            //Verificando se os dígitos calculados correspodem aos dígitos informados.
            if ((firstDigit == CPF.charAt(9)) && (secondDigit == CPF.charAt(10))) {
                return (true);
            } else {
                return (false);
            }

        } catch (InputMismatchException erro) {
            return (false);
        }
    }

    /**
     * Validate email address
     *
     * @param target - Email string
     * @return Return true if email is valid else return false
     */
    public static boolean isValidEmail(CharSequence target) {
        // Null or empty input is invalid before the pattern runs.
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Validate empty fields
     *
     * @param inputName  - EditText fullname field
     * @param inputEmail - EditText email field
     * @param inputSenha - EditText password field
     * @param inputFone  - EditText phone field
     * @return If fields are filled return true else false
     */
    public boolean validateSignUp(EditText inputName,
                                  EditText inputEmail,
                                  EditText inputSenha,
                                  EditText inputFone,
                                  EditText inputCPF) {

        // Checks run in order, and only the first failing field's message is shown.
        String msg = null;
        if (inputName.getText().toString().matches("")) {
            msg = context.getString(2131887204, context.getString(2131887208));
        } else if (inputEmail.getText().toString().matches("")) {
            msg = context.getString(2131887203, context.getString(2131887208));
        } else if (isMistypedEmailDomain(inputEmail.getText().toString())) {
            // A misspelled common domain is reported before the general format check runs.
            msg = context.getString(2131887203, context.getString(2131887200));
        } else if (!isValidEmail(inputEmail.getText().toString())) {
            msg = context.getString(2131887209);
        } else if (inputSenha.getText().toString().matches("")) {
            msg = context.getString(2131887205, context.getString(2131887208));
        } else if (inputFone.getText().toString().matches("")) {
            msg = context.getString(2131887206, context.getString(2131887208));
        } else if (inputCPF != null) {
            // A null inputCPF skips the CPF check entirely.
            if (inputCPF.getText().toString().isEmpty()) {
                msg = context.getString(2131887201, context.getString(2131887208));
            } else {
                // Mask separators are stripped so that isValidCpf sees only the 11 digits.
                String onlyDigits = MaskUtils.onlyDigits(inputCPF.getText().toString());
                if (!isValidCpf(onlyDigits)) {
                    msg = context.getString(2131887207);
                }
            }
        }


        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    /**
     * Validate required fields
     *
     * @param field - EditText that must be filled
     * @return If field is filled return true else false
     */
    public boolean validateRequired(EditText field) {
        if (field.getText().toString().matches("")) {
            // The field must have a hint, because the message is built from it in lowercase.
            String msg = context.getString(2131887202, field.getHint().toString().toLowerCase());
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Validate empty fields
     *
     * @return If fields are filled return true else false
     */
    public boolean validateLogin(EditText inputEmail, EditText inputSenha) {
        // Email and password emptiness come first, then format.
        String msg = null;
        if (inputEmail.getText().toString().matches("")) {
            msg = context.getString(2131887202, inputEmail.getHint().toString().toLowerCase());
        } else if (inputSenha.getText().toString().matches("")) {
            msg = context.getString(2131887202, inputSenha.getHint().toString().toLowerCase());
        } else if (inputEmail.getText().toString().contains("@") && !isValidEmail(inputEmail.getText().toString())) {
            // Format is checked only when "@" is present, so a login entry without it passes.
            msg = context.getResources().getString(2131887209);
        }

        if (msg != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

}
