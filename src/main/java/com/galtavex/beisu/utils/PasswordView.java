package com.galtavex.beisu.utils;

/**
 * A password interface
 */
interface PasswordView {
    /**
     * Clears the password view.
     */
    void clearPassword();

    /**
     * Gets the password string.
     *
     * @return the password
     */
    String getPassWord();

    /**
     * Sets a password from the {@link String}.
     *
     * @param password
     */
    void setPassword(String password);

    /**
     * Sets the password text visibility
     *
     * @param visible Show the password text if true, otherwise hide the text
     */
    void setPasswordVisibility(boolean visible);

    /**
     * Toggles the password text visibility
     */
    void togglePasswordVisibility();

    /**
     * Sets the password view type
     *
     * @param passwordType {@link PasswordType}
     */
    void setPasswordType(PasswordType passwordType);

    /**
     * Sets the password change callback
     *
     * @param onPasswordChangedListener {@link GridPasswordView.OnPasswordChangedListener}
     */
    void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);
}
