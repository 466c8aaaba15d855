package com.bravoria.test.ft.application;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.bravoria.test.ft.sys.Mailslot;

/**
 * The mailslot pair: rational_ft_client starts rational_ft in a JVM of its own with a mailslot,
 * sends it commands through the mailslot stand-in and gets the answers of its rational_ft_impl.
 */
class MailslotPairTest {
	@TempDir
	Path work;

	private static File image(Path dir, String name, int rgb) throws Exception {
		BufferedImage img = new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB);
		img.setRGB(1, 1, rgb);
		File f = dir.resolve(name).toFile();
		ImageIO.write(img, "png", f);
		return f;
	}

	@Test
	void clientSendsCommandsToTheImplInAnotherJvm() throws Exception {
		FtCommandLine ft = new FtCommandLine(work);
		Path ds = work.resolve("ds");
		ft.run("-datastore", ds.toString());
		assertEquals(0, ft.exitCode, ft.err);
		String a = image(work, "a.png", 0xff0000).getPath();
		String same = image(work, "same.png", 0xff0000).getPath();
		String other = image(work, "other.png", 0x00ff00).getPath();

		// The options of the JVM the client starts (an install option of the client).
		System.setProperty("rational.test.ft.client.jvm_options", "-Drational.test.ft.installdir=" + ft.installDir
				+ " -Duser.home=" + ft.home + " -Drational.test.ft.webserver=false -Djava.awt.headless=true");
		rational_ft_client client = new rational_ft_client(ft.installDir.toString(), System.getProperty("java.class.path"), null, null);
		String mailslot = null;
		try {
			client.initSession(ds.toString());
			mailslot = client.mailslotName;
			assertTrue(client.isValid());
			assertTrue(client.compareImagesJ(a, same, false));
			assertFalse(client.compareImagesJ(a, other, false));
		} finally {
			System.clearProperty("rational.test.ft.client.jvm_options");
			if (mailslot != null)
				client.terminateSession();
		}
		// terminateSession ends the other JVM, and its mailslot with it.
		for (int i = 0; i < 100 && Mailslot.get(mailslot) != null; i++)
			Thread.sleep(100);
		assertNull(Mailslot.get(mailslot));
	}
}
