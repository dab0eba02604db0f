/*
 * Single no-argument callback for a successful login.
 */
package ru.pelvaFen.ui.interfaces;

public interface ILoginListener {
    void onLoginSuccess();
}
