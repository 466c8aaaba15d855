package com.bravoria.test.ft.sys.graphical;

/** A high-level (character) key event seen by the recorder (see EventListener). */
public class HLKeyEvent {
}
