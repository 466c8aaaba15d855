package com.bravoria.test.ft.object.interfaces;

/** Marks the test objects that have a place on the screen (GuiTestObject and its kinds). */
public interface IGraphical {
}
