/*
 * Field-less event; its type is the whole message to receivers.
 */
package ru.pelvaFen.ui.events;

public class RefreshMenu {
}
