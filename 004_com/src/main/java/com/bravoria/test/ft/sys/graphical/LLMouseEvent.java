package com.bravoria.test.ft.sys.graphical;

/** A low-level mouse event seen by the recorder (see EventListener). */
public class LLMouseEvent {
}
