package com.bravoria.test.ft.vp.impl;

import com.bravoria.test.ft.services.ILog;

import java.io.File;

/**
 * The file names of a verification point's data. The baseline is kept in the datastore beside the
 * script, as resources/&lt;script path&gt;.&lt;vp&gt;.base.&lt;suffix&gt;; the expected and actual data of
 * a run, and the JSON diff of the two, go to the log folder as
 * &lt;script&gt;.&lt;vp&gt;_&lt;iteration&gt;_&lt;count&gt;.exp|act|diff.&lt;suffix&gt;, so that every VP of every
 * script iteration has files of its own.
 */
public class FtVpFileNameGenerator {
	private static final String BASE = "base";
	private static final String EXPECTED = "exp";
	private static final String ACTUAL = "act";
	private static final String DIFF = "diff";

	private final String datastore;
	private final String script;
	private final int vpCount;
	private final int scriptIterationCount;

	public FtVpFileNameGenerator(String datastore, String script, int vpCount, int scriptIterationCount) {
		this.datastore = datastore;
		this.script = script;
		this.vpCount = vpCount;
		this.scriptIterationCount = scriptIterationCount;
	}

	/** The baseline file relative to the datastore, with / between folders. */
	public String getBaselineRelativeName(FtVerificationPoint vp, String suffix) {
		return "resources/" + script.replace('.', '/') + "." + vp.getVPName() + "." + BASE + "." + suffix;
	}

	public String getBaselineFileName(FtVerificationPoint vp, String suffix) {
		return new File(datastore, getBaselineRelativeName(vp, suffix).replace('/', File.separatorChar)).getPath();
	}

	public String getExpectedFileName(FtVerificationPoint vp, String suffix) {
		return getLogFileName(vp, EXPECTED, suffix);
	}

	public String getActualFileName(FtVerificationPoint vp, String suffix) {
		return getLogFileName(vp, ACTUAL, suffix);
	}

	public String getVpDiffJsonFileName(FtVerificationPoint vp, String suffix) {
		return getLogFileName(vp, DIFF, suffix);
	}

	private String getLogFileName(FtVerificationPoint vp, String kind, String suffix) {
		ILog log = vp.getLog();
		String dir = log != null && log.getLogDirectory() != null ? log.getLogDirectory() : datastore;
		String simpleScript = script.substring(script.lastIndexOf('.') + 1);
		return new File(dir, simpleScript + "." + vp.getVPName() + "_" + scriptIterationCount + "_" + vpCount + "." + kind
				+ "." + suffix).getPath();
	}

	/**
	 * The script and VP name of a VP file name: "Script1.vp1_1_0.act.rftvp" and
	 * "Script1.vp1.base.rftvp" both give "Script1.vp1".
	 */
	public static String getVPName(String fileName) {
		String name = fileName;
		for (int i = 0; i < 2 && name.lastIndexOf('.') > 0; i++)
			name = name.substring(0, name.lastIndexOf('.'));
		return name.replaceFirst("_\\d+_\\d+$", "");
	}
}
