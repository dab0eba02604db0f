/*
 * Single callback passing the chosen Section to its implementer.
 */
package ru.pelvaFen.ui.interfaces;

import ru.pelvaFen.net.entities.Section;

public interface SectionListener {
    void sectionSelect(Section section);
}
