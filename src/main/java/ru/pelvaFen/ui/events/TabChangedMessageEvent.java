/*
 * Immutable event carrying one int, the index fixed at construction.
 */
package ru.pelvaFen.ui.events;

/**
 * Posted by MainActivity when another grid tab is selected: 0 new, 1 popular, 2 top rated, 3 random.
 */
public class TabChangedMessageEvent {
    public final int tabSelected;

    public TabChangedMessageEvent(int tabSelected) {
        this.tabSelected = tabSelected;
    }
}
