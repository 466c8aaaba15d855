package com.hcl.onetest.ui.deviceutils.common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the device tools (adb) and logs the device service calls.
 */
public class ProcessUtils {

    private static final Logger log = LoggerFactory.getLogger(ProcessUtils.class);

    private ProcessUtils() {
        throw new IllegalStateException("Utility class");
    }

    public static void log(String message) {
        log.info(message);
    }

    /**
     * Runs exe with args and waits for it to end.
     *
     * @return the lines it printed, standard output and error together
     * @throws IOException when exe cannot be run or its output cannot be read
     */
    public static List<String> executeCmd(String exe, String[] args) throws IOException {
        List<String> command = new ArrayList<>();
        command.add(exe);
        for (String arg : args) {
            command.add(arg);
        }
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
        }
        try {
            process.waitFor();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Interrupted while waiting for " + exe, e);
        }
        return lines;
    }
}
