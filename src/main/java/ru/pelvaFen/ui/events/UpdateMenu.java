/*
 * Immutable event carrying a single flag, set once and read through isNewVersion.
 */
package ru.pelvaFen.ui.events;

public class UpdateMenu {
    private final boolean newVersion;

    public UpdateMenu(boolean newVersion) {
        this.newVersion = newVersion;
    }

    public boolean isNewVersion() {
        return newVersion;
    }
}
