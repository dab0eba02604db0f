package ru.pelvaFen.ui.helpers;

/**
 * Holder for a progress dialog of the folder browser; nothing shows one yet.
 */
public class ProgressDialogHelper {
}
