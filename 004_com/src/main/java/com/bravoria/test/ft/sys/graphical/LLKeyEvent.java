package com.bravoria.test.ft.sys.graphical;

/** A low-level key event seen by the recorder (see EventListener). */
public class LLKeyEvent {
}
