/*
 * Empty event class: only its type carries meaning to a receiver.
 */
package ru.pelvaFen.ui.events;

public class CheckNewVersionMessageEvent {
}
