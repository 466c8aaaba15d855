package com.ibm.rational.test.ft.web;

import com.bravoria.test.ft.RationalTestException;
import com.bravoria.test.ft.application.ICmdLineObject;
import com.bravoria.test.ft.services.FtInstallOptions;
import com.bravoria.test.ft.util.FtDebug;
import com.bravoria.test.ft.util.OptionManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.core.runtime.Path;
import org.eclipse.jetty.server.Connector;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.DefaultHandler;
import org.eclipse.jetty.server.handler.HandlerList;

/**
 * This class is responsible for starting the web server which hosts the
 * WebConfiguration directory provided at the path with the server.
 * The install option "rational.test.ft.webserver" can be set to false to
 * disable the webserver.
 * 
 */
public class WebServer implements IWebServerEnablement, ICmdLineObject {

	/**
	 * server object for the web server
	 */
	org.eclipse.jetty.server.Server server = null;
	/**
	 * Class instance for debugger in the code
	 */
	FtDebug debug = new FtDebug("Webserver");
	/**
	 * Lock object for the file used for stopping the multiple instances of the servers to be set.
	 */
	FileLock lock;
	/**
	 * Channel objecct for the file used for stopping the multiple instances of the servers to be set.
	 */
	FileChannel channel;
	/**
	 * Installation directory of the RFT
	 */
	String rftInstallDir = FtInstallOptions.getInstallDir();
	/**
	 * Lock file to be used.
	 */
	File lockfile;
	/**
	 * Instace of this class in singleton pattern
	 */
	static WebServer webserver = null;
	/**
	 * Peruser directory to be used.
	 */
	final static String WRITABLEPERUSERDIR = com.bravoria.test.ft.util.UserFileManager.getWritablePerUserDirectory();
	/**
	 * Lock file name to be used.
	 */
	final static String SERVERLOCKFILE = "rft.serverlock";
	
	/**
	 * Fallback used when the "rt.webserverport" option is missing or cannot be read as an integer.
	 */
	private final int DEFAULT_SERVER_PORT = 9100;
	/**
	 * PortNumber to be used as default.
	 */
	private int portnumber = 9100;
	/**
	 * HTTP header restricting the framing of the served content
	 */
	private final static String X_Frame_Options = "X-Frame-Options";
	/**
	 * The connector binds only to the loopback address, so the server is reachable only from this
	 * machine.
	 */
	private final static String LOOPBACK_LOCAL_IP = "127.0.0.1";

	/**
	 * Private constructor for this singleton class
	 */
	private WebServer() {
		// The port is read once, at construction; a later change to the option has no effect on
		// this singleton.
		initPort();
	}

	/**
	 * To initialize the portnumber to be used with http
	 */
	private void initPort() {
		try {
			// Any exception from the option lookup, not only a missing option, sends the port back
			// to the default.
			int port = OptionManager.getInteger("rt.webserverport");
			portnumber = port;
		} catch (Exception e) {
			if (FtDebug.DEBUG) {
				debug.stackTrace("Getting port option threw exception, setting port to default " + DEFAULT_SERVER_PORT, e, 2);
			}
			portnumber = DEFAULT_SERVER_PORT;
		}

		if (FtDebug.DEBUG) {
			debug.debug("Sever port being set to " + portnumber);
		}
	}

	/**
	 * Sets up the web server and its directory servlet to enable serving of the
	 * file in it. The web server listens on 127.0.0.1 at the configured port.
	 * 
	 */
	private void setupServer() {
		HandlerList hList = new HandlerList();
		// With the install option set to false no server is built, so the server field stays null.
		if (com.bravoria.test.ft.services.FtInstallOptions.getBooleanOption("rational.test.ft.webserver", true)) {
			// When another instance already holds the port or the lock, no server is built and the
			// server field stays null, so the setHandler call below fails on it.
			if (!isServerRunning()) {
				server = new Server(portnumber);
				ServerConnector connector = new ServerConnector(server);
				connector.setHost(LOOPBACK_LOCAL_IP);
				connector.setPort(portnumber);
				server.setConnectors(new Connector[] { connector });
				// The served root is the WebConfiguration directory beside the install directory,
				// one level up.
				final String resourceBase = new Path(rftInstallDir + '/' + ".." + '/' + "WebConfiguration").toPortableString();
				hList.addHandler(new DefaultHandler() {
					@SuppressWarnings("boxing")
					public void handle(String context, Request request, HttpServletRequest response, HttpServletResponse httpResponse) throws IOException, javax.servlet.ServletException {
						// Requests under /ft/config/diagnostic are mapped to /diagnostic under the
						// served root, so "/ft/config/diagnostic/a.html" is served from
						// "<root>/diagnostic/a.html".
						if (context != null && context.startsWith("/ft/config/diagnostic")) {
							context = context.replace("/ft/config", "");
						}

						// Building a Path normalises the joined string, so ".." segments in the
						// request are resolved before the prefix check below.
						String filepath = new Path(resourceBase + context).toPortableString();
						File file = new File(filepath);

						// Only files whose normalised path still begins with the served root are
						// sent; anything outside it gets an empty response.
						if (filepath.startsWith(resourceBase)) {
							if (file.exists()) {
								httpResponse.addHeader("Content-Type", getContentType(filepath));
								// The frame restriction is added only when no earlier handler has
								// already set that header.
								if (httpResponse.getHeaders(X_Frame_Options).isEmpty()) {
									httpResponse.addHeader(X_Frame_Options, "sameorigin");
								}
								try (OutputStream out = httpResponse.getOutputStream()) {
									// Copy the bytes from the file to the output stream
									java.nio.file.Path path = file.toPath();
									java.nio.file.Files.copy(path, out);
									out.flush();
								} catch (IOException e) {
									debug.stackTrace("Unable to find the file to serve: " + context, e, 0);
								}
							}
						}

					}

				});
			}
			server.setHandler(hList);
		}
	}

	/**
	 * Starts the server at the portnumber provided.
	 * 
	 */
	private void start() {
		// These system properties affect the whole JVM, not only this server.
		System.setProperty("java.awt.headless", Boolean.FALSE.toString());
		System.setProperty("org.eclipse.jetty.LEVEL", "OFF");
		try {
			setupServer();
			// A failure here, including a null server when setup was skipped, is caught and only
			// logged, so enable() never throws.
			server.start();
			if (FtDebug.DEBUG) {
				debug.verbose("Server started at port " + portnumber);
			}
		} catch (Throwable e) {
			debug.error("Error while starting the webserver");
		}

	}

	/**
	 * Get the content type of file to be served to the browser.
	 * 
	 * @param filepath
	 *            filepath of the file which is to be served to the browser
	 */
	private String getContentType(String filepath) {
		// Extensions not listed below, and files with no extension, are sent as plain text.
		String contentType = "text/plain";
		String extension = new Path(filepath).getFileExtension();
		if (extension == null) {
			return contentType;
		}
		switch (extension.toLowerCase()) {
		case "html":
		case "htm":
			contentType = "text/html";
			break;
		case "css":
			contentType = "text/css";
			break;
		case "js":
			contentType = "text/javascript";
			break;
		case "gif":
			contentType = "image/gif";
			break;
		case "xml":
			contentType = "text/xml";
			break;
		case "jar":
			contentType = "application/java-archive";
			break;
		default:
			break;
		}
		return contentType;
	}

	/**
	 * @return
	 * 		server object for this WebServer
	 */
	public org.eclipse.jetty.server.Server getServer() {
		return server;
	}

	/**
	 * Stops the web server and its operation in it.
	 * 
	 */
	private void stop() {
		if (com.bravoria.test.ft.services.FtInstallOptions.getBooleanOption("rational.test.ft.webserver", true)) {
			if (server != null) {
				try {
					// The per-user lock is released and its file removed before the server stops,
					// so another instance can take it over.
					if (lock != null) {
						lock.release();
						channel.close();
						lockfile.delete();
					}
					server.stop();
				} catch (Exception e) {
					this.debug.debug("Error while stopping  the server");
				}
			}
		}
	}

	
	/**
	 * To confirm if the server is already running
	 * 
	 * 
	 * @return boolean value which says whether the server is already running or
	 *         not
	 */
	private boolean isServerRunning() {
		// Outside Windows, a successful connect to the port is taken to mean a server is already
		// running there.
		if (!com.bravoria.test.ft.sys.OperatingSystem.isWindows()) {
			boolean isServerRunning = true;
			Socket socket = null;
			if (FtDebug.DEBUG) {
				debug.debug("Creating socket at port " + portnumber);
			}
			try {
				socket = new Socket("localhost", portnumber);
				socket.close();
				socket = null;
			} catch (UnknownHostException e) {
				if (FtDebug.DEBUG) {
					debug.debug("Unknown host exeption while creating host " + e.getMessage());
				}
				isServerRunning = false;
			} catch (IOException e) {
				if (FtDebug.DEBUG) {
					debug.debug("IOException while creating host : " + e.getMessage());
				}
				isServerRunning = false;
			}
			if (FtDebug.DEBUG) {
				debug.debug("isServerRunning returns " + isServerRunning);
			}
			return isServerRunning;
		} else {
			try {
				// On Windows a per-user lock file guards against a second instance; when the
				// per-user directory is empty, no lock is attempted and false is returned.
				if (!WRITABLEPERUSERDIR.isEmpty()) {
					this.lockfile = new File(WRITABLEPERUSERDIR + File.separator + SERVERLOCKFILE);
					this.lockfile.deleteOnExit();
					try {
						if (this.lockfile.exists()) {
							this.lockfile.delete();
						}
					} catch (Exception e) {
						// A lock file that cannot be deleted is taken to be held by a running
						// instance.
						return true;
					}
					this.channel = new RandomAccessFile(lockfile, "rw").getChannel();
					// tryLock returns null when another process holds the lock, which means a
					// server is already running.
					this.lock = channel.tryLock();
					if (this.lock == null) {
						return true;
					}
				}
			} catch (Exception e) {
				debug.debug("Exception while checking the server is running" + e.toString());
				// Any failure while checking is treated as a server already running, so no second
				// server is started.
				return true;
			}
		}
		return false;
	}

	
	/**
	 * Stops the web server.
	 */
	public void disable() {
		stop();
	}

	/**
	 * Starts the web server
	 */
	public void enable() {
		start();
	}
	
	/**
	 * Get the instance of this singleton class
	 * @return
	 * 		the WebServer instance
	 */
	public static IWebServerEnablement getInstance() {
		// This lazy initialisation has no synchronisation, so concurrent first calls can each
		// build an instance.
		if (webserver == null)
			webserver = new WebServer();
		return webserver;
	}
	 

	/**
	 * Starts the web server.
	 */
	public void run() throws RationalTestException {
		enable();
		
	}
}
