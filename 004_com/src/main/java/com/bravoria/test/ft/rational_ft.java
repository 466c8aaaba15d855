package com.bravoria.test.ft;

import com.bravoria.test.ft.application.RationalFtMain;

/**
 * The class a client starts in a process of its own to run the command line there (rational_ft_client
 * launches "com.bravoria.test.ft.rational_ft -mailslot <name> -datastore <dir>").
 */
public class rational_ft {
	public static void main(String[] args) {
		RationalFtMain.main(args);
	}
}
